/*
 * Turns the camera's current state and a frame's geometry into FrameParams for the core. create
 * fills in the per-frame values and the rotation. applyCropArea is a separate step that maps a
 * screen rectangle into frame pixels. It sets cropArea only when the rectangle overlaps the frame.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Rect;

import base.CameraFragment;
import params.FrameParams;
import rotation.RotationUtils;

/**
 * Builds the parameters the core gets with a camera frame.
 */
public class FrameParamsFactory {
    /**
     * The frame's size and format, its light, the camera's ISO, exposure and torch, and the turn
     * (degrees) that shows the frame upright on the screen's orientation.
     */
    public static FrameParams create(CameraFragment camera, int width, int height, int format, int orientation, int light) {
        FrameParams params = new FrameParams(width, height, format);
        params.light = light;
        // Adding 360 keeps the result non-negative. Sensor 90 with 0 degrees gives 90, and sensor
        // 90 with 270 gives (90 - 270 + 360) % 360 = 180.
        params.rotation = (camera.getSensorOrientation() - RotationUtils.toDegrees(orientation) + 360) % 360;
        Integer iso = camera.getIso();
        // A camera that reports no ISO or exposure time gives 0 for it.
        params.iso = iso != null ? iso : 0;
        Float exposure = camera.getExposureTime();
        params.exposureTime = exposure != null ? exposure : 0;
        params.torch = camera.isTorchOn();
        return params;
    }

    /**
     * Sets the crop area: the rectangle, in the preview container's pixels
     * (containerWidth x containerHeight), mapped into the frame's pixels (previewWidth x
     * previewHeight) and kept inside the frame. A container turned against the frame (portrait
     * over a landscape sensor) is mapped across its axes.
     */
    public static void applyCropArea(FrameParams params, Rect area, int previewWidth, int previewHeight,
                                     int containerWidth, int containerHeight) {
        // With a null area or an empty container, params are left as they were.
        if (area == null || containerWidth <= 0 || containerHeight <= 0) {
            return;
        }
        // Turned when exactly one of the two is portrait: a 1080x1920 container over a 1920x1080
        // frame gives true.
        boolean turned = (containerWidth < containerHeight) != (previewWidth < previewHeight);
        Rect crop;
        if (turned) {
            float scaleX = (float) previewWidth / containerHeight;
            float scaleY = (float) previewHeight / containerWidth;
            // Container 1000x2000 over a 2000x1000 frame gives both scales 1, so area
            // (100,200,300,400) maps to (200,700,400,900): the container's top becomes the frame's
            // left, and its right edge becomes the frame's top.
            crop = new Rect((int) (area.top * scaleX), (int) ((containerWidth - area.right) * scaleY),
                    (int) (area.bottom * scaleX), (int) ((containerWidth - area.left) * scaleY));
        } else {
            float scaleX = (float) previewWidth / containerWidth;
            float scaleY = (float) previewHeight / containerHeight;
            // Container 500x1000 over a 1000x2000 frame gives scale 2, so area (10,20,30,40) maps
            // to (20,40,60,80).
            crop = new Rect((int) (area.left * scaleX), (int) (area.top * scaleY),
                    (int) (area.right * scaleX), (int) (area.bottom * scaleY));
        }
        // intersect clips the crop to the frame. When there is no overlap it returns false, and
        // cropArea keeps its earlier value.
        if (crop.intersect(0, 0, previewWidth, previewHeight)) {
            params.cropArea = crop;
        }
    }
}
