/*
 * Static helpers that turn the settings and tracker state of the DocumentReaderImpl singleton,
 * together with device traits and a connected BLE reader, into scan decisions: frame mode, camera
 * API and id, light mode, timeouts, zoom and RFID use. Most methods reread the singleton on every
 * call, so they reflect the current settings. The only state the class keeps is cachedInfo; once
 * setCachedInfo is given a non-null value, it overrides the settings' DeviceInfo in getDeviceInfo,
 * getDeviceVersion and hasLicense.
 */
package com.ralnevio.documentreader.api;

import model.Scenario;

import android.app.Activity;
import android.os.Build;

import utils.DeviceUtils;
import utils.Logger;

import camera.CameraIds;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

import config.DeviceInfo;
import devices.ReaderModels;

abstract class ScanPolicy {
    private static DeviceInfo cachedInfo;

    ScanPolicy() {
    }

    static boolean isAutoCapture() {
        return DocumentReaderImpl.getInstance().getSettings().isAutoCapture();
    }

    /**
     * Unrestricted always gives true. If restricted, preferring RFID while RFID is available gives
     * false; otherwise result mode 0 defers to isRfidModeAllowed and any other mode gives true,
     * e.g. restricted, not preferred, mode 1 gives true.
     */
    static boolean canUseRfidMode(boolean preferRfid, boolean restricted) {
        if (!restricted) {
            return true;
        }
        if (preferRfid && ScanPolicy.isRfidAvailable()) {
            return false;
        }
        if (DocumentReaderImpl.getInstance().getSettings().getResultMode() == 0) {
            return DocumentReaderImpl.getInstance().getSettings().isRfidModeAllowed();
        }
        return true;
    }

    static boolean isTorchAllowed() {
        return DocumentReaderImpl.getInstance().getSettings().isTorchAllowed();
    }

    static boolean isPreviewEnabled() {
        return DocumentReaderImpl.getInstance().getSettings().isPreviewEnabled();
    }

    static boolean isAutoFocusEnabled() {
        return DocumentReaderImpl.getInstance().getSettings().isAutoFocusEnabled();
    }

    static boolean isAdvancedModeEnabled() {
        if (!DocumentReaderImpl.getInstance().getSettings().isAdvancedModeEnabled()) {
            return false;
        }
        // The tracker flag is a Boolean: null counts as not disabled, so only an explicit true
        // turns advanced mode off.
        return DocumentReaderImpl.getInstance().getTracker().advancedModeDisabled == null || DocumentReaderImpl.getInstance().getTracker().advancedModeDisabled == false;
    }

    static boolean isVideoEnabled() {
        return DocumentReaderImpl.getInstance().getSettings().isVideoEnabled();
    }

    private static boolean canUseCamera2() {
        // A null exclusion list excludes nothing; otherwise Build.MODEL must equal a list entry
        // exactly to block Camera2.
        boolean listed = DocumentReaderImpl.getInstance().getSettings().getExcludedModels() != null ? DocumentReaderImpl.getInstance().getSettings().getExcludedModels().contains(Build.MODEL) : false;
        if (listed) {
            return false;
        }
        return DeviceUtils.isCamera2Supported();
    }

    static boolean isRfidAvailable() {
        // An infrared device counts as RFID-capable even when the RFID setting is off.
        return DocumentReaderImpl.getInstance().getSettings().isRfidEnabled() || DeviceUtils.isInfraredDevice();
    }

    static boolean isRfidOnly() {
        // Never true on an infrared device, even when simulated with RFID enabled.
        return ScanPolicy.isSimulated() && ScanPolicy.isRfidAvailable() && !DeviceUtils.isInfraredDevice();
    }

    static boolean isMultiPageEnabled() {
        return DocumentReaderImpl.getInstance().getSettings().isMultiPageEnabled();
    }

    static boolean isSecondaryEnabled(boolean enabled) {
        return enabled && DocumentReaderImpl.getInstance().getSettings().isSecondaryEnabled();
    }

    static boolean isCaptureType(int type) {
        // Only types 1 and 2 count; every other value gives false.
        return type == 1 || type == 2;
    }

    static void setCachedInfo(DeviceInfo deviceInfo) {
        cachedInfo = deviceInfo;
    }

    static boolean isSameValue(int value, int expected) {
        return value == expected;
    }

    static boolean isDebugMode() {
        // The tracker may return null, which counts as not debug.
        return Boolean.TRUE.equals(DocumentReaderImpl.getInstance().getTracker().isDebugMode());
    }

    static String getScenario(Scenario scenario, boolean forceNone, int value) {
        // Passes -1 as expected, so callers that pass value -1 always satisfy the same-value
        // check.
        return ScanPolicy.resolveScenario(scenario, forceNone, value, -1);
    }

