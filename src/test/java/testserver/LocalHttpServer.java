package testserver;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on 127.0.0.1 for the tests and the example: it serves the pages it is
 * given, and answers any other POST with the form that was posted, decoded.
 */
public class LocalHttpServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, Page> pages = new ConcurrentHashMap<>();

    private record Page(int status, String contentType, String location, byte[] body) {
    }

    public LocalHttpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public LocalHttpServer page(String path, int status, String contentType, String location, byte[] body) {
        pages.put(path, new Page(status, contentType, location, body));
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Page page = pages.get(exchange.getRequestURI().getPath());
        if (page == null && "POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            page = new Page(200, "text/plain", null,
                    URLDecoder.decode(form, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
        } else if (page == null) {
            page = new Page(404, "text/plain", null, new byte[0]);
        }
        exchange.getResponseHeaders().set("Content-Type", page.contentType());
        if (page.location() != null) {
            exchange.getResponseHeaders().set("Location", page.location());
        }
        exchange.sendResponseHeaders(page.status(), page.body().length == 0 ? -1 : page.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page.body());
        }
    }

    /**
     * A WebView's request, as the WebView would hand it to its client.
     */
    public static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return method;
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
