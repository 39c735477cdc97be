/*
 * Holds the license status from the initialization reply; until parse finds a "license" object it
 * reports error code -1, "Not checked" and false flags.
 */
package com.ralnevio.documentreader.api;

import org.json.JSONObject;

class LicenseStatus {
    private int errorCode = -1;
    private boolean showLogo = false;
    private boolean rfidInitialized;
    private String message = "Not checked";
    private boolean statusOk = false;

    protected LicenseStatus() {
    }

    void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        // RFID initialization is read at the top level and is set even when the "license" object
        // is absent.
        JSONObject initialized = json.optJSONObject("initialized");
        if (initialized != null) {
            this.rfidInitialized = initialized.optBoolean("rfid", false);
        }
        // Reassigns json to the nested license object; when it is missing, message, logo, status
        // and error code keep their defaults.
        if ((json = json.optJSONObject("license")) == null) {
            return;
        }
        this.message = json.optString("message", "Not checked");
        this.showLogo = json.optBoolean("showLogo", false);
        this.statusOk = json.optBoolean("status", false);
        this.errorCode = json.optInt("errorCode", -1);
    }

    public String getMessage() {
        return this.message;
    }

    int getErrorCode() {
        return this.errorCode;
    }

    public boolean isRfidInitialized() {
        return this.rfidInitialized;
    }

    public boolean isShowLogo() {
        return this.showLogo;
    }

    public boolean isStatusOk() {
        return this.statusOk;
    }
}
