package requests;

import org.json.JSONException;
import org.json.JSONObject;

import config.Settings;
import processing.RequestParams;

/**
 * Builds the params text of a recognition command: the request's parameters, the result mode,
 * and for document bytes the Base64 image.
 */
public class ParamsBuilder {
    public static String cachedParams;
    public static String cachedImage;

    public static String build(RequestParams params, Settings settings, String base64Image) {
        JSONObject json = params.toJson();
        try {
            json.put("resultMode", settings.getResultMode());
            json.putOpt("image", base64Image);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cachedParams = json.toString();
        cachedImage = base64Image;
        return cachedParams;
    }
}
