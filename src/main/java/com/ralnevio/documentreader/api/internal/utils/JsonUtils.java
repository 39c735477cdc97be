/*
 * Puts a key into a JSONObject without a checked exception, turning a JSONException into an
 * unchecked IllegalStateException.
 */
package com.ralnevio.documentreader.api.internal.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // The original JSONException stays attached as the cause.
            throw new IllegalStateException(e);
        }
    }
}
