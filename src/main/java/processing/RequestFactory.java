package processing;

import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.BitmapUtils;
import com.ralnevio.documentreader.api.params.ImageInputData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.DeviceInfo;
import config.Settings;

/**
 * Builds the JSON body a processing server gets:
 * {"params": ..., "resultMode": int, "images": [{"pageIndex", "data" (Base64), "width", "height",
 * "type", "light"}]}.
 */
public class RequestFactory {
    public static String cachedUrl;
    public static String cachedToken;

    public static String buildRequest(RequestParams params, Settings settings, DeviceInfo deviceInfo, String[] images) {
        JSONArray list = new JSONArray();
        try {
            for (int i = 0; i < images.length; i++) {
                JSONObject image = new JSONObject();
                image.put("pageIndex", i);
                image.put("data", images[i]);
                list.put(image);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return build(params, settings, deviceInfo, list);
    }

    public static String buildImageRequest(RequestParams params, Settings settings, DeviceInfo deviceInfo, ImageInputData[] images) {
        JSONArray list = new JSONArray();
        try {
            for (ImageInputData input : images) {
                if (input == null) {
                    continue;
                }
                byte[] bytes = input.getBitmap() != null ? BitmapUtils.toBytes(input.getBitmap()) : input.getImgBytes();
                JSONObject image = new JSONObject();
                image.put("pageIndex", input.getPageIndex());
                image.put("data", bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : JSONObject.NULL);
                image.put("width", input.getBitmap() != null ? input.getBitmap().getWidth() : input.getWidth());
                image.put("height", input.getBitmap() != null ? input.getBitmap().getHeight() : input.getHeight());
                image.put("type", input.getType());
                image.put("light", input.getLight());
                list.put(image);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return build(params, settings, deviceInfo, list);
    }

    private static String build(RequestParams params, Settings settings, DeviceInfo deviceInfo, JSONArray images) {
        JSONObject json = new JSONObject();
        try {
            json.put("params", params.toJson());
            json.put("resultMode", settings.getResultMode());
            json.put("images", images);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cachedUrl = deviceInfo != null ? deviceInfo.getBaseUrl() : null;
        return json.toString();
    }
}
