/*
 * Counts how many pages the last processing results cover.
 */
package scenarios;

import com.ralnevio.documentreader.api.ProcessingResults;
import com.ralnevio.documentreader.api.params.ImageInputData;

import java.util.HashSet;
import java.util.Set;

/**
 * What kind of document the last results hold.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The number of pages the results hold: 1 for a single page, 2 for a card read on both sides;
     * 0 without results.
     */
    public static int getScenarioType(ProcessingResults results) {
        if (results == null) {
            return 0;
        }
        // Counts distinct page indexes, so images with indexes 0, 1 and 0 give 2; each element of
        // rawImages must be an ImageInputData or the cast throws.
        Set pages = new HashSet();
        for (Object image : results.rawImages) {
            pages.add(((ImageInputData) image).getPageIndex());
        }
        return pages.size();
    }
}
