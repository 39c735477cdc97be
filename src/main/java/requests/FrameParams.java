package requests;

import android.content.Context;

import com.ralnevio.documentreader.api.DocumentReaderImpl;

import org.json.JSONException;
import org.json.JSONObject;

import processing.FrameJson;
import processing.RequestParams;

/**
 * The parameters of one camera frame: its size and format, the screen orientation, and the
 * processing parameters.
 */
public class FrameParams extends RequestParams {
    private final params.FrameParams frame;
    private final int orientation;

    public FrameParams(params.FrameParams frame, Context context) {
        this.frame = frame;
        this.orientation = context != null ? context.getResources().getConfiguration().orientation : 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("processParam", DocumentReaderImpl.getInstance().getTracker().toJson());
            json.put("frame", FrameJson.of(frame));
            json.put("orientation", orientation);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
