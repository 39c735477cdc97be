/*
 * The server is bound to a free local port and started in the constructor, so getBaseUrl works at
 * once, and close stops it with no grace period. Every request is answered through
 * DatabaseServer.send, whether it succeeds or fails. A method other than POST, malformed JSON and
 * missing image data all get the same 400 reply.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ralnevio.documentreader.api.internal.utils.JsonUtils.put;

/**
 * Stand-in for the processing server that net.ellazo.ProcessClient posts to: an HTTP server on
 * 127.0.0.1 at a free port answering POST /api/process. It reads the request that
 * processing.RequestFactory builds ({"params", "resultMode", "images": [{"pageIndex", "data"
 * (Base64), "width", "height", "type", "light"}]}) and answers {"code": 0, "results": {"images":
 * [...]}} with one entry per image it got: page index, size (as sent, else read from the picture
 * itself), type and light, in the shape ProcessingResults.parse reads. A request it can't use gets
 * 400 {"code": 400, "msg": why}.
 */
public final class ProcessingServer implements AutoCloseable {

    private final HttpServer server;

    public ProcessingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/process", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("Only POST is served");
            }
            answer = new JSONObject().put("code", 0).put("results", process(new JSONObject(read(exchange.getRequestBody()))));
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = new JSONObject();
            put(answer, "code", 400);
            put(answer, "msg", e.getMessage());
        }
        DatabaseServer.send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject process(JSONObject request) throws JSONException {
        JSONArray images = request.optJSONArray("images");
        if (images == null || images.length() == 0) {
            throw new IllegalArgumentException("The request holds no images");
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            String data = image.optString("data", "");
            if (data.isEmpty() || image.isNull("data")) {
                throw new IllegalArgumentException("Image " + i + " has no data");
            }
            byte[] bytes = Base64.getDecoder().decode(data);
            int width = image.optInt("width");
            int height = image.optInt("height");
            if (width <= 0 || height <= 0) {
                BufferedImage picture = decode(bytes);
                if (picture == null) {
                    throw new IllegalArgumentException("Image " + i + " is not a picture and has no size");
                }
                width = picture.getWidth();
                height = picture.getHeight();
            }
            found.put(new JSONObject()
                    .put("pageIndex", image.optInt("pageIndex", i))
                    .put("width", width)
                    .put("height", height)
                    .put("type", image.optInt("type"))
                    .put("light", image.optInt("light")));
        }
        return new JSONObject().put("images", found);
    }

    private static BufferedImage decode(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
