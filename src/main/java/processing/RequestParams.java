/*
 * Base of the request parameter sets; each subclass builds its own JSON object for the core.
 */
package processing;

import org.json.JSONObject;

/**
 * The parameters of one request to the core, as the JSON it is sent in.
 */
public abstract class RequestParams {
    public abstract JSONObject toJson();
}
