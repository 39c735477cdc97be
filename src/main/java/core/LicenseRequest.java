package core;

import android.util.Base64;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import config.InitConfig;
import requests.InitParams;

/**
 * Builds the licence check the core is asked for at initialization:
 * {"license": Base64 licence, "initParam": folders, "userId": String, "device": reader model}.
 */
public class LicenseRequest {
    /**
     * Returns the request as a JSON string. Null arguments drop their key, because org.json
     * removes a key whose value is null, so a missing licence gives JSON with no "license" key.
     */
    public static String build(byte[] licenseData, InitParams initParams, InitConfig config, String userId) {
        JSONObject json = new JSONObject();
        // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON string.
        JsonUtils.put(json, "license", licenseData != null ? Base64.encodeToString(licenseData, Base64.NO_WRAP) : null);
        JsonUtils.put(json, "initParam", initParams != null ? initParams.toJson() : null);
        JsonUtils.put(json, "userId", userId);
        // Only a BluetoothConfig that actually has a device adds the "device" key; every other
        // config leaves it out.
        if (config instanceof config.BluetoothConfig && ((config.BluetoothConfig) config).getDevice() != null) {
            JsonUtils.put(json, "device", ((config.BluetoothConfig) config).getDevice().getModelNumber());
        }
        return json.toString();
    }
}
