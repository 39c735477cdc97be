/*
 * Works out the overlay frame's aspect ratio and its share of the area from the border mode
 * string, the optional scenario and whether the frame is mirrored.
 */
package com.ralnevio.documentreader.api;

import model.Scenario;

/**
 * The document frame's shape on the capture overlay.
 */
public abstract class FrameUtils {
    /** An ID-1 card: 85.60 x 53.98 mm. */
    static final double ID1_RATIO = 85.60 / 53.98;
    /** A passport page (ID-3): 125 x 88 mm. */
    static final double DOCUMENT_RATIO = 125.0 / 88.0;

    /**
     * Width over height of the frame: the scenario's own frame when it has one, else the border
     * mode's document ("id1" a card, "document" a passport page); 0 for "max" and "none", which
     * take the whole area. A turned (mirrored) frame stands upright: the ratio is inverted.
     */
    public static double frameRatio(String borders, boolean mirrored, Scenario scenario) {
        double ratio;
        // Tested first, so a scenario's own frame is ignored in these modes.
        if ("max".equals(borders) || "none".equals(borders)) {
            return 0;
        } else if (scenario != null && scenario.frameWidth > 0 && scenario.frameHeight > 0) {
            ratio = scenario.frameWidth / scenario.frameHeight;
        } else if ("document".equals(borders)) {
            ratio = DOCUMENT_RATIO;
        } else {
            // Any other border value, null included, counts as an ID-1 card.
            ratio = ID1_RATIO;
        }
        // For example, ID-1 gives about 1.586, and mirrored gives about 0.631.
        return mirrored ? 1 / ratio : ratio;
    }

    /**
     * The share of the area the frame spans: a card 0.9, a page 0.95, the whole area 1.
     */
    public static double frameScale(String borders, boolean mirrored, Scenario scenario) {
        if ("max".equals(borders) || "none".equals(borders)) {
            return 1;
        }
        // A null or unknown border counts as a card and gets 0.9. The scale depends on borders
        // alone.
        return "document".equals(borders) ? 0.95 : 0.9;
    }
}
