/*
 * Keeps the core's initialization JSON object as it is. fromJson maps null input to null rather
 * than to an empty info.
 */
package model;

import org.json.JSONObject;

/**
 * What the core tells about itself at initialization.
 */
public class CoreInfo {
    private final JSONObject json;

    private CoreInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when the core sent nothing.
     */
    public static CoreInfo fromJson(JSONObject json) {
        return json == null ? null : new CoreInfo(json);
    }
}
