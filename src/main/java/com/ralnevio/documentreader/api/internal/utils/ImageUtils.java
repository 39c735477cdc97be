/*
 * Converts a rectangle drawn in the overlay into the camera container's coordinate space. The
 * overlay and container are sibling views, so the difference of their left and top positions moves
 * the rectangle between them; the size is unchanged.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Rect;
import android.widget.RelativeLayout;

/**
 * Geometry between the overlay and the camera preview.
 */
public class ImageUtils {
    /**
     * Moves a rectangle from the overlay's coordinates into the camera container's. A mirrored
     * preview (a front camera) is flipped left to right.
     */
    public static Rect scaleRect(Rect rect, RelativeLayout overlay, RelativeLayout cameraContainer, boolean mirrored) {
        // A new Rect is returned, so the caller's rectangle is left as it was.
        Rect scaled = new Rect(rect);
        // Positions are each view's offsets within its parent, so this holds when both views share
        // a parent.
        scaled.offset(overlay.getLeft() - cameraContainer.getLeft(), overlay.getTop() - cameraContainer.getTop());
        if (mirrored) {
            int width = cameraContainer.getWidth();
            // Mirrors across the container's width: in a 1000-pixel container, left 100 and right
            // 300 become left 700 and right 900, keeping left below right.
            scaled.set(width - scaled.right, scaled.top, width - scaled.left, scaled.bottom);
        }
        return scaled;
    }
}
