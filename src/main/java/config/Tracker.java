package config;

import org.json.JSONException;
import org.json.JSONObject;

import processing.ReprocessingParams;

/**
 * The parameters of one processing: scenario, tracking id, manual crop, debug and log folder.
 */
public class Tracker {
    public String scenario = "";
    public String captureScenario;
    public String trackingId;
    public String serverUrl;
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

    public boolean isManualCropEnabled() {
        return Boolean.TRUE.equals(manualCrop);
    }

    public Boolean isDebugMode() {
        return debugEnabled;
    }

    public ReprocessingParams getReprocessingParams() {
        return reprocessingParams;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("scenario", scenario);
            json.putOpt("captureScenario", captureScenario);
            json.putOpt("trackingId", trackingId);
            json.putOpt("manualCrop", manualCrop);
            json.putOpt("debugEnabled", debugEnabled);
            json.putOpt("multipageProcessing", multipageProcessing);
            json.putOpt("stopOnFace", stopOnFace);
            json.putOpt("logFolder", logFolder);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
