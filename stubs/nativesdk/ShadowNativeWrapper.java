/*
 * Three statics are shared by every command and cleared by reset between tests. filesPath is set
 * by 12100 or 12109 and needed by 12105, so a session started before either gets "{}" and no log
 * folder. page is zeroed by 12105 and raised by 12106, and 12101 and 12104 stamp it on their
 * image. readRfid needs the sender, so setSender must come first. The native engine would find the
 * document in the picture; here every document position is the whole image at angle 0.
 */
package nativesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralnevio.core.ImageResult;
import com.ralnevio.core.NativeWrapper;
import com.ralnevio.core.PKDCertificate;
import com.ralnevio.core.RequestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.UUID;

import static com.ralnevio.documentreader.api.internal.utils.JsonUtils.put;

/**
 * Stand-in for the native library "AndroidSdk" (the document-reading engine), which can't be had:
 * a Robolectric shadow of NativeWrapper's native methods, so NativeWrapper's own Java code stays
 * in the path. Each command is answered from what it receives:
 * 12100 (licence check) refuses every licence; 12109 tells whether db.dat stands in the folders it
 * is given; 12101/12104 describe the images they get (count, sizes, page indexes, a document
 * position over each image; a bitmap's pixels come back as the document image) in the JSON that
 * parsing.ResultParser reads, a single image also its
 * page of the session and, with multi-page processing, whether a page follows (a card's two
 * sides); 12105 starts a session and makes its log folder under the folder it was given at
 * initialization; 12106 moves the session to its next page; 12522 checks the TCC parameters; the
 * chip read (readRfid) sends a SELECT of the passport application through the sender and reports
 * the chip's status word. Other commands are acknowledged with "{}".
 */
