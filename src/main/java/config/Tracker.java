/*
 * Per-processing parameters set before a recognition run and read back during it. toJson writes
 * only part of them: the scenario, capture scenario, tracking id, manual crop, debug, multipage,
 * stop-on-face and log folder. The server URL, display mode, frame regions, advanced-mode flag and
 * reprocessing parameters stay in the object only.
 */
package config;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import processing.ReprocessingParams;

/**
 * The parameters of one processing: scenario, tracking id, manual crop, debug and log folder.
 */
public class Tracker {
    /**
     * Starts as an empty string, not null, so getScenario always returns a String until null is
     * set.
     */
    public String scenario = "";
    public String captureScenario;
    public String trackingId;
    public String serverUrl;
    /**
     * The Boolean fields are three-valued: null means not set, separate from false.
     */
    public Boolean manualCrop;
    public Boolean debugEnabled;
    public Boolean advancedModeDisabled;
    public Boolean multipageProcessing;
    public Boolean stopOnFace;
    /** Shows the capture frame turned upright (mirrored axes) on the camera screen. */
    public Boolean displayMode;
    /** Where the camera screen saw document edges in the frame being sent. */
    public params.FrameRegion[] frameRegions;
    public String logFolder;
    public ReprocessingParams reprocessingParams;

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * Reads null as false.
     */
    public boolean isManualCropEnabled() {
        return Boolean.TRUE.equals(manualCrop);
    }

    /**
     * Returns the Boolean itself, so callers must deal with null.
     */
    public Boolean isDebugMode() {
        return debugEnabled;
    }

    public ReprocessingParams getReprocessingParams() {
        return reprocessingParams;
    }

    /**
     * Builds a new JSONObject on each call; changing it does not change the tracker.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "scenario", scenario);
        JsonUtils.put(json, "captureScenario", captureScenario);
        JsonUtils.put(json, "trackingId", trackingId);
        // With org.json, putting null removes the key, so fields that were never set are simply
        // missing from the JSON.
        JsonUtils.put(json, "manualCrop", manualCrop);
        JsonUtils.put(json, "debugEnabled", debugEnabled);
        JsonUtils.put(json, "multipageProcessing", multipageProcessing);
        JsonUtils.put(json, "stopOnFace", stopOnFace);
        JsonUtils.put(json, "logFolder", logFolder);
        return json;
    }
}
