/*
 * Runs an HTTP server on port 8004 that answers a fixed set of API paths with hard-coded JSON
 * bodies. main registers one MyHandler per path, each holding its own API path, and then starts
 * the server. Each request goes to the handler for its path, which picks a body by its stored path
 * and sends it with status 200. Bodies that carry a requestID take it from the shared static
 * counter, which grows by one each time such a body is built.
 */
package quatavik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class QuataVik {

    /**
     * Shared by all handlers. Each body that includes a requestID reads the counter and then
     * increments it.
     */
    static int requestID;

    public static void main(String[] args) throws Exception {

        // Set before start, so the first reply that carries a requestID gets "1".
        requestID = 1;

        //Creem el server.
        HttpServer server = HttpServer.create(new InetSocketAddress(8004), 0);

        //Preparem el path per cada possible petició, a on hi ha el seu handler.
        String dir = "/Users/developer/Downloads/Fracsland/QuataVik/src/quatavik";
        // The context path is the directory prefix plus the API path, but the handler gets only
        // the API path, because that bare path is what its switch compares. Context matching is by
        // prefix, so a longer path under the same context also reaches this handler.
        server.createContext(dir+"/api/v1/auth", new MyHandler("/api/v1/auth"));
        server.createContext(dir+"/api/v1/try_quest", new MyHandler("/api/v1/try_quest"));
        server.createContext(dir+"/api/v1/player_stats", new MyHandler("/api/v1/player_stats"));
        server.createContext(dir+"/api/v1/active_games", new MyHandler("/api/v1/active_games"));
        // The trailing slash is kept in both strings. The handler's string must equal a switch
        // case exactly, or the reply body stays empty.
        server.createContext(dir+"/api/v1/game_config/", new MyHandler("/api/v1/game_config/"));
        server.createContext(dir+"/api/v1/get_inventory", new MyHandler("/api/v1/get_inventory"));
        server.createContext(dir+"/api/v1/equip_item", new MyHandler("/api/v1/equip_item"));
        server.createContext(dir+"/api/v1/update_item", new MyHandler("/api/v1/update_item"));
        server.createContext(dir+"/api/v1/update_gold", new MyHandler("/api/v1/update_gold"));
        server.createContext(dir+"/api/v1/update_diamonds", new MyHandler("/api/v1/update_diamonds"));
        server.createContext(dir+"/api/v1/add_experience", new MyHandler("/api/v1/add_experience"));
        // A null executor selects the default, which handles exchanges one at a time on the thread
        // created by start. This keeps the requestID increments in sequence.
        server.setExecutor(null);

        //Engeguem el servidor.
        server.start();

        System.out.println("server started " + server.getAddress());
    }


    static class MyHandler implements HttpHandler {

        /**
         * The API path this handler answers, fixed at construction rather than read from the
         * request.
         */
        String apiPath;

        public MyHandler(String apiPath){
            this.apiPath = apiPath;
        }
        //Respon a la petició amb una resposta fixa segons el seu path.
        @Override
        public void handle(HttpExchange t) throws IOException {
            print("hey: "+apiPath);

            // Stays empty for the write endpoints and for any path that matches no case.
            String response = "";   //Resposta a enviar.

            //Segons la petició la resposta és diferent.
            switch (this.apiPath){
                case "/api/v1/auth":
                    // The counter is read and then incremented. For example, an auth call followed
                    // by player_stats gives "1" and then "2". All values are sent as JSON strings,
                    // numbers included.
                    response = "{ \"at\": \"alias\", \"ht\": \"auth\", \"requestID\": \""+ (QuataVik.requestID++) +"\" }";
                    break;
                case "/api/v1/try_quest":
                    response = "";
                    break;
                case "/api/v1/player_stats":
                    response = "{ \"ht\": \"auth\", \"gold\": \"9999\", \"level\": \"9999\", \"experience\": \"10\", " +
                            "\"nick\": \"player\", \"requestID\": \""+ (QuataVik.requestID++) +"\", \"diamonds\": \"10\", "
                            + "\"experience_to_level_up\": \"5\" }";
                    break;
                case "/api/v1/active_games":
                    response = "{ \"games_data\": [" +
                            "{ " +
                            "\"classroom\": \"ClasseTFG\", " +
                            "\"date\": \"2018-01-26 14:34:00\", " +
                            "\"game_id\": \"48\" " +
                            "}" +
                            "], \"requestID\": \""+ (QuataVik.requestID++) +"\" }";
                    break;
                case "/api/v1/game_config/":
                    response = "{ \"quests_config\": [{ " +
                            "\"frac_rep\": \"2/3\"," +
                            " \"working_fraction\": \"2/3\"," +
                            " \"conf_id\": \"1\", " +
                            "\"solution\": \"2/3\"}" +
                            "], \"requestID\": \""+ (QuataVik.requestID++) + "\"}";
                    break;
                case "/api/v1/get_inventory":
                    // Item "1" is equipped in place "0", item "-1" is in places "1" and "2", and
                    // the inventory holds quantity "4" of item "1".
                    response = "{ \"equipped_items\": [{ \"item_id\": \"-1\", \"place\": \"1\"}, {\"item_id\": \"-1\", \"place\": \"2\"}, {\"item_id\": \"1\", \"place\": \"0\" }], \"requestID\": \""+ (QuataVik.requestID++) +"\", " +
                            "\"ht\": \"auth\", " +
                            "\"inventory\": [{ " +
                            "\"item_id\": \"1\"," +
                            " \"quantity\": \"4\"}" + "] } ";
                    break;
                case "/api/v1/equip_item":
                    response = "";
                    break;
                case "/api/v1/update_item":
                    response = "";
                    break;
                case "/api/v1/update_gold":
                    response = "";
                    break;
                case "/api/v1/update_diamonds":
                    response = "";
                    break;
                case "/api/v1/add_experience":
                    response = "";
                    break;
            }

            t.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the character count of the body. An empty body passes 0, which
            // HttpExchange treats as a body of unknown length that ends when the stream is closed.
            // Headers must be sent before the body stream is written.
            t.sendResponseHeaders(200, response.length());
            OutputStream os = t.getResponseBody();
            os.write(response.getBytes());
            // Closing the stream completes the exchange.
            os.close();

        }
    }

    /**
     * Writes a line to standard output. handle uses it to log which path was hit.
     */
    public static void print(String s){
        System.out.println(s);
    }

}
