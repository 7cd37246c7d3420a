package applistserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app-list server (a cross-promotion service), written for this project. It
 * serves the files under stubs/applist-server/www on this machine: a path ending in "/" serves
 * that folder's index.json. In text files "{base}" becomes the server's own address, so the icon
 * and privacy links point back at it.
 */
public class AppListServer {
    private static HttpServer server;

    /** Starts the server on localhost at the given port, once; later calls do nothing. */
    public static synchronized void start(final int port) throws IOException {
        if (server != null) {
            return;
        }
        final File root = new File("stubs/applist-server/www");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(root, path.endsWith("/") ? path + "index.json" : path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                if (!path.endsWith(".png")) {
                    body = new String(body, StandardCharsets.UTF_8)
                            .replace("{base}", "http://localhost:" + port).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                        : path.endsWith(".html") ? "text/html" : "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }
}
