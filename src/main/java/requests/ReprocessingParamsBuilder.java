/*
 * Serializes a reprocessing request to a JSON string that carries only its serviceUrl.
 */
package requests;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import processing.ReprocessingParams;

public class ReprocessingParamsBuilder {
    /**
     * params must be non-null; none of its other fields are written.
     */
    public static String build(ReprocessingParams params) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "serviceUrl", params.serviceUrl);
        return json.toString();
    }
}
