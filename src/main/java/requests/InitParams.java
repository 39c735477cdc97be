/*
 * Holds two folder paths and serializes them to JSON under externalPath and filesPath.
 */
package requests;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

/**
 * The folders the core keeps its database and files in.
 */
public class InitParams {
    private final String externalPath;
    private final String filesPath;

    public InitParams(String externalPath, String filesPath) {
        this.externalPath = externalPath;
        this.filesPath = filesPath;
    }

    /**
     * The paths are fixed at construction; each call returns a new object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "externalPath", externalPath);
        JsonUtils.put(json, "filesPath", filesPath);
        return json;
    }
}
