/*
 * Builds the small {"width","height","format"} object that RequestContext.toJson nests as "frame";
 * the other frame fields are not sent.
 */
package processing;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import params.FrameParams;

/**
 * A frame's size and format as the core reads them.
 */
public final class FrameJson {
    private FrameJson() {
    }

    public static JSONObject of(FrameParams frame) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "width", frame.width);
        JsonUtils.put(json, "height", frame.height);
        JsonUtils.put(json, "format", frame.format);
        return json;
    }
}
