package requests;

import org.json.JSONException;
import org.json.JSONObject;

import processing.ReprocessingParams;

public class ReprocessingParamsBuilder {
    public static String build(ReprocessingParams params) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("serviceUrl", params.serviceUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
