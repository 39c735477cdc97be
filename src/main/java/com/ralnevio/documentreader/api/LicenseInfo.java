/*
 * Holds license details taken from the "license" object of the initialization reply: an expiry
 * date, an optional country list and an RFID flag.
 */
package com.ralnevio.documentreader.api;

import utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LicenseInfo {
    private ArrayList countryFilter;
    private Date expiryDate;
    private boolean rfid;

    protected LicenseInfo() {
    }

    void parse(JSONObject json) {
        try {
            // The value is seconds since the epoch; Date needs milliseconds, so for example 60
            // becomes 60000.
            this.expiryDate = json.has("expiryDate") ? new Date(json.getLong("expiryDate") * 1000L) : null;
            String filter = json.optString("countryFilter");
            // optString gives "" for a missing key, so countryFilter stays null; "A, B" becomes
            // the list A, B after trimming.
            if (filter != null && !filter.isEmpty()) {
                this.countryFilter = new ArrayList<>();
                for (String country : filter.split(",")) {
                    this.countryFilter.add(country.trim());
                }
            }
            this.rfid = json.has("info") && json.optJSONObject("info").optBoolean("rfid");
        }
        catch (Exception exception) {
            Logger.error(exception);
        }
    }

    public List getCountryFilter() {
        // Returns a copy, so callers cannot change the stored list; returns null when no filter
        // was given.
        return this.countryFilter != null ? new ArrayList<>(this.countryFilter) : null;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public boolean isRfid() {
        return this.rfid;
    }
}
