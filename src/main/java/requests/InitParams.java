package requests;

import org.json.JSONException;
import org.json.JSONObject;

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

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("externalPath", externalPath);
            json.putOpt("filesPath", filesPath);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
