package processing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a chip read fetches its terminal certificates: the service and the certificate.
 */
public class TccParams {
    public String serviceUrl;
    public String certificateUrl;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("serviceUrl", serviceUrl);
            json.putOpt("certificateUrl", certificateUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
