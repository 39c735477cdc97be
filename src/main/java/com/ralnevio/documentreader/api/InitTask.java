/*
 * Runs reader start-up as a Runnable. It makes sure a user id is stored in the default shared
 * preferences. It then registers a new transceiver with the CoreWrapper singleton and builds a
 * license request. Next it initializes the core with an asset resource and parses the JSON reply
 * into scenarios, license info, status and core info. onTransceiver and onScenarios are called on
 * whatever thread runs the task, while every onResult call is posted to the main executor taken in
 * the constructor. onResult gets three nulls when the Context has been collected or the reply is
 * not valid JSON.
 */
package com.ralnevio.documentreader.api;

import model.CoreInfo;
import model.Scenario;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ralnevio.documentreader.api.internal.utils.AssetUtils;

import config.InitConfig;
import core.LicenseRequest;
import parser.ScenarioParser;
import utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

class InitTask
implements Runnable {
    private final InitCallback callback;
    /**
     * Weak, so the Context may be collected while the task waits or runs; get() can then return
     * null, which run() checks before the license step.
     */
    WeakReference contextRef;
    /**
     * Preference key for the generated user id; run() reads and writes the same key as a literal.
     */
    private final String userIdKey = "RGLUserID";
    private final Executor executor;
    private final InitConfig config;

    /**
     * The NFC check runs in the constructor, so RfidStateHolder.nfcSessionOpen is set before the
     * task runs.
     */
    InitTask(Context context, InitConfig initConfig, InitCallback initCallback) {
        this.contextRef = new WeakReference<>(context);
        this.config = initConfig;
        this.callback = initCallback;
        // Captured here, while the Context is known to be alive, so that all three onResult paths
        // can later be posted to the main thread.
        this.executor = ContextCompat.getMainExecutor(context);
        RfidStateHolder.nfcSessionOpen = NfcAdapter.getDefaultAdapter(context) != null;
    }

    private void failWithoutContext() {
        this.callback.onResult(null, null, null);
    }

    @Override
    public void run() {
        Logger.debug("doInBackground initialization in InitTask");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context) this.contextRef.get());
        JSONObject result = null;
        String userId = sharedPreferences.getString("RGLUserID", null);
        if (userId == null) {
            // Stable per-device user id derived from the Android ID
            userId = UUID.nameUUIDFromBytes(Settings.Secure.getString(((Context) this.contextRef.get()).getContentResolver(), "android_id").getBytes()).toString();
            // apply() writes asynchronously; later runs find the stored id and skip recomputing
            // it.
            sharedPreferences.edit().putString("RGLUserID", userId).apply();
        }
        // A new transceiver is made on every run and set on the core before initialize is called,
        // then handed to the caller.
        UniversalDataTransceiver universalDataTransceiver = new UniversalDataTransceiver();
        CoreWrapper.getInstance().setTransceiver(universalDataTransceiver);
        this.callback.onTransceiver(universalDataTransceiver);
        Context context = null;
        if (this.contextRef != null) {
            context = (Context) this.contextRef.get();
        }
        // Without a Context no request is built; the caller still gets exactly one onResult, with
        // all nulls, on the main thread.
        if (context == null) {
            this.executor.execute(() -> this.failWithoutContext());
            return;
        }
        // Combines the license data and init params held by the DocumentReaderImpl singleton with
        // this task's config and the user id.
        String request = LicenseRequest.build(DocumentReaderImpl.getInstance().licenseData, DocumentReaderImpl.getInstance().initParams, this.config, userId);
        String licenseResult = CoreWrapper.getInstance().initialize(context, 12100, AssetUtils.readAsset(context, "Regula/resource.dat"), request);
        Logger.debug("License result: " + licenseResult);
        try {
            result = new JSONObject(licenseResult);
        }
        catch (Exception exception) {
            // A malformed reply is only logged; result stays null and leads to the same all-null
            // onResult as a missing Context.
            Logger.error(exception);
        }
        if (result == null) {
            this.executor.execute(() -> this.failWithoutResult());
            return;
        }
        List scenarios = new ArrayList<>();
        // Each array entry is a string parsed on its own; entries that parse to null are dropped,
        // and a missing "scenario" array still delivers an empty list.
        JSONArray scenarioArray = result.optJSONArray("scenario");
        if (scenarioArray != null) {
            for (int i = 0; i < scenarioArray.length(); ++i) {
                Scenario scenario = ScenarioParser.parse(scenarioArray.optString(i));
                if (scenario == null) continue;
                scenarios.add(scenario);
            }
        }
        this.callback.onScenarios(scenarios);
        Logger.debug("API version: 6.9.9406");
        LicenseInfo licenseInfo = new LicenseInfo();
        LicenseStatus licenseStatus = new LicenseStatus();
        // When the reply has no "license" object, parse receives null and its catch logs the
        // failure, leaving the fields at their defaults.
        licenseInfo.parse(result.optJSONObject("license"));
        // Given the whole reply, because LicenseStatus reads both the top-level "initialized"
        // object and the nested "license" object.
        licenseStatus.parse(result);
        CoreInfo coreInfo = CoreInfo.fromJson(result.optJSONObject("coreInfo"));
        this.executor.execute(() -> this.deliverResult(licenseInfo, licenseStatus, coreInfo));
    }

    private void failWithoutResult() {
        this.callback.onResult(null, null, null);
    }

    private void deliverResult(LicenseInfo licenseInfo, LicenseStatus licenseStatus, CoreInfo coreInfo) {
        this.callback.onResult(licenseInfo, licenseStatus, coreInfo);
    }

    static interface InitCallback {
        public void onResult(LicenseInfo licenseInfo, LicenseStatus licenseStatus, CoreInfo coreInfo);

        public void onTransceiver(UniversalDataTransceiver transceiver);

        public void onScenarios(List scenarios);
    }
}
