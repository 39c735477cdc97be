/*
 * Serializes the tracker's processing parameters and a session id into one JSON string.
 */
package requests;

import android.content.Context;

import com.ralnevio.documentreader.api.ProcessingResults;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import org.json.JSONObject;

import config.Tracker;

/**
 * Builds the params of a chip read: the processing parameters and the session of the current
 * results.
 */
public class FetchParamsBuilder {
    public static String build(Context context, Tracker tracker, ProcessingResults results) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "processParam", tracker.toJson());
        // Without results the session id is null; the text is built fresh from tracker.toJson() on
        // every call.
        JsonUtils.put(json, "sessionId", results != null ? results.sessionId : null);
        return json.toString();
    }
}
