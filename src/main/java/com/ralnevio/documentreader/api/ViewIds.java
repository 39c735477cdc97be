/*
 * Gathers the capture screen's container ids and the overlay buttons' ids in public static fields
 * that are not final, so each id can be reassigned at run time.
 */
package com.ralnevio.documentreader.api;

/**
 * View ids of the capture screen, and of the overlay buttons it answers.
 */
public abstract class ViewIds {
    public static int overlayContainer = R.id.capture_overlay_container;
    public static int cameraContainer = R.id.capture_camera_container;
    public static int background = R.id.capture_background;
    public static int skipButton = R.id.overlay_skip_button;
    public static int switchCameraButton = R.id.overlay_switch_button;
    public static int captureButton = R.id.overlay_shutter_button;
    public static int closeButton = R.id.overlay_close_button;
    public static int torchButton = R.id.overlay_flash_button;
    /**
     * Holds the overlay's gallery button id.
     */
    public static int zoomButton = R.id.overlay_gallery_button;
    public static int cropImage = R.id.crop_image;
    public static int polygonView = R.id.crop_polygon_view;
    public static int progressBar = R.id.crop_progress_bar;
}
