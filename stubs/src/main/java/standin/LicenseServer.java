// Stand-in for the plug-in's remote licence server: a local HTTP server that refuses every licence (403, {"status":"invalid"}).
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServer {
    private final HttpServer http;

    private LicenseServer(HttpServer http) { this.http = http; }

    /** Starts on 127.0.0.1 at a free port (port 0) or the given port. */
    public static LicenseServer start(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        byte[] body = "{\"status\":\"invalid\"}".getBytes(StandardCharsets.UTF_8);
        h.createContext("/", ex -> {
            try (ex) {
                ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(403, body.length);
                ex.getResponseBody().write(body);
            }
        });
        h.start();
        return new LicenseServer(h);
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
    public void stop() { http.stop(0); }
}
