/*
 * Serves as the single entry point apps call to initialize the reader, load or download its
 * database, and run recognition on images, camera scans, RFID and NFC chips. getInstance lazily
 * creates one shared object holding the settings, tracker, NFC reader, scan state and license
 * data. Database requests first go through initializeCore and continue in a callback that receives
 * a readiness flag and an error. Recognition entry points validate the input and copy tracking and
 * source details into shared static state. They then process the first input kind present, or
 * launch a camera or RFID activity.
 */
package com.ralnevio.documentreader.api;

import model.CoreInfo;
import com.ralnevio.documentreader.api.ProcessingResults;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;

import com.ralnevio.documentreader.api.internal.utils.FileUtils;
import logging.Logger2;

import com.ralnevio.common.CameraPermissionsActivity;
import callbacks.ErrorCallback;
import callbacks.InitCallback;
import callbacks.ProcessCallback;
import callbacks.ProgressCallback;
import callbacks.ViewCallback;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;

import rfid.NfcRequest;
import rfid.RfidCallback;
import rfid.RfidRequest;
import callbacks.TccCallback;
import requests.ImageRequest;
import input.ScanInput;
import errors.ReaderError;
import results.ErrorMessage;
import database.DatabaseManager;
import validation.InputValidator;
import requests.InitParams;
import processing.ProcessingState;
import config.NfcReader;
import config.LicenseConfig;
import config.BluetoothConfig;
import config.ScanState;
import config.Settings;
import config.Tracker;
import processing.TccParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DocumentReaderImpl extends ProcessingApi {

    public CoreInfo listener;

    public List imageList;

    /** Where the camera screen records the session's frames, when recording is on. */
    public recorder.RecorderSettings recorderSettings;

    public String token;

    private Settings settings;

    private Tracker tracker;

    private NfcReader nfcReader;

    private ScanState scanState;

    /**
     * Forwards to the native core only when one exists; with no core, the images are dropped
     * without notice.
     */
    public void setPendingImages(List pendingImages) {
        if (CoreWrapper.getCore() != null) {
            CoreWrapper.getCore().setImages(pendingImages);
        }
    }

    /**
     * Private, so instances come only from getInstance. Every holder starts out fresh and empty.
     */
    private DocumentReaderImpl() {
        this.results = new ProcessingResults();
        this.imageList = new ArrayList();
        this.settings = new Settings();
        this.scanState = new ScanState();
        this.tracker = new Tracker();
        this.nfcReader = new NfcReader();
        this.licenseStatus = new LicenseStatus();
        this.licenseInfo = new LicenseInfo();

        clearStaticState();
    }

    /**
     * Guards the session id change and the result reset in startSession.
     */
    private final Object lock = new Object();

    private static DocumentReaderImpl instance;

    /**
     * Creates the shared instance on first use. Nothing in this class sets it back to null, so
     * later calls return the same object.
     */
    public static DocumentReaderImpl getInstance() {
        if (instance == null) {
            instance = new DocumentReaderImpl();
        }
        return instance;
    }

    /**
     * Needs both a loaded native core and a license status that reports OK.
     */
    @Override
    public boolean isInitialized() {
        return CoreWrapper.getCore() != null && this.licenseStatus.isStatusOk();
    }

    /**
     * bindService with flags 0 omits BIND_AUTO_CREATE, so it only reaches a service that is
     * already running. The cancel request travels in the intent extra, and the connection is
     * unbound once made. Returns true once the bind is requested, not when the download stops.
     */
    public boolean cancelDbDownload(Context context) {
        if (context == null) {
            return false;
        }

        ServiceConnection sc = new ServiceConnection() {
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                context.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        Intent iServ = new Intent(context, DbDownloadService.class);
        iServ.putExtra("cancelDownloadTask", true);
        context.bindService(iServ, sc, 0);
        return true;
    }

    /**
     * An initialization error goes to the callback. If the core is not ready and there is no
     * error, nothing is reported at all. The service replies through a Messenger wrapping a
     * handler that relays to callback.
     */
    private static void startDbCheck(ErrorCallback callback, Context context, String databaseId, boolean coreReady, ReaderError error) {
        if (error != null) {
            callback.onError(ErrorMessage.fromMessage(error.getMessage()));
            return;
        }

        if (coreReady) {
            Intent intent = new Intent(context, DbDownloadService.class);
            DocumentReaderCore.ServiceMessageHandler messageHandler = new DocumentReaderCore.ServiceMessageHandler(callback);
            intent.putExtra("Messenger", new Messenger(messageHandler));
            intent.putExtra("databaseId", databaseId);
            intent.putExtra("checkOnly", true);
            context.startService(intent);
        }
    }

    /**
     * A null callback, context or database id ends the call with only a log line; the callback is
     * never invoked for those cases.
     */
    public void checkDatabase(Context context, String databaseId, ErrorCallback callback) {
        if (callback == null) {
            Logger2.log("Completion is null, ignore");
            return;
        }

        if (context == null) {
            Logger2.log("Failed: Context cannot be null");
            return;
        }

        if (databaseId == null) {
            Logger2.log("Failed: Database cannot be null");
            return;
        }
        initializeCore(context, null, (coreReady, error) -> startDbCheck(callback, context, databaseId, coreReady, error));
    }

    /**
     * Posts to the main looper, so the service start and the message handler it builds run on the
     * main thread, whatever thread initializeCore calls back on. A not-ready core with no error
     * reports nothing.
     */
    private static void postDbDownloadService(ProgressCallback completion, Context context, String databaseId, boolean coreReady, ReaderError error) {
        if (error != null) {
            completion.onResult(false, error);
        } else if (coreReady) {
            new Handler(Looper.getMainLooper()).post(() -> startDbDownloadService(context, completion, databaseId));
        }
    }

    /**
     * Null checks run in this order: context, database id, completion. The first two are reported
     * to completion with code 400 when completion exists, while a null completion ends the call
     * silently.
     */
    public void showScanner(Context context, String databaseId, ProgressCallback completion) {
        if (context == null) {
            Logger2.log("Show scanner failed: Context cannot be null");
            if (completion != null)
                completion.onResult(false, new ReaderError(400, "Context cannot be null"));
            return;
        }

        if (databaseId == null) {
            Logger2.log("Completion is null, ignore");
            if (completion != null)
                completion.onResult(false, new ReaderError(400, "Database cannot be null"));
            return;
        }

        if (completion == null) {
            Logger2.log("Completion is null, ignore");
            return;
        }

        initializeCore(context, null, (coreReady, error) -> postDbDownloadService(completion, context, databaseId, coreReady, error));
    }

    public void startRecognition(Context context, LicenseConfig parameters, InitCallback callback) {
        initialize(context, parameters, callback);
    }

    public void startRecognitionAlt(Context context, BluetoothConfig parameters, InitCallback callback) {
        initialize(context, parameters, callback);
    }

    /**
     * True only when RFID is initialized in the license status and licensed, and either an NFC
     * session is open or the settings are configured.
     */
    public boolean isCoreReady() {
        return this.licenseStatus.isRfidInitialized() &&
                this.licenseInfo.isRfid() &&
                (RfidStateHolder.nfcSessionOpen || getInstance().getSettings().isConfigured());
    }

    /**
     * Requires a loaded database and configured settings, plus either core readiness or a database
     * fallback.
     */
    public boolean isReady() {
        return DatabaseManager.isDatabaseLoaded() && getSettings().isConfigured() && (isCoreReady() || DatabaseManager.hasDatabaseFallback());
    }

    /**
     * Resets the engine's process parameters from the tracker, so the next input counts as a new
     * page. Does nothing before initialization.
     */
    public void startNewPage() {
        if (!isInitialized()) {
            Logger2.log("Start new page failed: DocumentReader not init");
            return;
        }
        this.processingEngine.setProcessParams(getTracker());
    }


    /**
     * The first non-null input wins, in the order bitmap, bytes, bitmaps, image inputs. A request
     * holding both a bitmap and bytes is processed as a bitmap. With none set, static state is
     * cleared and the callback gets status 4 with a 400 error.
     */
    public void processInputData(Context context, ImageRequest data, ProcessCallback callback) {
        if (!InputValidator.validateProcessInput(callback, data, context)) {
            return;
        }

        // These shared static fields are set before dispatch, so they apply to the run this call
        // starts.
        getTracker().setTrackingId(data.getTrackingId());
        ScanPolicy.setCachedInfo(data.getCachedInfo());
        ProcessingState.mode = data.getSourceMode();
        ProcessingState.sourceId = data.getSourceId();

        if (data.getBitmap() != null) {
            processBitmapWithContext(context, data, callback);
        } else if (data.getBytes() != null) {
            processByteArrayWithContext(context, data, callback);
        } else if (data.getBitmaps() != null) {
            processBitmaps(data, callback);
        } else if (data.getImageInputs() != null) {
            processImageDatasInput(data, callback);
        } else {
            clearStaticState();
            callback.onProcessingCompleted(4, null, new ReaderError(400, "The input data is incorrect"));
        }
    }

    /**
     * Static state is cleared on every early exit, so a rejected start leaves nothing from this
     * request behind.
     */
    @Override
    public void startCameraScan(Context context, ScanInput data, ProcessCallback completion) {
        if (!InputValidator.validateScanInput(completion, data, context)) {
            clearStaticState();
            return;
        }

        // A null tracking id becomes an empty string here, whereas processInputData and recognize
        // pass it through unchanged.
        getTracker().setTrackingId(data.getTrackingId() == null ? "" : data.getTrackingId());
        ScanPolicy.setCachedInfo(data.getCachedInfo());

        if (!InputValidator.validateCameraStart(context, completion, manualCrop, ScanPolicy.getDeviceInfo())) {
            clearStaticState();
            return;
        }

        try {
            setPendingCallback(completion);

            // When the settings are not camera-only, a result mode other than 2 starts a fresh
            // session, which clears earlier results. Mode 2 only starts logging and keeps them.
            if (!getInstance().getSettings().isCameraOnly()) {
                int resultMode = ScanPolicy.getResultMode(DatabaseManager.resolveDatabaseMode(ScanPolicy.getDeviceInfo()));
                if (resultMode != 2) {
                    startSession();
                } else {
                    startLogging(true);
                }
            }

            ProcessingState.mode = data.getSourceMode();
            ProcessingState.sourceId = data.getSourceId();

            // The permissions activity receives the camera id and the capture activity class it
            // should open.
            Intent intent = new Intent(context, CameraPermissionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameraID", data.getCameraId());
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            // This flag is passed to validateCameraStart above and is set only after the launch
            // succeeded, so the next start is validated against it.
            manualCrop = true;
        } catch (Exception e) {
            // A launch failure gives completion status 4 with the exception, then clears pending
            // state.
            Logger2.logException(e);
            clearStaticState();
            completion.onProcessingCompleted(4, null, new ReaderError(e));
            resetState();
        }
    }

    public void startRfidScan(Context context, RfidRequest parameters, RfidCallback completion) {
        // processingFlag is checked by validateRfid and set only after the RFID activity launches.
        // Invalid input returns without any callback.
        if (!InputValidator.validateRfid(context, parameters, processingFlag)) {
            return;
        }

        try {
            setPendingCallback(parameters);
            startLogging(false);
            // The completion is stored as the certificate requester, while parameters gets status
            // updates here and also receives any launch failure below.
            transceiver.certificateRequester = completion;
            transceiver.statusListener = parameters;
            Intent intent = new Intent(context, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With RFID enabled in settings, CLEAR_TASK also clears the task the activity is
            // started in.
            if (getSettings().isRfidEnabled()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            processingFlag = true;
        } catch (Exception e) {
            Logger2.logException(e);
            parameters.onProcessingCompleted(4, null, new ReaderError(e));
            resetState();
        }
    }

    /**
     * dismissScanner and dismissRfid send the same finish broadcast.
     */
    public void dismissScanner(Context context) {
        broadcastFinish(context);
    }

    public void dismissRfid(Context context) {
        broadcastFinish(context);
    }

    /**
     * A camera screen refused to start for want of a callback: there is no one to tell, so only
     * the pending state is cleared.
     */
    void onInvalidScenario() {
        resetState();
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean isNfcDispatchEnabled() {
        return getSettings().isNfcDispatchEnabled();
    }

    @Override
    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Stops with an error result if initialization failed or the core is not ready (500).
     * Otherwise it initializes the core with the external and files paths, and
     * ProcessedDataCallback decides the next step. An exception goes to callback as a failure.
     */
    private void loadDatabase(ProgressCallback callback, Context context, String database, boolean coreReady, ReaderError error) {
        if (error != null) {
            callback.onResult(false, error);
            return;
        }
        if (!coreReady) {
            callback.onResult(false, new ReaderError(500, "Native wrapper is not ready"));
            return;
        }

        try {
            CoreProcessor coreProcessor = this.processingEngine;
            InitParams dbCfg = new InitParams(this.externalPath, this.filesPath);
            ProcessedDataCallback pdcb = new ProcessedDataCallback(this, context, database, callback);
            coreProcessor.initializeCore(dbCfg, pdcb);
        } catch (Exception e) {
            Logger2.logException(e);
            callback.onResult(false, new ReaderError(e));
        }
    }

    /**
     * An exception is printed and reported to completion as a failure.
     */
    private static void startDbDownloadService(Context context, ProgressCallback completion, String databaseId) {
        try {
            Intent intent = new Intent(context, DbDownloadService.class);
            DocumentReaderCore.ServiceMessageHandler messageHandler = new DocumentReaderCore.ServiceMessageHandler(completion);
            intent.putExtra("Messenger", new Messenger(messageHandler));
            intent.putExtra("databaseId", databaseId);
            intent.putExtra("applicationPath", getInstance().filesPath);
            intent.putExtra("storagePath", getInstance().externalPath);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            completion.onResult(false, new ReaderError(e));
        }
    }

    /**
     * Unlike checkDatabase, a null context or database is reported to callback; the database case
     * uses code 7 rather than 400.
     */
    public void initDatabase(Context context, String database, ProgressCallback callback) {
        if (callback == null) {
            Logger2.log("Completion is null, ignore");
            return;
        }
        if (context == null) {
            Logger2.log("Failed: Context cannot be null");
            callback.onResult(false, new ReaderError(400, "Context cannot be null"));
            return;
        }
        if (database == null) {
            Logger2.log("Failed: Database cannot be null");
            callback.onResult(false, new ReaderError(7, "Database cannot be null"));
            return;
        }
        initializeCore(context, null, (coreReady, error) -> loadDatabase(callback, context, database, coreReady, error));
    }

    /**
     * Sets up the application paths first because checkDatabaseFiles reads filesPath. Any
     * exception gives false.
     */
    public boolean prepareCore(Context activity) {
        if (activity == null) {
            return false;
        }

        initApplicationPath(activity);

        try {
            return checkDatabaseFiles(this.filesPath);
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return false;
    }

    public void releaseCore() {
        if (CoreWrapper.getCore() != null) {
            CoreWrapper.getCore().release();
        }
    }

    /**
     * Resets the native processing, deletes any recorded video file, and replaces license data,
     * images and results with new objects. The old results object is cleared before it is
     * replaced.
     */
    public void reset() {
        this.processingEngine.resetCore();
        if (this.videoPath != null) {
            FileUtils.delete(this.videoPath);
        }
        this.licenseStatus = new LicenseStatus();
        this.licenseInfo = new LicenseInfo();
        this.imageList = new ArrayList();
        if (this.results != null) {
            this.results.clear();
        }
        this.results = new ProcessingResults();
        DatabaseManager.clearCaches();
    }

    /**
     * Needs initialization. The lock makes the new session id and the result reset one step for
     * threads taking the same lock, while the log folder load and logging start run outside it.
     */
    @Override
    public void startSession() {
        if (!isInitialized()) {
            Logger2.log("Start new session failed: DocumentReader not init");
            return;
        }
        synchronized (lock) {
            sessionId = UUID.randomUUID();
            if (this.results != null) {
                this.results.clear();
            } else {
                this.results = new ProcessingResults();
            }
            // The session id is attached to results only in debug mode.
            if (ScanPolicy.isDebugMode()) {
                this.results.sessionId = sessionId.toString();
            }
            Logger2.log("Start new session, results cleared");
        }
        processingEngine.loadSessionLogFolder(getTracker());
        startLogging(false);
    }

    /**
     * Replaces the scan state, tracker, settings and NFC reader, which reset leaves alone; reset
     * instead renews license data, images and results.
     */
    public void resetState2() {
        this.scanState = new ScanState();
        this.tracker = new Tracker();
        this.settings = new Settings();
        this.nfcReader = new NfcReader();

        clearStaticState();
    }

    /**
     * Uses the same input order as processInputData but takes no context, so bitmaps and byte
     * arrays go to the context-free processors.
     */
    @Override
    public void recognize(ImageRequest data, ProcessCallback completion) {
        Logger2.log("Called recognize method");

        if (!InputValidator.validateRecognizeInput(completion, data)) {
            return;
        }

        getTracker().setTrackingId(data.getTrackingId());
        ScanPolicy.setCachedInfo(data.getCachedInfo());
        ProcessingState.mode = data.getSourceMode();
        ProcessingState.sourceId = data.getSourceId();

        if (data.getBitmap() != null) {
            Logger2.log("recognize | Called recognize bitmap method");
            processBitmap(data, completion);
        } else if (data.getBytes() != null) {
            Logger2.log("recognize | Called recognize pdf method");
            processByteArray(data, completion);
        } else if (data.getBitmaps() != null) {
            Logger2.log("recognize | Called recognize bitmaps method");
            processBitmaps(data, completion);
        } else if (data.getImageInputs() != null) {
            Logger2.log("recognize | Called recognize image input data method");
            processImageDatasInput(data, completion);
        } else {
            clearStaticState();
            Logger2.log("recognize | Called error: recognize parameters are empty");
            completion.onProcessingCompleted(4, null, new ReaderError(400, "The input data is incorrect"));
        }
    }

    /**
     * Null is treated as false. The value goes to the native core when one exists, and always to
     * the shared Logger2 flag.
     */
    public void setDebugMode(Boolean value) {
        if (value == null) {
            if (CoreWrapper.getCore() != null) {
                CoreWrapper.getCore().setLogsEnabled(false);
            }
            Logger2.enabled = false;
        } else {
            if (CoreWrapper.getCore() != null) {
                CoreWrapper.getCore().setLogsEnabled(value);
            }
            Logger2.enabled = value;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setViewCallback(ViewCallback callback) {
        // Held weakly, so the caller must keep its own reference or the callback may be garbage
        // collected.
        callbackRef = new WeakReference<>(callback);
    }

    public NfcReader getNfcReader() {
        return nfcReader;
    }

    public LicenseInfo getSecondaryStore() {
        return licenseInfo;
    }

    /**
     * Wraps the platform IsoDep tag in the common tag interface, then follows the generic NFC
     * path.
     */
    public void recognizeIsoDep(IsoDep tag, RfidRequest parameters, RfidCallback completion) {
        recognizeNfcTag(new IsoDepTag(tag), parameters, completion);
    }

    public void recognizeNfcTag(IUniversalNfcTag tag, NfcRequest parameters, RfidCallback completion) {
        // Invalid input ends the call with no callback.
        if (!InputValidator.validateNfc(parameters, tag)) {
            return;
        }

        startNfcProcessing(tag, parameters, completion);
    }

    public ScanState getScanState() {
        return scanState;
    }

    /**
     * A null completion is logged and ignored. A null parameter, or an engine that is already
     * enabled, is reported as a failure without touching the engine.
     */
    public void processTccParams(TccParams parameters, TccCallback completion) {
        if (completion == null) {
            Logger2.log("===ITccParamsCompletion is null===");
            return;
        }

        if (parameters == null) {
            completion.onResult(false, new ReaderError("Input params cannot be null"));
            return;
        }

        if (processingEngine.isEnabled()) {
            completion.onResult(false, new ReaderError("Already in process"));
            return;
        }

        processingEngine.setTccParams(parameters, completion);
    }
}
