/*
 * Stand-in (not the real thing) for the public DNS-over-HTTPS JSON servers DoH asks: answers
 * GET /resolve?name=<host> and /dns-query?name=<host> in the dns-json shape, from this machine's own
 * resolver (A records; Status 3 when the host is unknown). Point DoH at it with the system property
 * sys.doh.server = server.baseUrl().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DohStandIn {
    private DohStandIn() {
    }

    public static StandInServer routes(StandInServer server) {
        return server.handle("/resolve", DohStandIn::answer).handle("/dns-query", DohStandIn::answer);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = "";
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("name=")) name = URLDecoder.decode(part.substring(5), StandardCharsets.UTF_8);
        }
        List<String> answers = new ArrayList<>();
        int status = 0;
        try {
            for (InetAddress address : InetAddress.getAllByName(name)) {
                if (address instanceof Inet4Address) {
                    // TTL is fixed at 60 and any type parameter is ignored, unlike the public
                    // servers, which answer the type asked.
                    answers.add("{\"name\":\"" + name + ".\",\"type\":1,\"TTL\":60,\"data\":\"" + address.getHostAddress() + "\"}");
                }
            }
        } catch (UnknownHostException e) {
            status = 3;
        }
        StandInServer.reply(exchange, 200, "application/dns-json",
                "{\"Status\":" + status + ",\"Answer\":[" + String.join(",", answers) + "]}");
    }
}
