/*
 * Computes the camera zoom for a pinch. For example, zoom 2 with a pinch factor of 1.5 gives 3,
 * capped to the maximum when that is below 3.
 */
package common;

import base.CameraFragment;

/**
 * Pinch zoom.
 */
public class ZoomUtils {
    /**
     * The camera's zoom times the pinch's scale factor, kept between 1 and the camera's maximum.
     */
    public static float calculateZoom(CameraFragment camera, float scaleFactor) {
        return Math.max(1f, Math.min(camera.getZoom() * scaleFactor, camera.getMaxZoom()));
    }
}
