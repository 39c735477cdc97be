/*
 * Mutable options the reader reads when it starts a scan. Every field is public and each getter
 * just returns it, so a value assigned directly is what the rest of the reader sees; nothing is
 * checked or copied. Boolean flags start false unless a default is given, and the object fields
 * start null.
 */
package config;

import org.json.JSONObject;

import java.util.Collection;

/**
 * How the reader works on this device: camera, capture, chip reading and result options. An app
 * sets the fields before it starts a scan.
 */
public class Settings {
    /**
     * Plain public flag, read back through isConfigured; nothing here sets it.
     */
    public boolean configured;
    public boolean cameraOnly;
    public boolean rfidEnabled;
    public boolean rfidModeAllowed;
    public boolean rfidReadEnabled;
    public boolean autoCapture;
    public boolean torchAllowed;
    public boolean previewEnabled;
    public boolean autoFocusEnabled;
    public boolean advancedModeEnabled;
    public boolean videoEnabled;
    public boolean multiPageEnabled;
    public boolean secondaryEnabled;
    public boolean simulated;
    public boolean secureMode;
    /**
     * Starts true; an app has to clear it to turn it off.
     */
    public boolean skipAllowed = true;
    /**
     * Starts true, unlike the other flags.
     */
    public boolean nfcDispatchEnabled = true;
    /**
     * Null means no processing server; DatabaseManager.hasDatabaseFallback tests exactly this
     * field.
     */
    public DeviceInfo deviceInfo;
    public String databaseUrl;
    public int resultMode;
    public int orientation;
    public int cameraMode;
    public int readMode;
    public int frameCount;
    /**
     * Raw Collection; the element type is left to the code that reads it.
     */
    public Collection excludedModels;
    public String frameMode;
    /**
     * Boxed, so null stands for no light mode set, apart from any number.
     */
    public Integer lightMode;
    /**
     * Default 5; the name gives the unit as seconds.
     */
    public long timeoutSeconds = 5;
    /**
     * Default 10; no unit is fixed here.
     */
    public long retryTimeout = 10;
    /**
     * Default 1.
     */
    public float scale = 1f;
    /** The camera screen's theme: 2 dark, else light. */
    public int theme;
    /** Turning the device keeps the camera screen's recognition running. */
    public boolean locked;
    /** The camera screen's own buttons, as DocumentOverlayFragment.setButtonsFromJson reads them. */
    public JSONObject customButtons;

    /**
     * The getters below return the fields unchanged; a null object field comes back as null.
     */
    public boolean isConfigured() {
        return configured;
    }

    public boolean isCameraOnly() {
        return cameraOnly;
    }

    public boolean isRfidEnabled() {
        return rfidEnabled;
    }

    public boolean isRfidModeAllowed() {
        return rfidModeAllowed;
    }

    public boolean isRfidReadEnabled() {
        return rfidReadEnabled;
    }

    public boolean isAutoCapture() {
        return autoCapture;
    }

    public boolean isTorchAllowed() {
        return torchAllowed;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public boolean isAdvancedModeEnabled() {
        return advancedModeEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isMultiPageEnabled() {
        return multiPageEnabled;
    }

    public boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    public boolean isSimulated() {
        return simulated;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public boolean isSkipAllowed() {
        return skipAllowed;
    }

    public boolean isNfcDispatchEnabled() {
        return nfcDispatchEnabled;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getResultMode() {
        return resultMode;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getReadMode() {
        return readMode;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * The caller gets this object itself, not a copy.
     */
    public Collection getExcludedModels() {
        return excludedModels;
    }

    public String getFrameMode() {
        return frameMode;
    }

    /**
     * May return null when no light mode was set.
     */
    public Integer getLightMode() {
        return lightMode;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public long getRetryTimeout() {
        return retryTimeout;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Has no setter; assign the field directly.
     */
    public boolean isLocked() {
        return locked;
    }
}
