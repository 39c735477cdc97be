/*
 * Both parseResults and parseTccResult start from parseAction, so an unreadable answer always
 * yields action 4 with a ReaderError of code 500. parseResults also turns a "results" object into
 * ProcessingResults. Errors are stored in the map and never thrown.
 */
package parsing;

import com.ralnevio.documentreader.api.ProcessingResults;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import errors.ReaderError;

/**
 * Reads the core's answer to a recognition or a chip read:
 * {"action": int, "error": {"code": int, "message": String} (optional),
 *  "results": {...} (optional, read by ProcessingResults.fromJson)}.
 * The map holds "action" (Integer), and "error" and "docReaderResults" when present. No answer,
 * or one that is not JSON, is action 4 with error 500.
 */
public class ResultParser {
    public static Map parseResults(String text) {
        JSONObject json = read(text);
        Map map = parseAction(json);
        // For example, {"action":1,"results":{...}} gives action 1 and docReaderResults; without
        // "results" the key is absent.
        if (json != null && json.optJSONObject("results") != null) {
            map.put("docReaderResults", ProcessingResults.fromJson(json.optJSONObject("results")));
        }
        return map;
    }

    public static Map parseTccResult(String text) {
        return parseAction(read(text));
    }

    private static Map parseAction(JSONObject json) {
        Map map = new HashMap();
        if (json == null) {
            map.put("action", 4);
            map.put("error", new ReaderError(500, "The core gave no result"));
            return map;
        }
        // A JSON answer with no "action" still counts as 4, as no answer does, but it carries no
        // error.
        map.put("action", json.optInt("action", 4));
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            // A missing code becomes 0 and a missing message becomes null.
            map.put("error", new ReaderError(error.optInt("code"), error.optString("message", null)));
        }
        return map;
    }

    private static JSONObject read(String text) {
        // Null, empty and non-JSON text all come back as null and take the error path.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
