// Stand-in for the app server (apps.example) on this machine: serves the apps list and its icons
// from stubs/server, and records the names sent to the save path. The app keeps its own address
// and reaches this server through the JVM's http proxy setting, which the constructor points here.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    static final Path DATA = Paths.get("stubs", "server");
    public final List<String> savedNames = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = null;
        byte[] body = null;
        if (path.equals("/json_data/topphoto_11.php")) {
            file = DATA.resolve("apps.json");
        } else if (path.startsWith("/json_data/icons/")) {
            file = DATA.resolve("icons").resolve(Paths.get(path).getFileName());
        } else if (path.equals("/json_data/save_app.php")) {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null && query.startsWith("app_name=")) {
                savedNames.add(URLDecoder.decode(query.substring(9), StandardCharsets.UTF_8));
                body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            }
        }
        if (file != null && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** Stops answering: the app's requests then fail at once. */
    public void stop() {
        server.stop(0);
    }
}
