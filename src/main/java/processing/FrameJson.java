package processing;

import org.json.JSONException;
import org.json.JSONObject;

import params.FrameParams;

/**
 * A frame's size and format as the core reads them.
 */
public final class FrameJson {
    private FrameJson() {
    }

    public static JSONObject of(FrameParams frame) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("width", frame.width);
        json.put("height", frame.height);
        json.put("format", frame.format);
        return json;
    }
}
