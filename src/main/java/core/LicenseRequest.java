package core;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import config.InitConfig;
import requests.InitParams;

/**
 * Builds the licence check the core is asked for at initialization:
 * {"license": Base64 licence, "initParam": folders, "userId": String, "device": reader model}.
 */
public class LicenseRequest {
    public static String build(byte[] licenseData, InitParams initParams, InitConfig config, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("license", licenseData != null ? Base64.encodeToString(licenseData, Base64.NO_WRAP) : null);
            json.putOpt("initParam", initParams != null ? initParams.toJson() : null);
            json.putOpt("userId", userId);
            if (config instanceof config.BluetoothConfig && ((config.BluetoothConfig) config).getDevice() != null) {
                json.putOpt("device", ((config.BluetoothConfig) config).getDevice().getModelNumber());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
