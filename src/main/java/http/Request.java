/*
 * Wraps one HttpURLConnection for a POST. open creates it with output enabled, headers sets
 * request properties, send writes the body, and readBody or code then make the connection deliver
 * the answer. Headers must come before send, because HttpURLConnection rejects new properties once
 * it is connected. Every I/O failure comes out as RequestException, and disconnect releases the
 * connection when done.
 */
package http;

import com.ralnevio.documentreader.api.internal.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP POST: open, set headers, send a body, read the answer.
 */
public class Request {
    private final HttpURLConnection connection;

    private Request(HttpURLConnection connection) {
        this.connection = connection;
    }

    public static Request open(String url) throws RequestException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            return new Request(connection);
        } catch (IOException | RuntimeException e) {
            throw new RequestException(e);
        }
    }

    public void headers(Map headers) {
        // Keys and values are turned into text with String.valueOf, so a null value is sent as
        // "null".
        for (Object key : headers.keySet()) {
            connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
        }
    }

    public Request send(InputStream body) throws RequestException {
        try (OutputStream out = connection.getOutputStream()) {
            FileUtils.copy(body, out);
        } catch (IOException e) {
            throw new RequestException(e);
        }
        return this;
    }

    /**
     * The answer's body, read from the error stream for an error code.
     */
    public String readBody(Request request) throws RequestException {
        try {
            // Uses the connection of the request passed in, and getResponseCode sends that request
            // if it has not gone yet. For example, a 404 answer is read from the error stream.
            int code = request.connection.getResponseCode();
            InputStream in = code >= 400 ? request.connection.getErrorStream() : request.connection.getInputStream();
            // getErrorStream gives null when the server sent no error body, so this returns null
            // rather than empty text.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                FileUtils.copy(stream, out);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public int code() throws RequestException {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    public void disconnect() {
        connection.disconnect();
    }

    public static class RequestException extends Exception {
        RequestException(Throwable cause) {
            // The cause's message is copied so callers see it without unwrapping.
            super(cause.getMessage(), cause);
        }
    }
}
