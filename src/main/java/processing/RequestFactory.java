/*
 * Builds the JSON string that a processing server receives. Both public builders make the "images"
 * array and pass it to build, which adds params.toJson() and the resultMode from Settings. They
 * differ in their input: buildRequest takes Base64 strings already made, and buildImageRequest
 * takes ImageInputData that it encodes itself.
 */
package processing;

import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.BitmapUtils;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.ImageInputData;

import org.json.JSONArray;
import org.json.JSONObject;

import config.DeviceInfo;
import config.Settings;

/**
 * Builds the JSON body a processing server gets:
 * {"params": ..., "resultMode": int, "images": [{"pageIndex", "data" (Base64), "width", "height",
 * "type", "light"}]}.
 */
public class RequestFactory {
    /** Cleared when the reader resets; nothing in this library fills them. */
    public static String cachedUrl;
    public static String cachedToken;

    public static String buildRequest(RequestParams params, Settings settings, DeviceInfo deviceInfo, String[] images) {
        JSONArray list = new JSONArray();
        // pageIndex is the position in the array, so images must come in page order; for example,
        // three strings give pages 0, 1 and 2.
        for (int i = 0; i < images.length; i++) {
            JSONObject image = new JSONObject();
            JsonUtils.put(image, "pageIndex", i);
            JsonUtils.put(image, "data", images[i]);
            list.put(image);
        }
        return build(params, settings, list);
    }

    public static String buildImageRequest(RequestParams params, Settings settings, DeviceInfo deviceInfo, ImageInputData[] images) {
        JSONArray list = new JSONArray();
        for (ImageInputData input : images) {
            // Null entries are skipped without using up an index, because pageIndex comes from the
            // input itself.
            if (input == null) {
                continue;
            }
            // A bitmap takes priority over raw bytes, for the data and for the reported width and
            // height.
            byte[] bytes = input.getBitmap() != null ? BitmapUtils.toBytes(input.getBitmap()) : input.getImgBytes();
            JSONObject image = new JSONObject();
            JsonUtils.put(image, "pageIndex", input.getPageIndex());
            // With neither a bitmap nor bytes, "data" is still present, set to JSON null.
            JsonUtils.put(image, "data", bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : JSONObject.NULL);
            JsonUtils.put(image, "width", input.getBitmap() != null ? input.getBitmap().getWidth() : input.getWidth());
            JsonUtils.put(image, "height", input.getBitmap() != null ? input.getBitmap().getHeight() : input.getHeight());
            JsonUtils.put(image, "type", input.getType());
            JsonUtils.put(image, "light", input.getLight());
            list.put(image);
        }
        return build(params, settings, list);
    }

    private static String build(RequestParams params, Settings settings, JSONArray images) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "params", params.toJson());
        JsonUtils.put(json, "resultMode", settings.getResultMode());
        JsonUtils.put(json, "images", images);
        return json.toString();
    }
}
