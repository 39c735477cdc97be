package requests;

import android.content.Context;

import com.ralnevio.documentreader.api.ProcessingResults;

import org.json.JSONException;
import org.json.JSONObject;

import config.Tracker;

/**
 * Builds the params of a chip read: the processing parameters and the session of the current
 * results.
 */
public class FetchParamsBuilder {
    public static String build(Context context, Tracker tracker, ProcessingResults results) {
        JSONObject json = new JSONObject();
        try {
            json.put("processParam", tracker.toJson());
            json.putOpt("sessionId", results != null ? results.sessionId : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
