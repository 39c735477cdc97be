/*
 * Holds one recognition's outcome. parse or fromJson builds it from JSON, and count,
 * getCountryCode and getGraphicBitmap query it. rawImages holds ImageInputData and
 * documentPositions holds DocumentPosition, both in raw Lists that the getters cast, so any other
 * element type fails with ClassCastException. clear resets only rfidResult and the two lists.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.params.ImageInputData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;

import results.Coordinate;
import results.DocumentPosition;

/**
 * What a recognition found: the page images, where the document lies on each, and the chip
 * read's outcome. Read from the JSON that the core or the processing server answers:
 * {"images": [{"pageIndex", "width", "height", "type", "light", "data" (Base64, optional)}],
 *  "documentPositions": [{"pageIndex", "angle", "area", "topLeft": {"x", "y"}, "topRight",
 *  "bottomLeft", "bottomRight"}], "rfidResult": int, "currentPage": int, "morePagesAvailable": int,
 *  "rotationAngle": int, "focusLocked": boolean}.
 */
public class ProcessingResults {
    /**
     * fromJson leaves sessionId, elapsedTime, transactionId and authenticity unset.
     */
    public String sessionId;
    public int rfidResult;
    public List rawImages = new ArrayList();
    public List documentPositions = new ArrayList();
    /** The page being read, from 0. */
    public int currentPage;
    /** Non-zero when the document has a page still to read. */
    public int morePagesAvailable;
    /** Degrees to turn the document by, when the core asks for it (action 5). */
    public int rotationAngle;
    /** The camera should keep its focus where it is. */
    public boolean focusLocked;
    /** Milliseconds the capture took, when the screen measured it. */
    public int elapsedTime;
    public String transactionId;
    public model.AuthenticityResult authenticity;

    public ProcessingResults() {
    }

    /**
     * How many results of a kind (0 page images, 1 document positions) and type (-1 any) there
     * are on a page (-1 any).
     */
    public int count(int kind, int type, int page) {
        int count = 0;
        if (kind == 0) {
            for (Object item : rawImages) {
                ImageInputData image = (ImageInputData) item;
                // -1 works as a wildcard: count(0, -1, 2) counts every image of page 2.
                if ((type == -1 || image.getType() == type) && (page == -1 || image.getPageIndex() == page)) {
                    count++;
                }
            }
        } else if (kind == 1) {
            for (Object item : documentPositions) {
                // type plays no part for positions; only the page is matched.
                if (page == -1 || ((DocumentPosition) item).pageIndex == page) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The issuing country of the document found on the page, or null.
     */
    public String getCountryCode(int pageIndex) {
        for (Object item : documentPositions) {
            DocumentPosition position = (DocumentPosition) item;
            // The first position on the page that has a code wins, in list order.
            if (position.pageIndex == pageIndex && position.countryCode != null) {
                return position.countryCode;
            }
        }
        return null;
    }

    /**
     * The document image of the page under the light, from its ARGB_8888 pixels; null when the
     * results hold none. The results keep one image, the document's, per page and light, so the
     * field type and the source do not tell images apart.
     */
    public DocReaderBitmap getGraphicBitmap(int fieldType, int source, int pageIndex, int light) {
        for (Object item : rawImages) {
            ImageInputData image = (ImageInputData) item;
            byte[] data = image.getImgBytes();
            if (image.getPageIndex() == pageIndex && image.getLight() == light && data != null
                    && data.length == image.getWidth() * image.getHeight() * 4) {
                Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                // The bytes are copied as they are, in the bitmap's own pixel layout.
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
                return new DocReaderBitmap(bitmap);
            }
        }
        return null;
    }

    public void clear() {
        rfidResult = 0;
        rawImages.clear();
        documentPositions.clear();
    }

    /**
     * A server answer: the results are its "results" object, or the answer itself. Null or text
     * that is not JSON gives null.
     */
    public static ProcessingResults parse(String json) {
        // Null and "" both give null without being parsed.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Accepts both a wrapped answer and a bare results object.
            JSONObject results = object.optJSONObject("results");
            return fromJson(results != null ? results : object);
        } catch (Exception e) {
            logging.Logger2.logException(e);
            return null;
        }
    }

    public static ProcessingResults fromJson(JSONObject json) {
        ProcessingResults results = new ProcessingResults();
        // optInt and optBoolean give 0 or false for missing keys.
        results.rfidResult = json.optInt("rfidResult");
        results.currentPage = json.optInt("currentPage");
        results.morePagesAvailable = json.optInt("morePagesAvailable");
        results.rotationAngle = json.optInt("rotationAngle");
        results.focusLocked = json.optBoolean("focusLocked");
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            // With a null fallback, a missing "data" gives null, so the image has no bytes and
            // getGraphicBitmap never returns it.
            String data = image.optString("data", null);
            results.rawImages.add(new ImageInputData(data != null ? Base64.decode(data, Base64.NO_WRAP) : null,
                    image.optInt("width"), image.optInt("height"), image.optInt("type"),
                    image.optInt("light"), image.optInt("pageIndex")));
        }
        JSONArray positions = json.optJSONArray("documentPositions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject item = positions.optJSONObject(i);
            DocumentPosition position = new DocumentPosition();
            position.pageIndex = item.optInt("pageIndex");
            // Reads as 0 when the angle is missing.
            position.angle = item.optDouble("angle", 0);
            position.area = item.optInt("area");
            position.countryCode = item.optString("countryCode", null);
            position.topLeft = point(item.optJSONObject("topLeft"));
            position.topRight = point(item.optJSONObject("topRight"));
            position.bottomLeft = point(item.optJSONObject("bottomLeft"));
            position.bottomRight = point(item.optJSONObject("bottomRight"));
            results.documentPositions.add(position);
        }
        return results;
    }

    private static Coordinate point(JSONObject json) {
        // A missing corner stays null, and a missing x or y reads as 0.
        return json == null ? null : new Coordinate(json.optInt("x"), json.optInt("y"));
    }
}
