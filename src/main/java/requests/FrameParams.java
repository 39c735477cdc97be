/*
 * Combines the current tracker parameters, the frame's JSON form and the screen orientation into
 * one request object.
 */
package requests;

import android.content.Context;

import com.ralnevio.documentreader.api.DocumentReaderImpl;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import org.json.JSONObject;

import processing.FrameJson;
import processing.RequestParams;

/**
 * The parameters of one camera frame: its size and format, the screen orientation, and the
 * processing parameters.
 */
public class FrameParams extends RequestParams {
    /**
     * Fully qualified because this class has the same simple name.
     */
    private final params.FrameParams frame;
    private final int orientation;

    public FrameParams(params.FrameParams frame, Context context) {
        this.frame = frame;
        // Read once at construction from the resource configuration; 0 when no context is given.
        this.orientation = context != null ? context.getResources().getConfiguration().orientation : 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // The tracker is read from the reader singleton each time toJson runs, so its settings at
        // that moment are used, not those at construction.
        JsonUtils.put(json, "processParam", DocumentReaderImpl.getInstance().getTracker().toJson());
        JsonUtils.put(json, "frame", FrameJson.of(frame));
        JsonUtils.put(json, "orientation", orientation);
        return json;
    }
}