@Implements(value = NativeWrapper.class, isInAndroidSdk = false)
public class ShadowNativeWrapper {
    /** SELECT by name of the ICAO eMRTD application (ISO 7816-4). */
    private static final byte[] SELECT_EMRTD = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x07,
            (byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final int FORMAT_BITMAP = 254;

    private static Object sender;
    private static String filesPath;
    /** The page of the session being read: 12105 starts a session, 12106 moves to the next page. */
    private static int page;

    @Resetter
    public static void reset() {
        sender = null;
        filesPath = null;
        page = 0;
    }

    @Implementation
    protected static String process(Context context, int action, byte[] other, String setID) {
        try {
            switch (action) {
                case 12100:
                    return checkLicense(other, setID);
                case 12109:
                    return checkDatabase(new JSONObject(setID).getJSONObject("initParam"));
                case 12101:
                case 12104:
                    return recognize(other, setID);
                case 12105:
                    page = 0;
                    return sessionLogFolder();
                case 12106:
                    page++;
                    return "{}";
                case 12522:
                    return checkTcc(new JSONObject(setID).optJSONObject("tccParams"));
                default:
                    return "{}";
            }
        } catch (JSONException e) {
            return answer(4, 400, "Cannot read the command's parameters: " + e.getMessage(), null).toString();
        }
    }

    @Implementation
    protected static String processImgContainer(Context context, int action, ImageResult[] imgArr, String setID, byte[] other) {
        JSONArray images = new JSONArray();
        if (imgArr != null) {
            for (ImageResult image : imgArr) {
                if (image == null || image.imgBytes == null || image.width <= 0 || image.height <= 0) {
                    return answer(4, 400, "An image without bytes or size", null).toString();
                }
                images.put(image(image.pageIndex, image.width, image.height, image.type, image.light));
            }
        }
        return results(images).toString();
    }

    @Implementation
    protected void setSender(@ClassName("com.ralnevio.core.NativeWrapper$RequestResponseTransceiver") Object processor) {
        sender = processor;
    }

    /**
     * The access key is ignored. The native engine reads the chip's data, but here only one SELECT
     * goes out, and only its status word comes back: rfidResult 1 for 9000 and 2 for anything
     * else.
     */
    @Implementation
    protected String readRfid(String accessKey) {
        if (sender == null) {
            return answer(4, 500, "No sender to reach the chip", null).toString();
        }
        RequestResponse request = new RequestResponse();
        request.command = 1;
        request.data = SELECT_EMRTD.clone();
        RequestResponse response;
        try {
            Method send = sender.getClass().getDeclaredMethod("send", RequestResponse.class);
            send.setAccessible(true);
            response = (RequestResponse) send.invoke(sender, request);
        } catch (ReflectiveOperationException e) {
            return answer(4, 500, "The sender failed: " + e, null).toString();
        }
        if (response == null || response.data == null || response.data.length < 2) {
            return answer(4, 500, "No answer from the chip", null).toString();
        }
        int length = response.data.length;
        int statusWord = ((response.data[length - 2] & 0xFF) << 8) | (response.data[length - 1] & 0xFF);
        JSONObject results = new JSONObject();
        put(results, "rfidResult", statusWord == 0x9000 ? 1 : 2);
        return answer(0, 0, null, results).toString();
    }

    /**
     * Empty here and in clearPKDCertificates, so the certificates given play no part in readRfid.
     */
    @Implementation
    protected void addPKDCertificates(PKDCertificate[] certificate) {
    }

    @Implementation
    protected void clearPKDCertificates() {
    }

    /**
     * Always an empty array here, and null from getImageResults and an empty array from
     * getRichDocumentImages below, whatever was recognized before: the images that 12101 and 12104
     * describe are not kept for these getters.
     */
    @Implementation
    protected static Bitmap[] getDocumentImages(Context context) {
        return new Bitmap[0];
    }

    @Implementation
    protected static Bitmap getImageResults(Context context) {
        return null;
    }

    @Implementation
    protected static ImageResult[] getRichDocumentImages(Context context) {
        return new ImageResult[0];
    }

    private static String checkLicense(byte[] resource, String request) throws JSONException {
        JSONObject json = new JSONObject(request);
        JSONObject initParam = json.optJSONObject("initParam");
        if (initParam != null) {
            filesPath = initParam.optString("filesPath", null);
        }
        JSONObject license = new JSONObject();
        license.put("status", false);
        license.put("showLogo", true);
        if (resource == null) {
            license.put("errorCode", 2);
            license.put("message", "The core's resource file is missing");
        } else if (json.optString("license", "").isEmpty()) {
            license.put("errorCode", 3);
            license.put("message", "No licence was given");
        } else {
            license.put("errorCode", 4);
            license.put("message", "The licence is not valid for this application");
        }
        JSONObject initialized = new JSONObject();
        initialized.put("rfid", false);
        JSONObject result = new JSONObject();
        result.put("license", license);
        result.put("initialized", initialized);
        result.put("scenario", new JSONArray());
        return result.toString();
    }

    private static String checkDatabase(JSONObject initParam) throws JSONException {
        filesPath = initParam.optString("filesPath", filesPath);
        boolean found = false;
        for (String key : new String[]{"filesPath", "externalPath"}) {
            String path = initParam.optString(key, null);
            found |= path != null && new File(path, "db.dat").isFile();
        }
        return new JSONObject().put("downloadDbJson", !found).toString();
    }

    /**
     * One image: raw pixels in data with the frame's size and format, or a Base64 document in
     * the params, whose size is read from it.
     */
    private static String recognize(byte[] data, String params) throws JSONException {
        JSONObject json = new JSONObject(params);
        JSONObject frame = json.optJSONObject("frame");
        int width;
        int height;
        if (data != null) {
            if (frame == null) {
                return answer(4, 400, "Image bytes without a frame size", null).toString();
            }
            width = frame.getInt("width");
            height = frame.getInt("height");
            if (frame.getInt("format") == FORMAT_BITMAP && data.length != width * height * 4) {
                return answer(4, 400, "The image bytes do not match the frame size", null).toString();
            }
        } else if (json.has("image")) {
            byte[] document = Base64.decode(json.getString("image"), Base64.NO_WRAP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(document, 0, document.length, options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        } else {
            return answer(4, 400, "No image was given", null).toString();
        }
        JSONObject image = image(page, width, height, 6, 6);
        if (data != null && frame.getInt("format") == FORMAT_BITMAP) {
            // The document image of the result: the pixels it was given.
            put(image, "data", Base64.encodeToString(data, Base64.NO_WRAP));
        }
        JSONObject answer = results(new JSONArray().put(image));
        JSONObject found = answer.optJSONObject("results");
        JSONObject processParam = json.optJSONObject("processParam");
        // A multi-page processing reads a card's two sides: page 0 has one more to come.
        boolean multipage = processParam != null && processParam.optBoolean("multipageProcessing");
        put(found, "currentPage", page);
        put(found, "morePagesAvailable", multipage && page == 0 ? 1 : 0);
        return answer.toString();
    }

    private static JSONObject results(JSONArray images) {
        if (images.length() == 0) {
            return answer(4, 400, "No image was given", null);
        }
        JSONArray positions = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            int width = image.optInt("width");
            int height = image.optInt("height");
            JSONObject position = new JSONObject();
            put(position, "pageIndex", image.optInt("pageIndex"));
            put(position, "angle", 0);
            put(position, "area", 100);
            put(position, "topLeft", point(0, 0));
            put(position, "topRight", point(width, 0));
            put(position, "bottomLeft", point(0, height));
            put(position, "bottomRight", point(width, height));
            positions.put(position);
        }
        JSONObject results = new JSONObject();
        put(results, "images", images);
        put(results, "documentPositions", positions);
        return answer(0, 0, null, results);
    }

    private static String sessionLogFolder() throws JSONException {
        if (filesPath == null) {
            return "{}";
        }
        File folder = new File(filesPath, "sessions/" + UUID.randomUUID());
        folder.mkdirs();
        return new JSONObject().put("sessionLogFolder", folder.getPath()).toString();
    }

    /**
     * Both URLs must be http(s) URLs with a host.
     */
    private static String checkTcc(JSONObject params) {
        if (params == null) {
            return answer(4, 400, "No TCC parameters", null).toString();
        }
        for (String key : new String[]{"serviceUrl", "certificateUrl"}) {
            String value = params.optString(key, "");
            URI uri;
            try {
                uri = new URI(value);
            } catch (Exception e) {
                uri = null;
            }
            if (uri == null || uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                return answer(4, 400, "TCC parameter " + key + " is not a service URL", null).toString();
            }
        }
        return answer(0, 0, null, null).toString();
    }

    private static JSONObject image(int pageIndex, int width, int height, int type, int light) {
        JSONObject image = new JSONObject();
        put(image, "pageIndex", pageIndex);
        put(image, "width", width);
        put(image, "height", height);
        put(image, "type", type);
        put(image, "light", light);
        return image;
    }

    private static JSONObject point(int x, int y) {
        JSONObject point = new JSONObject();
        put(point, "x", x);
        put(point, "y", y);
        return point;
    }

    private static JSONObject answer(int action, int code, String message, JSONObject results) {
        JSONObject json = new JSONObject();
        put(json, "action", action);
        if (message != null) {
            JSONObject error = new JSONObject();
            put(error, "code", code);
            put(error, "message", message);
            put(json, "error", error);
        }
        if (results != null) {
            put(json, "results", results);
        }
        return json;
    }
}