    static String resolveScenario(Scenario scenario, boolean forceNone, int value, int expected) {
        // A null scenario or name skips this. Otherwise "none" is returned when forceNone is set,
        // or for Capture or FullAuth when value equals expected on a dual-camera or infrared
        // device.
        if (scenario != null && scenario.name != null && (forceNone || (scenario.name.equals("Capture") || scenario.name.equals("FullAuth")) && ScanPolicy.isSameValue(value, expected) && (DeviceUtils.isDualCameraDevice() || DeviceUtils.isInfraredDevice()))) {
            return "none";
        }
        // A null frame mode in settings falls back to "id1".
        String mode = DocumentReaderImpl.getInstance().getSettings().getFrameMode() != null ? DocumentReaderImpl.getInstance().getSettings().getFrameMode() : "id1";
        if ("id1".equals(mode) && scenario != null) {
            // "id1" is refined per scenario: "document" when the scenario uses the document frame
            // and RFID is enabled, "max" when frame width and height are both 0.0, else "id1"
            // stays.
            mode = scenario.useDocumentFrame && DocumentReaderImpl.getInstance().getSettings().isRfidEnabled() ? "document" : (scenario.frameWidth == 0.0 && scenario.frameHeight == 0.0 ? "max" : "id1");
        }
        // Only known frame modes pass through; anything else falls back to "id1"
        switch (mode) {
            case "id1":
            case "max":
            case "none":
            case "document":
                return mode;
            default:
                return "id1";
        }
    }

    static int getPreferredCameraMode() {
        boolean isFullAuth = DocumentReaderImpl.getInstance().getTracker().getScenario().equals("FullAuth");
        int mode = 1;
        // Scenarios other than FullAuth, and Capture without RFID, use settings: camera mode 0 or
        // 2 gives 2 if Camera2 is usable, else 1. For example, Capture without RFID, mode 0 and a
        // non-excluded Camera2 device gives 2.
        if (!isFullAuth && (!DocumentReaderImpl.getInstance().getTracker().getScenario().equals("Capture") || !ScanPolicy.isRfidAvailable())) {
            if (DocumentReaderImpl.getInstance().getSettings().getCameraMode() == 0 || DocumentReaderImpl.getInstance().getSettings().getCameraMode() == 2) {
                mode = ScanPolicy.canUseCamera2() ? 2 : 1;
            }
            return mode;
        }
        // FullAuth, or Capture with RFID available, uses 2 only on dual-camera devices.
        mode = 1;
        if (DeviceUtils.isDualCameraDevice()) {
            mode = 2;
        }
        return mode;
    }

    static int getCameraId(Activity activity, Scenario scenario) {
        // Reads the scenario's name, so a non-null scenario must have a name here. The intent
        // extra (default -1) is used unless the scenario is FullAuth or the tracker is in Capture
        // with RFID on a dual-camera device; those cases and a null activity or scenario give 0.
        if (activity != null && scenario != null && !scenario.name.equals("FullAuth") && (!DocumentReaderImpl.getInstance().getTracker().getScenario().equals("Capture") || !ScanPolicy.isRfidAvailable() || !DeviceUtils.isDualCameraDevice())) {
            return activity.getIntent().getIntExtra("cameraID", -1);
        }
        return 0;
    }

    static int getResultMode(Scenario scenario) {
        // Scenarios that do not use the result mode get mode 2.
        return scenario.usesResultMode ? DocumentReaderImpl.getInstance().getSettings().getResultMode() : 2;
    }

    static String getScenarioForView(Scenario scenario, boolean forceNone) {
        String mode = ScanPolicy.getScenario(scenario, forceNone, -1);
        // Views get "id1" in place of "max"; "document" and "none" pass through unchanged.
        if ("max".equals(mode)) {
            return "id1";
        }
        return mode;
    }

    static int getDefaultLightMode() {
        Integer lightMode = DocumentReaderImpl.getInstance().getSettings().getLightMode();
        // With no light mode set, device version 0 gives 1; any other version, including -1 when
        // no DeviceInfo exists, gives 0.
        if (lightMode == null) {
            if (ScanPolicy.getDeviceVersion() == 0) {
                return 1;
            }
            return 0;
        }
        return lightMode;
    }

    static int getDeviceType() {
        if (DeviceUtils.isInfraredDevice()) {
            // Infrared devices look up their camera by name; dual-camera devices get 2, and all
            // other devices get -1.
            return CameraIds.find("infrared");
        }
        if (DeviceUtils.isDualCameraDevice()) {
            return 2;
        }
        return -1;
    }

