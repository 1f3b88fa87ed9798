/*
 * Stand-in (not the real thing) for the upgrade file server: serves an upgrade's package file at a
 * path of the stand-in server, as the store's download host would, for UpgradeService to fetch.
 */
package stubs;

public final class UpgradeFileRoute {
    private UpgradeFileRoute() {
    }

    /** Answers GET with the file's bytes and HEAD with its length alone. */
    public static StandInServer serve(StandInServer server, String path, byte[] file) {
        return server.handle(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else {
                StandInServer.reply(exchange, 200, "application/vnd.android.package-archive", file);
            }
        });
    }
}
