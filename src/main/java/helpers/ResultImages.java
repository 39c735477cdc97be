/*
 * Collects a result's raw page images as Base64 strings for a new request.
 */
package helpers;

import android.util.Base64;

import com.ralnevio.documentreader.api.ProcessingResults;
import com.ralnevio.documentreader.api.params.ImageInputData;

import java.util.ArrayList;
import java.util.List;

/**
 * The page images of a result, encoded for sending again.
 */
public class ResultImages {
    /**
     * Base64 (no line breaks) of each raw image that holds bytes, in order.
     */
    public static List collect(ProcessingResults results) {
        List images = new ArrayList();
        // Each entry is cast to ImageInputData, and images with null or empty bytes are skipped,
        // so the list can be shorter than rawImages.
        for (Object image : results.rawImages) {
            byte[] bytes = ((ImageInputData) image).getImgBytes();
            if (bytes != null && bytes.length > 0) {
                images.add(Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        }
        return images;
    }
}
