/*
 * Runs the server in-process once and checks over HTTP that each endpoint answers with a fixed
 * body, status and content type. Read endpoints embed a changing request number, which readBody
 * masks so exact string comparisons hold in any test order. requestID extracts that number
 * instead, to check that it rises by one per read call. All tests share one server and its
 * counter.
 */
package quatavik;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QuataVikTest {

    static final String BASE = "http://127.0.0.1:8004";
    static final String API = "/Users/developer/Downloads/Fracsland/QuataVik/src/quatavik/api/v1/";
    /**
     * Requires exactly one space after the colon; a body containing "requestID": "42" matches with
     * group 1 equal to "42".
     */
    static final Pattern REQUEST_ID = Pattern.compile("\"requestID\": \"(\\d+)\"");
    static final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void startServer() throws Exception {
        // Runs once for the whole class, and every test assumes the server is already listening;
        // main must return rather than block, or no test runs.
        QuataVik.main(new String[0]);
    }

    static HttpResponse<String> get(String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Calls a read path and returns its body with the requestID value replaced by "N". */
    static String readBody(String name) throws Exception {
        HttpResponse<String> response = get(API + name);
        assertEquals(200, response.statusCode());
        assertEquals("application/json", response.headers().firstValue("Content-Type").orElse(""));
        // Masking keeps the expected strings independent of how many requests earlier tests sent;
        // for example "requestID": "12" becomes "requestID": "N".
        return REQUEST_ID.matcher(response.body()).replaceAll("\"requestID\": \"N\"");
    }

    static int requestID(String name) throws Exception {
        Matcher m = REQUEST_ID.matcher(get(API + name).body());
        m.find();
        return Integer.parseInt(m.group(1));
    }

    @Test
    void authAnswersAliasAndRequestID() throws Exception {
        assertEquals("{ \"at\": \"alias\", \"ht\": \"auth\", \"requestID\": \"N\" }", readBody("auth"));
    }

    @Test
    void playerStatsAnswersStats() throws Exception {
        assertEquals("{ \"ht\": \"auth\", \"gold\": \"9999\", \"level\": \"9999\", \"experience\": \"10\", "
                + "\"nick\": \"player\", \"requestID\": \"N\", \"diamonds\": \"10\", "
                + "\"experience_to_level_up\": \"5\" }", readBody("player_stats"));
    }

    @Test
    void activeGamesAnswersOneGame() throws Exception {
        assertEquals("{ \"games_data\": [{ \"classroom\": \"ClasseTFG\", \"date\": \"2018-01-26 14:34:00\", "
                + "\"game_id\": \"48\" }], \"requestID\": \"N\" }", readBody("active_games"));
    }

    @Test
    void gameConfigAnswersQuestsConfig() throws Exception {
        // The trailing slash is part of the routed path; the same name without it answers 404, as
        // checked at the end.
        assertEquals("{ \"quests_config\": [{ \"frac_rep\": \"2/3\", \"working_fraction\": \"2/3\", "
                + "\"conf_id\": \"1\", \"solution\": \"2/3\"}], \"requestID\": \"N\"}", readBody("game_config/"));
    }

    @Test
    void getInventoryAnswersEquippedItemsAndInventory() throws Exception {
        // Compared as an exact string, so the trailing space after the closing brace and all inner
        // spacing must match the server's output.
        assertEquals("{ \"equipped_items\": [{ \"item_id\": \"-1\", \"place\": \"1\"}, "
                + "{\"item_id\": \"-1\", \"place\": \"2\"}, {\"item_id\": \"1\", \"place\": \"0\" }], "
                + "\"requestID\": \"N\", \"ht\": \"auth\", "
                + "\"inventory\": [{ \"item_id\": \"1\", \"quantity\": \"4\"}] } ", readBody("get_inventory"));
    }

    @Test
    void writePathsAnswerEmptyBody() throws Exception {
        for (String name : new String[]{"try_quest", "equip_item", "update_item", "update_gold",
                "update_diamonds", "add_experience"}) {
            HttpResponse<String> response = get(API + name);
            // The path name is the assertion message, so a failure shows which write path broke.
            assertEquals(200, response.statusCode(), name);
            assertEquals("", response.body(), name);
        }
    }

    @Test
    void readCallsCarryConsecutiveRequestIDs() throws Exception {
        // One counter spans both endpoints: if auth returns 5, the next auth must return 6 and
        // player_stats 7, and any other request in between would break this.
        int first = requestID("auth");
        assertEquals(first + 1, requestID("auth"));
        assertEquals(first + 2, requestID("player_stats"));
    }

    @Test
    void unknownPathsAnswerNotFound() throws Exception {
        // Only the full prefix is routed; the short /api/v1 form is not.
        assertEquals(404, get("/api/v1/auth").statusCode());
        assertEquals(404, get(API + "game_config").statusCode());
    }
}
