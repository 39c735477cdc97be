/*
 * Request parameters for the core or a server. Each constructor sets a subset of frame, tracker,
 * device key and session id, leaving the rest null. toJson writes "processParam" and "frame" only
 * when the tracker and frame are set. deviceKey and sessionId are always passed to JsonUtils.put,
 * even when null.
 */
package processing;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import config.Tracker;
import params.FrameParams;

/**
 * A recognition's parameters: the tracker's processing parameters, the session, and for a single
 * image its size, or for a server the device key.
 */
public class RequestContext extends RequestParams {
    private FrameParams frame;
    private Tracker tracker;
    private String deviceKey;
    private String sessionId;

    public RequestContext(Tracker tracker, String sessionId) {
        this.tracker = tracker;
        this.sessionId = sessionId;
    }

    public RequestContext(String deviceKey, String sessionId) {
        this.deviceKey = deviceKey;
        this.sessionId = sessionId;
    }

    public RequestContext(Tracker tracker, String deviceKey, String sessionId) {
        this.tracker = tracker;
        this.deviceKey = deviceKey;
        this.sessionId = sessionId;
    }

    public RequestContext(FrameParams frame, Tracker tracker, String sessionId) {
        this.frame = frame;
        this.tracker = tracker;
        this.sessionId = sessionId;
    }

    public RequestContext(FrameParams frame, Tracker tracker) {
        // The two-argument frame form has no session id.
        this(frame, tracker, null);
    }

    public Tracker getTracker() {
        return tracker;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // The tracker supplies its own JSON, so a context built with only a device key has no
        // processParam.
        if (tracker != null) {
            JsonUtils.put(json, "processParam", tracker.toJson());
        }
        JsonUtils.put(json, "deviceKey", deviceKey);
        JsonUtils.put(json, "sessionId", sessionId);
        if (frame != null) {
            JsonUtils.put(json, "frame", FrameJson.of(frame));
        }
        return json;
    }
}
