/*
 * The server handles requests on its own thread from construction until close, which stops it at
 * once. Files registered with put are found by later requests. chunkSize is read once per data
 * request and chunkDelayMillis after every chunk, so a test can change either while the server
 * runs.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the database server that DbDownloadService talks to: an HTTP server on 127.0.0.1
 * at a free port serving the database files it is given.
 * GET /api/databases/{id} describes one as JSON {id, size, modified}; GET /api/databases/{id}/db.dat
 * sends its bytes with Content-Length and Last-Modified. An unknown id gets 404 {code, msg}.
 * chunkDelayMillis slows the transfer down (a pause after each chunkSize bytes).
 */
public final class DatabaseServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, File> files = new ConcurrentHashMap<>();
    public volatile long chunkDelayMillis;
    public volatile int chunkSize = 8;

    public DatabaseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/databases/", this::handle);
        server.start();
    }

    public void put(String id, File file) {
        files.put(id, file);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/databases/".length());
        boolean wantsData = path.endsWith("/db.dat");
        String id = wantsData ? path.substring(0, path.length() - "/db.dat".length()) : path;
        File file = files.get(id);
        if (file == null || !file.isFile()) {
            JSONObject error = new JSONObject(Map.of("code", 404, "msg", "Unknown database: " + id));
            send(exchange, 404, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // HTTP dates carry whole seconds, so "modified" is rounded the same way.
        long modified = file.lastModified() / 1000 * 1000;
        if (!wantsData) {
            JSONObject info = new JSONObject(Map.of("id", id, "size", file.length(), "modified", modified));
            send(exchange, 200, "application/json", info.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(modified)));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[chunkSize];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
                pause();
            }
        } catch (IOException e) {
            // The client went away (a cancelled download).
        }
    }

    private void pause() {
        try {
            Thread.sleep(chunkDelayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
