/*
 * Stand-in for Google's suggestion service (not the real thing): a route on StandInServer that answers
 * GET /complete/search?client=firefox&q=<text> with ["<text>",[phrases holding the text]], from the
 * phrases it is given. Runs and tests set sys.suggest.url = baseUrl() + PATH.
 */
package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SuggestStandIn {
    public static final String PATH = "/complete/search?client=firefox&q=";

    public static void addTo(StandInServer server, List<String> phrases) {
        server.handle("/complete/search", exchange -> {
            String q = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8.name());
            }
            List<String> found = new ArrayList<>();
            String lower = q.toLowerCase(Locale.ROOT);
            for (String p : phrases) {
                if (!lower.isEmpty() && p.toLowerCase(Locale.ROOT).contains(lower)) found.add(p);
            }
            String body = "[" + JSONObject.quote(q) + "," + new JSONArray(found) + "]";
            StandInServer.reply(exchange, 200, "application/json; charset=UTF-8", body);
        });
    }
}
