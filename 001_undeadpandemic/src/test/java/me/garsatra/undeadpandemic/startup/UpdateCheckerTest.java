package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The update server cannot be reached here, so the JVM's https handler is replaced: a request
 * keeps the code's own address and is answered by a stand-in on 127.0.0.1, or, with no stand-in
 * set, fails as it would without network. The handler stays for the rest of this JVM.
 */
class UpdateCheckerTest extends StartupTest {
    /**
     * volatile because the request may run on a thread other than the test's.
     */
    private static volatile String standin;
    /**
     * Host plus path and query of the last https request opened.
     */
    private static volatile String asked;

    static {
        // The factory can be set only once per JVM, hence the static block; returning null leaves
        // every other protocol on its default handler.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override protected URLConnection openConnection(URL u) throws IOException {
                asked = u.getHost() + u.getFile();
                // With standin unset, fail as an unknown host, as a request does without network.
                if (standin == null) throw new UnknownHostException(u.getHost());
                // Path and query are kept; only scheme, host and port are swapped for standin.
                return URI.create(standin + u.getFile()).toURL().openConnection();
            }
        });
    }

    private HttpServer http;

    private void serve(String versions) throws IOException {
        // Port 0 lets the system choose a free port, read back below.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = versions.getBytes(StandardCharsets.UTF_8);
        http.createContext("/", ex -> {
            // Closing the exchange ends the response.
            try (ex) {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
        });
        http.start();
        standin = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @AfterEach
    void stopStandin() {
        // Reset so later tests in this JVM see no server and fail as offline.
        standin = null;
        if (http != null) http.stop(0);
    }

    @Test
    void logsThatANewerVersionExists() throws Exception {
        serve("[{\"version_number\":\"3.3.0\"},{\"version_number\":\"3.2.1\"}]");
        server.tick(1);
        // The code must still ask for its own project's version list; the swap is invisible to it.
        assertEquals("api.modrinth.com/v2/project/124152/version", asked);
        // The first entry, 3.3.0, is the one reported.
        assertTrue(logged("A new update is available: v3.3.0"), log.toString());
    }

    @Test
    void withoutNetworkLogsTheFailureAndStartUpGoesOn() {
        server.tick(1);
        assertTrue(logged("Could not check for updates"), log.toString());
        // A failed check must not stop enable from finishing.
        assertTrue(plugin.isEnabled());
        assertTrue(logged("has been enabled"));
    }
}
