/*
 * Adds the result mode and an image string to a request's own JSON and returns it as text.
 */
package requests;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import config.Settings;
import processing.RequestParams;

/**
 * Builds the params text of a recognition command: the request's parameters, the result mode,
 * and for document bytes the Base64 image.
 */
public class ParamsBuilder {
    /** Cleared after each core command; nothing in this library fills them. */
    public static String cachedParams;
    public static String cachedImage;

    /**
     * params and settings must be non-null, as both are dereferenced; the object from
     * params.toJson is extended before serializing, and the image key is written from base64Image
     * on every call.
     */
    public static String build(RequestParams params, Settings settings, String base64Image) {
        JSONObject json = params.toJson();
        JsonUtils.put(json, "resultMode", settings.getResultMode());
        JsonUtils.put(json, "image", base64Image);
        return json.toString();
    }
}
