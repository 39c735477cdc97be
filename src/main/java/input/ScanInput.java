/*
 * Mutable set of scan parameters that the app fills and the reader reads back through getters.
 * cameraId starts at -1, while the other fields start at null or 0.
 */
package input;

import config.DeviceInfo;

/**
 * What an app gives to start a camera scan.
 */
public class ScanInput {
    public int cameraId = -1;
    public String trackingId;
    public DeviceInfo cachedInfo;
    public int sourceMode;
    public String sourceId;

    public int getCameraId() {
        return cameraId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public DeviceInfo getCachedInfo() {
        return cachedInfo;
    }

    public int getSourceMode() {
        return sourceMode;
    }

    public String getSourceId() {
        return sourceId;
    }
}