    static DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = cachedInfo;
        if (deviceInfo != null) {
            return deviceInfo;
        }
        return DocumentReaderImpl.getInstance().getSettings().getDeviceInfo();
    }

    static int getDeviceVersion() {
        // Gives -1 when neither the cache nor the settings hold a DeviceInfo.
        return ScanPolicy.getDeviceInfo() != null ? ScanPolicy.getDeviceInfo().getVersion() : -1;
    }

    static boolean hasLicense() {
        // True when any DeviceInfo is known, cached or from settings.
        return cachedInfo != null || DocumentReaderImpl.getInstance().getSettings().getDeviceInfo() != null;
    }

    static int getOrientation() {
        int orientation = DocumentReaderImpl.getInstance().getSettings().getOrientation();
        // Values outside 0 to 4 are reset to 0, e.g. 7 or -1 become 0.
        if (orientation < 0 || orientation > 4) {
            orientation = 0;
        }
        return orientation;
    }

    static int getReadMode() {
        return DocumentReaderImpl.getInstance().getSettings().getReadMode();
    }

    static int getFrameCount() {
        return DocumentReaderImpl.getInstance().getSettings().getFrameCount();
    }

    static boolean isRfidReadRequired() {
        // Requires RFID reading enabled, a tracker scenario other than Capture, and a result mode
        // other than 2.
        if (DocumentReaderImpl.getInstance().getSettings().isRfidReadEnabled() && !DocumentReaderImpl.getInstance().getTracker().getScenario().equals("Capture") && DocumentReaderImpl.getInstance().getSettings().getResultMode() != 2) {
            return true;
        }
        return false;
    }

    static long getTimeoutSeconds(boolean enabled) {
        // Result modes 1 and 2, or enabled false, give 0. Otherwise values outside 0 to 29 become
        // 5, e.g. 45 gives 5 and 20 stays 20.
        if (!(DocumentReaderImpl.getInstance().getSettings().getResultMode() == 2 || DocumentReaderImpl.getInstance().getSettings().getResultMode() == 1 || !enabled)) {
            long timeout = DocumentReaderImpl.getInstance().getSettings().getTimeoutSeconds();
            if (timeout < 0L || timeout >= 30L) {
                timeout = 5L;
            }
            return timeout;
        }
        return 0L;
    }

    static long getRetryTimeout(boolean enabled) {
        if (!(DocumentReaderImpl.getInstance().getSettings().getResultMode() == 2 || DocumentReaderImpl.getInstance().getSettings().getResultMode() == 1 || !enabled)) {
            long timeout = DocumentReaderImpl.getInstance().getSettings().getRetryTimeout();
            // Same gate as getTimeoutSeconds, but the accepted range is 0 to 59 and the fallback
            // is 10.
            if (timeout < 0L || timeout >= 60L) {
                timeout = 10L;
            }
            return timeout;
        }
        return 0L;
    }

    static float getScale() {
        return DocumentReaderImpl.getInstance().getSettings().getScale();
    }

    static float getZoomFactor(int cameraId) {
        if (DeviceUtils.isInfraredDevice() && DocumentReaderImpl.getInstance().getTracker().getScenario().equals("FullAuth") && cameraId == 0) {
            // Camera 0 on an infrared device in FullAuth uses a fixed 1.3; everything else uses
            // the settings scale.
            return 1.3f;
        }
        return ScanPolicy.getScale();
    }

    static boolean isSimulated() {
        return DocumentReaderImpl.getInstance().getSettings().isSimulated();
    }

    static boolean isTargetReaderModel(BLEWrapper bleWrapper) {
        if (bleWrapper != null && bleWrapper.isConnected()) {
            String modelNumber = bleWrapper.getModelNumber();
            if (modelNumber == null) {
                return false;
            }
            // A missing or disconnected reader, or a null model number, gives false.
            return modelNumber.contains(ReaderModels.TARGET_MODEL);
        }
        return false;
    }

    static boolean isOldHardware(BLEWrapper bleWrapper) {
        if (bleWrapper != null && bleWrapper.isConnected()) {
            String modelNumber = bleWrapper.getModelNumber();
            // A connected reader with a null model number or a model without REVISIONED_MODEL
            // counts as old, and so does one whose revision is 10 or higher. A revision below 10
            // does not, e.g. "9" gives false and "12" gives true.
            if (modelNumber != null && modelNumber.contains(ReaderModels.REVISIONED_MODEL)) {
                try {
                    int revision = Integer.parseInt(bleWrapper.getHardwareRevision());
                    if (revision >= 10) {
                        return true;
                    }
                    return false;
                }
                catch (NumberFormatException numberFormatException) {
                    Logger.warn("Cannot parse hardware revision: " + numberFormatException.getMessage());
                    // An unparsable revision is logged and treated as old hardware.
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    static boolean isSkipAllowed() {
        return DocumentReaderImpl.getInstance().getSettings().isSkipAllowed();
    }

    /**
     * A BLE device (the torch's chip reader) reads the chip instead of the phone's NFC; it is on
     * with the uvTorchEnable parameter.
     */
    static boolean isExternalReaderMode() {
        return CaptureSettings.isUvTorchEnabled();
    }

    /**
     * Whether the BTDevice API, the module that talks to BLE devices, is in the app.
     */
    static boolean isBtDeviceApiAvailable() {
        try {
            // Looks the class up by name at run time; a ClassNotFoundException means the BLE
            // module is absent, so the method returns false.
            Class.forName("com.ralnevio.documentreader.api.ble.BLEWrapper");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static boolean isSecureMode() {
        return DocumentReaderImpl.getInstance().getSettings().isSecureMode();
    }
}
