/*
 * Stand-in (not the real thing) for the web the page screen opens: routes on StandInServer that
 * serve a page linking every file of a folder (/page) and the files themselves (/files/<name>).
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class PageStandIn {
    private PageStandIn() {
    }

    public static StandInServer routes(StandInServer server, File folder) {
        server.handle("/page", exchange -> {
            StringBuilder html = new StringBuilder("<html><body>");
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    html.append("<a href=\"/files/").append(file.getName()).append("\">")
                            .append(file.getName()).append("</a><br/>");
                }
            }
            StandInServer.reply(exchange, 200, "text/html", html.append("</body></html>").toString());
        });
        server.handle("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (!file.isFile() || !file.getParentFile().equals(folder)) {
                StandInServer.reply(exchange, 404, "text/plain", "not found");
                return;
            }
            try {
                StandInServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                StandInServer.reply(exchange, 500, "text/plain", e.toString());
            }
        });
        return server;
    }
}
