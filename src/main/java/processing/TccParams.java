/*
 * Holds two URLs and turns them into one JSON object under the keys serviceUrl and certificateUrl.
 */
package processing;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

/**
 * Where a chip read fetches its terminal certificates: the service and the certificate.
 */
public class TccParams {
    public String serviceUrl;
    public String certificateUrl;

    /**
     * Builds a new object on each call, so later edits to the public fields show up in the next
     * call.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "serviceUrl", serviceUrl);
        JsonUtils.put(json, "certificateUrl", certificateUrl);
        return json;
    }
}
