/*
 * Stand-in (not the real thing) for the maker's service backend, as routes on StandInServer: the
 * app control list the search screen takes its presets from, the IP-info service and the CN release
 * request. The
 * release body and answer use SvcSecStandIn's transform, as the app's encrypted calls do.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceStandIn {
    /** the presets of product "orz" and the code they are answered with */
    public volatile List<String> presets = new ArrayList<>();
    public volatile String presetCode = "000000";
    /** the IP info answered by /json: this device's public address and its country */
    public volatile String ip = "127.0.0.1";
    public volatile String countryCode = "US";
    /** the code a release request is answered with */
    public volatile String releaseCode = "000000";
    /** the parameters of each release request received */
    public final List<Map<String, String>> releaseRequests = new CopyOnWriteArrayList<>();
    /** the paths of every request received */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ServiceStandIn(StandInServer server) {
        server.handle("/api/open/app/getAppControl.json", this::appControl)
                .handle("/json", this::ipInfo)
                .handle("/api/aaa/c/n", this::release);
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            map.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void appControl(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath());
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (!"orz".equals(q.get("product"))) {
            StandInServer.reply(ex, 404, "text/plain", "no such product");
            return;
        }
        StringBuilder list = new StringBuilder();
        for (String p : presets) list.append(list.length() == 0 ? "" : ",").append(quote(p));
        StandInServer.reply(ex, 200, "application/json", "{\"data\":{\"code\":" + quote(presetCode)
                + ",\"message\":\"ok\",\"longTime\":" + System.currentTimeMillis() + ",\"result\":[" + list + "]}}");
    }

    private void ipInfo(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath());
        StandInServer.reply(ex, 200, "application/json", "{\"status\":\"success\",\"query\":" + quote(ip)
                + ",\"countryCode\":" + quote(countryCode) + ",\"country\":" + quote(countryCode) + "}");
    }

    private void release(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        releaseRequests.add(params(SvcSecStandIn.decrypt(body)));
        String answer = "{\"code\":" + quote(releaseCode) + ",\"message\":\"release\",\"longTime\":"
                + System.currentTimeMillis() + ",\"result\":{}}";
        StandInServer.reply(ex, 200, "text/plain", SvcSecStandIn.encrypt(answer));
    }
}
