/*
 * Process-wide static capture switches, read through package-private getters. Values persist until
 * they are reassigned, so a switch changed for one scan carries over to the next. The class is
 * abstract and its constructor is package-private, so it is never instantiated and can only be
 * subclassed inside this package.
 */
package com.ralnevio.documentreader.api;

/**
 * The capture screen's settings. What the reader's settings and tracker decide comes from
 * ScanPolicy, which this class extends; the screen's own switches are below, set by the app
 * before it starts a scan.
 */
public abstract class CaptureSettings extends ScanPolicy {
    /** Shows the page hint when the next page is asked for. */
    public static boolean pageHintEnabled;
    /** The preview size the camera picks the closest of. */
    public static int resolutionWidth = 1280;
    /**
     * Defaults match CameraFragment's own requested size.
     */
    public static int resolutionHeight = 720;
    /** Locates the document on the preview with the "Locate" scenario, then takes a picture. */
    public static boolean locateMode;
    /** Holds frames back while the device moves. */
    public static boolean motionDetectionEnabled;
    /** Shows the progress indicator while frames are processed. */
    public static boolean processingIndicatorEnabled;
    /** Skips frames while the camera focuses during a capture. */
    public static boolean focusPauseEnabled;
    /**
     * The only boolean switch here that starts on.
     */
    public static boolean cameraSwitchEnabled = true;
    /** Shows the face button where the camera detects faces. */
    public static boolean faceButtonEnabled;
    /**
     * Also checked by isPinchZoomAllowed, together with the camera's maximum zoom.
     */
    public static boolean zoomEnabled;
    /** Uses a UV torch (a BLE torch, or a Chameleon device's own light) for the scenarios that ask for it. */
    public static boolean uvTorchEnabled;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    CaptureSettings() {
    }

    static boolean isPageHintEnabled() {
        return pageHintEnabled;
    }

    static int getResolutionWidth() {
        return resolutionWidth;
    }

    static int getResolutionHeight() {
        return resolutionHeight;
    }

    static boolean isLocateMode() {
        return locateMode;
    }

    static boolean isMotionDetectionEnabled() {
        return motionDetectionEnabled;
    }

    static boolean isProcessingIndicatorEnabled() {
        return processingIndicatorEnabled;
    }

    static boolean isFocusPauseEnabled() {
        return focusPauseEnabled;
    }

    static boolean isCameraSwitchEnabled() {
        return cameraSwitchEnabled;
    }

    static boolean isFaceButtonEnabled() {
        return faceButtonEnabled;
    }

    /**
     * Pinch zoom needs zoom on and a camera that zooms past 1x.
     */
    static boolean isPinchZoomAllowed(float maxZoom) {
        // Example: with zoom on, a maximum of 1.0 gives false and 4.0 gives true; with zoom off,
        // the result is always false.
        return zoomEnabled && maxZoom > 1f;
    }

    static boolean isZoomEnabled() {
        return zoomEnabled;
    }

    static boolean isUvTorchEnabled() {
        return uvTorchEnabled;
    }
}
