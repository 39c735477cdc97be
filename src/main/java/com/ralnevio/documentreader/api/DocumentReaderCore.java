/*
 * Holds the shared state behind the document reader: initialization, recognition dispatch, manual
 * crop, NFC reading and file logging. Initialization runs in stages: initialize checks its inputs
 * and stores initCallback; prepareInitialization sets paths and migrates the database on a worker
 * thread; initializeCore creates the native wrapper; finishInitialization checks the config and
 * starts InitTask, which reports through InitializationListener. Recognition entries validate
 * input, and most then call tryBeginRecognition, which refuses while processingEngine is enabled.
 * With ScanPolicy.hasLicense() images are encoded and sent by a ProcessClient on a new thread,
 * with results posted to the main looper; otherwise processingEngine recognizes them. resetState
 * clears the session's callbacks, NFC listeners, logging and crash handler.
 */
package com.ralnevio.documentreader.api;

import results.ErrorMessage;
import com.ralnevio.documentreader.api.ProcessingResults;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import compat.LifecycleHolder;

import callbacks.ErrorCallback;
import callbacks.InitCallback;
import callbacks.ProcessCallback;
import callbacks.ProgressCallback;

import logging.CrashHandler;
import logging.LogFolder;
import logging.LogFormatter;
import logging.Logger2;

import com.ralnevio.documentreader.api.internal.utils.FileUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.ImageInputData;

import rfid.CertificateRequester;
import rfid.NfcResultCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import requests.ImageRequest;
import requests.InitParams;

import errors.ReaderError;

import validation.RequestValidator;

import net.ellazo.ProcessClient;

import core.BaseReader;
import base.BaseActivity;

import params.FrameParams;
import processing.RequestContext;
import processing.RequestFactory;
import processing.RequestParams;

import config.BluetoothConfig;
import config.InitConfig;
import config.LicenseConfig;

abstract class DocumentReaderCore extends BaseReader implements DocumentReaderApi {

    /**
     * Created once per instance. Its isEnabled() state gates new recognitions and NFC reads.
     */
    protected final CoreProcessor processingEngine;
    /**
     * Internal storage folder holding db.dat and resource.dat, set once by initApplicationPath;
     * database checks and the InitParams built in finishInitialization depend on it.
     */
    String filesPath;
    /**
     * External counterpart of filesPath: the source of the db.dat migration and the parent of the
     * tmp folder for service logs.
     */
    String externalPath;
    /**
     * Folder under the files dir that prepareAndRun passes to LogFolder.
     */
    String videoPath;
    LicenseInfo licenseInfo;
    LicenseStatus licenseStatus;
    UniversalDataTransceiver transceiver;
    UUID sessionId;
    /**
     * Non-null while an initialization is pending. A second initialize call in that window only
     * replaces it, and InitializationListener.onResult reports to it and then clears it.
     */
    InitCallback initCallback;
    /**
     * Callback of the active session, used by notifyResult and the finish paths; set by
     * setPendingCallback and cleared by resetState.
     */
    ProcessCallback currentCallback;
    View.OnClickListener clickListener;
    protected boolean manualCrop;
    protected boolean processingFlag;
    WeakReference activityRef;
    /**
     * Set by initializeCore from getApplicationContext(), so the field does not keep an activity.
     */
    Context appContext;
    WeakReference callbackRef;
    /**
     * License bytes of a LicenseConfig, or null for other config types; set just before InitTask
     * starts.
     */
    byte[] licenseData;
    InitParams initParams;
    /**
     * Handler added to the root java.util.logging logger while file logging runs; while it is
     * null, stopLogging does nothing.
     */
    private FileHandler logFileHandler;
    /**
     * Chosen in startLogging when null. stopLogging clears it only if a handler was open, so after
     * a failed open the same file is tried again.
     */
    private File logFile;

    protected DocumentReaderCore() {
        processingEngine = new CoreProcessor();
    }

    protected interface ResultCallback {
        void onComplete(boolean coreReady, ReaderError error);
    }

    /**
     * Gives the listener no error when ready and a code 0 error when not.
     */
    private static void notifyNativeReady(ResultCallback listener, boolean ready) {
        listener.onComplete(ready, ready ? null : new ReaderError(0, "Cannot create native wrapper"));
    }

    /**
     * Runs on a worker thread. It installs the database first, then checks the wrapper singleton
     * and reports on the main executor, so the listener runs on the UI thread.
     */
    private void createNativeWrapper(Context context, InitConfig config, ResultCallback listener) {
        DatabaseInstaller.install(context, filesPath, config);
        final boolean wrapperReady = CoreWrapper.getInstance() != null;

        ContextCompat.getMainExecutor(context)
                .execute(() -> notifyNativeReady(listener, wrapperReady));
    }

    /**
     * Each failure clears initCallback, so a later initialize can start again, and reports to the
     * callback captured when the run began. On success the license bytes and paths are stored and
     * InitTask runs on a new thread; its outcome comes back through InitializationListener to
     * initCallback.
     */
    private void finishInitialization(InitCallback callback, InitConfig config,
                                      Context context, boolean success, ReaderError error) {
        Logger2.log("completed prepareInitialization");
        if (error != null) {
            initCallback = null;
            callback.onComplete(false, new ReaderError(0, "Cannot create native wrapper"));
            return;
        }
        if (!success) {
            initCallback = null;
            callback.onComplete(false, new ReaderError(500, "Native wrapper is not ready"));
            return;
        }
        // A LicenseConfig must carry license bytes and a BluetoothConfig a device; other config
        // types pass both checks.
        if (config instanceof LicenseConfig && ((LicenseConfig) config).getLicense() == null) {
            Logger2.log("Result_License passed is null, exiting");
            initCallback = null;
            callback.onComplete(isInitialized(),
                        new ReaderError(400, "License passed is null"));
            return;
        }
        if (config instanceof BluetoothConfig
                && ((BluetoothConfig) config).getDevice() == null) {
            Logger2.log("Failure to get hardwareID from bluetooth device");
            initCallback = null;
            callback.onComplete(isInitialized(),
                        new ReaderError(400,
                                "Failure to get hardwareID from bluetooth device"));
            return;
        }
        // Paths were already set in prepareAndRun, so InitParams gets real folders here.
        licenseData = config instanceof LicenseConfig ? ((LicenseConfig) config).getLicense() : null;
        initParams = new InitParams(externalPath, filesPath);
        new Thread(new InitTask(context, config, new InitializationListener(this))).start();
    }

    private void initializeWithConfig(Context context, InitConfig config, InitCallback callback) {
        initializeCore(context, config, (success, error) -> finishInitialization(callback, config, context, success, error));
    }

    /**
     * With action 0 and manual crop turned on in the tracker, the result goes to
     * handleBackgroundProcessing, which may open the crop screen; otherwise the caller gets it
     * unchanged.
     */
    private void dispatchProcessingResult(Context context, ProcessCallback callback,
                                          int userAction, ProcessingResults results, ReaderError error) {
        if (userAction == 0 && DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled()) {
            handleBackgroundProcessing(context, callback, userAction, results, error);
        } else {
            callback.onProcessingCompleted(userAction, results, error);
        }
    }

    /**
     * Same routing as dispatchProcessingResult, reached from processBitmapWithContext.
     */
    private void dispatchProcessingResultAlt(Context context, ProcessCallback callback,
                                             int userAction, ProcessingResults results, ReaderError error) {
        if (userAction == 0 && DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled()) {
            handleBackgroundProcessing(context, callback, userAction, results, error);
        } else {
            callback.onProcessingCompleted(userAction, results, error);
        }
    }

    private static void deliverResult(ProcessCallback callback, int action,
                                      ProcessingResults results, ReaderError error) {
        callback.onProcessingCompleted(action, results, error);
    }

    /**
     * Delivery goes through the main looper whatever thread the client's reply arrives on, so the
     * caller's callback runs on the UI thread.
     */
    private static void postResultToMainThread(ProcessCallback callback, int action,
                                               ProcessingResults results, ReaderError error) {
        new Handler(Looper.getMainLooper())
                .post(() -> deliverResult(callback, action, results, error));
    }

    /**
     * Paths are set first because migrateDatabase and LogFolder build on them; only then is the
     * action handed to the main executor.
     */
    private void prepareAndRun(Context context, Runnable action) {
        initApplicationPath(context);
        migrateDatabase(context);
        LogFolder.setFolder(videoPath);
        ContextCompat.getMainExecutor(context)
                .execute(action);
    }

    /**
     * Sends the raw bytes as a request with one image, built from the reader settings and device
     * info.
     */
    private void processEncodedImage(byte[] encoded, RequestParams params,
                                     ProcessCallback callback, ProcessClient client) {
        // NO_WRAP keeps line breaks out of the encoded image inside the JSON.
        String base64Image = Base64.encodeToString(encoded, Base64.NO_WRAP);
        String[] images = new String[]{base64Image};

        DocumentReaderImpl instance = DocumentReaderImpl.getInstance();
        String requestJson = RequestFactory.buildRequest(params, instance.getSettings(),
                ScanPolicy.getDeviceInfo(), images);
        sendRequest(requestJson, callback, client);
    }

    /**
     * Encodes in array order, so image i of the request is bitmaps[i]; an empty array gives a
     * request with no images.
     */
    private void processBitmapsRequest(Bitmap[] bitmaps, RequestParams params,
                                       ProcessCallback callback, ProcessClient client) {
        String[] encodedImages = new String[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            encodedImages[i] = FileUtils.encodeBitmap(bitmaps[i], ScanPolicy.getDeviceInfo());
        }

        DocumentReaderImpl instance = DocumentReaderImpl.getInstance();
        String requestJson = RequestFactory.buildRequest(params, instance.getSettings(),
                ScanPolicy.getDeviceInfo(), encodedImages);
        sendRequest(requestJson, callback, client);
    }

    private void runImageDatasRequest(RequestParams params, ImageInputData[] images,
                                      ProcessCallback callback, ProcessClient client) {
        DocumentReaderImpl instance = DocumentReaderImpl.getInstance();
        String requestJson = RequestFactory.buildImageRequest(params, instance.getSettings(),
                ScanPolicy.getDeviceInfo(), images);
        sendRequest(requestJson, callback, client);
    }

    /**
     * Reports the NFC outcome when a callback was stored, then detaches tag, requester and
     * listener so the next read starts without them.
     */
    private void handleNfcResult(NfcResultCallback storedCallback, int action,
                                 ProcessingResults results, ReaderError error) {
        if (storedCallback != null) {
            storedCallback.onProcessingCompleted(action, results, error);
        }
        transceiver.nfcTag = null;
        transceiver.certificateRequester = null;
        transceiver.statusListener = null;
    }

    /**
     * Called on the worker thread; the client's reply is passed on to the main looper.
     */
    private void sendRequest(String requestJson, ProcessCallback callback, ProcessClient client) {
        client.process(requestJson, (action, results, error) ->
                postResultToMainThread(callback, action, results, error));
    }

    /**
     * Reverses the CrashHandler installed by startLogging. The previous handler comes back only
     * when the current default is a CrashHandler that has one; otherwise the default is left
     * alone.
     */
    private void restoreUncaughtHandler() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler instanceof CrashHandler) {
            CrashHandler crashHandler = (CrashHandler) currentHandler;
            Thread.UncaughtExceptionHandler previousHandler = crashHandler.getPreviousHandler();
            if (previousHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            }
        }
    }

    /**
     * A null request gives null bitmaps to the validator, which decides whether to go on. After
     * validation the engine is claimed, then the bitmaps are either sent remotely (license) or
     * recognized on the device.
     */
    protected void processBitmaps(ImageRequest request, ProcessCallback callback) {
        Bitmap[] bitmaps = request != null ? request.getBitmaps() : null;
        if (!RequestValidator.validate(callback, ScanPolicy.getDeviceInfo(), bitmaps)) {
            return;
        }
        if (!tryBeginRecognition(callback)) {
            return;
        }

        RequestContext requestContext = new RequestContext(
                DocumentReaderImpl.getInstance().getTracker(), request.getSessionId());
        if (ScanPolicy.hasLicense()) {
            runBitmapsAsync(bitmaps, requestContext, callback);
        } else {
            processingEngine.recognizeBitmaps(bitmaps, requestContext, callback);
        }
    }

    /**
     * Wraps the callback so a result with action 0 can lead into manual crop through
     * dispatchProcessingResult.
     */
    protected void processByteArrayWithContext(Context context, ImageRequest request, ProcessCallback callback) {
        byte[] bytes = request != null ? request.getBytes() : null;
        if (!RequestValidator.validateRequest(callback, request, ScanPolicy.getDeviceInfo(), bytes)) {
            return;
        }
        processByteArray(request, (code, results, error) ->
                dispatchProcessingResult(context, callback, code, results, error));
    }

    protected void processByteArray(ImageRequest request, ProcessCallback callback) {
        byte[] bytes = request != null ? request.getBytes() : null;
        if (!RequestValidator.validateBytes(callback, ScanPolicy.getDeviceInfo(), bytes, request)) {
            return;
        }
        if (!tryBeginRecognition(callback)) {
            return;
        }

        // Used only without a license; with a license the context is keyed by the device key
        // instead of the tracker.
        RequestContext baseContext = new RequestContext(
                DocumentReaderImpl.getInstance().getTracker(), request.getSessionId());
        if (ScanPolicy.hasLicense()) {
            RequestContext customContext = new RequestContext(
                    ScanPolicy.getDeviceInfo().getDeviceKey(), request.getSessionId());
            runByteArrayAsync(bytes, customContext, callback);
        } else {
            processingEngine.recognizeBinary(bytes, baseContext, callback);
        }
    }

    /**
     * Same wrapping as processByteArrayWithContext, so a result with action 0 can open manual
     * crop.
     */
    protected void processBitmapWithContext(Context context, ImageRequest request, ProcessCallback callback) {
        Bitmap bitmap = request != null ? request.getBitmap() : null;
        if (!RequestValidator.validateBitmap(callback, ScanPolicy.getDeviceInfo(), bitmap, request)) {
            return;
        }
        processBitmap(request, (code, results, error) ->
            dispatchProcessingResultAlt(context, callback, code, results, error));
    }

    protected void processBitmap(ImageRequest request, ProcessCallback callback) {
        Bitmap bitmap = request != null ? request.getBitmap() : null;
        if (!RequestValidator.validateBitmap(callback, ScanPolicy.getDeviceInfo(), bitmap, request)) {
            return;
        }
        // Gives the engine the frame size taken from the bitmap's own width and height.
        FrameParams imageSize = new FrameParams(bitmap.getWidth(), bitmap.getHeight(), 254);
        RequestContext context = new RequestContext(
                imageSize, DocumentReaderImpl.getInstance().getTracker(), request.getSessionId());
        processBitmapRequest(bitmap, context, callback);
    }

    protected void processImageDatasInput(ImageRequest request, ProcessCallback callback) {
        ImageInputData[] inputs = request != null ? request.getImageInputs() : null;
        if (!RequestValidator.validateImageInputs(callback, ScanPolicy.getDeviceInfo(), inputs)) {
            return;
        }
        if (!tryBeginRecognition(callback)) {
            return;
        }
        if (ScanPolicy.hasLicense()) {
            RequestContext baseContext = new RequestContext(
                    ScanPolicy.getDeviceInfo().getDeviceKey(), request.getSessionId());
            runImageDatasAsync(baseContext, inputs, callback);
        } else {
            RequestContext baseContext = new RequestContext(
                    DocumentReaderImpl.getInstance().getTracker(), request.getSessionId());
            processingEngine.recognizeImages(inputs, baseContext, callback);
        }
    }

    /**
     * Reports to the callback stored by setPendingCallback for the active session.
     */
    protected void notifyResult(int status, ProcessingResults results, ReaderError error) {
        dispatchCallback(currentCallback, status, results, error);
    }

    /**
     * Passes the reader's current results field along with the status.
     */
    protected void notifyStatus(int status, ReaderError error) {
        notifyResult(status, results, error);
    }

    /**
     * Statuses 3 and 6 reset state before the callback runs, so currentCallback is already null
     * inside it. A null callback still gets the reset.
     */
    protected void dispatchCallback(ProcessCallback callback, int status,
                                    ProcessingResults results, ReaderError error) {
        if (status == 3 || status == 6) {
            resetState();
        }
        if (callback != null) {
            callback.onProcessingCompleted(status, results, error);
        }
    }

    /**
     * Reads currentCallback before resetState clears it, notifies it, and only then finishes the
     * activity.
     */
    protected void finishActivityWithResult(Activity activity, int status,
                                            ProcessingResults results, ReaderError error) {
        ProcessCallback callback = currentCallback;
        resetState();
        dispatchCallback(callback, status, results, error);
        activity.finish();
    }

    protected void finishActivity(Activity activity, int status, ReaderError error) {
        finishActivityWithResult(activity, status, results, error);
    }

    /**
     * Copies db.dat from external to internal storage only when the internal copy is missing, so
     * an existing internal database is kept. It then checks resource.dat and removes an old db
     * directory.
     */
    protected void migrateDatabase(Context context) {
        Logger2.log("performMigration");
        File externalDb = new File(externalPath + "/db.dat");
        File internalDb = new File(filesPath + "/db.dat");
        if (externalDb.exists() && !internalDb.exists()) {
            FileUtils.copyFile(externalPath, "db.dat", filesPath);
        }
        FileUtils.checkFile(filesPath + "/resource.dat");
        String legacyPath = filesPath + "/db";
        File legacyDir = new File(legacyPath);
        if (legacyDir.isDirectory() && legacyDir.exists()) {
            FileUtils.deleteDirectory(legacyPath);
        }
    }

    /**
     * Returns false and reports action 4 while processingEngine is enabled; otherwise it calls
     * startSession and lets the caller go on. The frame and core-image entries skip this check and
     * go straight to the engine.
     */
    protected boolean tryBeginRecognition(ProcessCallback callback) {
        if (processingEngine.isEnabled()) {
            callback.onProcessingCompleted(
                    4,
                    null,
                    new ReaderError("Recognition already in process")
            );
            return false;
        }
        startSession();
        return true;
    }

    /**
     * Path setup and migration touch the disk, so they run on a new thread; doAfter still runs on
     * the main executor.
     */
    protected void prepareInitialization(Context context, Runnable doAfter) {
        Logger2.log("prepareInitialization");
        new Thread(() -> prepareAndRun(context, doAfter)).start();
    }

    /**
     * With a license, the new context keeps the tracker and session and adds the device key, and
     * the single bitmap is sent as a one-element array.
     */
    protected void processBitmapRequest(Bitmap bitmap, RequestContext context, ProcessCallback callback) {
        if (!RequestValidator.validateBitmapRequest(callback, ScanPolicy.getDeviceInfo(), bitmap, context)) {
            return;
        }
        if (!tryBeginRecognition(callback)) {
            return;
        }

        if (ScanPolicy.hasLicense()) {
            RequestContext requestContext = new RequestContext(
                context.getTracker(), ScanPolicy.getDeviceInfo().getDeviceKey(), context.getSessionId());
            runBitmapsAsync(new Bitmap[]{bitmap}, requestContext, callback);
        } else {
            processingEngine.recognizeBitmap(12104, bitmap, context, callback);
        }
    }

    /**
     * Differs from processCoreImages only in passing 12104, the value processBitmapRequest also
     * uses, where processCoreImages passes 12101.
     */
    protected void processCoreImagesRequest(CoreImageData[] coreImages, FrameParams imageSize,  ProcessCallback callback) {
        if (!RequestValidator.validateInput(callback, coreImages, imageSize)) {
            return;
        }
        RequestContext context = new RequestContext(imageSize, DocumentReaderImpl.getInstance().getTracker());
        processingEngine.recognizeCoreImages(12104, coreImages, context, callback);
    }

    /**
     * Returns the engine's answer, or false when validation fails, so the caller knows whether the
     * frame was taken.
     */
    protected boolean submitBitmap(Bitmap bmp, FrameParams imageSize, ProcessCallback callback) {
        if (!RequestValidator.validateInput(callback, bmp, imageSize)) {
            return false;
        }
        RequestContext context = new RequestContext(imageSize, DocumentReaderImpl.getInstance().getTracker());
        return processingEngine.recognizeBitmap(12101, bmp, context, callback);
    }

    /**
     * Hands the frame bytes and size to the engine without a RequestContext.
     */
    public void processRawBytes(byte[] frameBytes, FrameParams imgSize, ProcessCallback callback) {
        if (!RequestValidator.validateInput(callback, frameBytes, imgSize)) {
            return;
        }
        processingEngine.recognizeFrame(frameBytes, imgSize, callback);
    }

    protected void processCoreImages(CoreImageData[] coreImages, FrameParams imageSize, ProcessCallback callback) {
        if (!RequestValidator.validateInput(callback, coreImages, imageSize)) {
            return;
        }
        RequestContext context = new RequestContext(imageSize, DocumentReaderImpl.getInstance().getTracker());
        processingEngine.recognizeCoreImages(12101, coreImages, context, callback);
    }

    protected void setPendingCallback(ProcessCallback callback) {
        currentCallback = callback;
    }

    /**
     * True only when all four files pass checkFile; evaluation stops at the first failure.
     */
    boolean checkDatabaseFiles(String basePath) {
        return FileUtils.checkFile(basePath + "/temp/db.dat")
                && FileUtils.checkFile(basePath + "/update/db.dat")
                && FileUtils.checkFile(basePath + "/db.dat")
                && FileUtils.checkFile(basePath + "/resource.dat");
    }

    /**
     * The client is built on the calling thread and the request runs on a new one. Action 7 goes
     * to the callback at once, before any result; the final result arrives later through the main
     * looper.
     */
    protected void runImageDatasAsync(RequestParams params, ImageInputData[] images, ProcessCallback callback) {
        ProcessClient client = new ProcessClient.Builder(
                ScanPolicy.getDeviceInfo()).build();
        new Thread(() -> runImageDatasRequest(params, images, callback, client)).start();
        callback.onProcessingCompleted(7, null, null);
    }

    protected void runByteArrayAsync(byte[] bytes, RequestParams params, ProcessCallback callback) {
        ProcessClient client = new ProcessClient.Builder(
                ScanPolicy.getDeviceInfo()).build();
        new Thread(() -> processEncodedImage(bytes, params, callback, client)).start();
        callback.onProcessingCompleted(7, null, null);
    }

    protected void runBitmapsAsync(Bitmap[] bitmaps, RequestParams params, ProcessCallback callback) {
        ProcessClient client = new ProcessClient.Builder(
                ScanPolicy.getDeviceInfo()).build();
        new Thread(() -> processBitmapsRequest(bitmaps, params, callback, client)).start();
        callback.onProcessingCompleted(7, null, null);
    }

    /**
     * Any handler that is still open is closed first. Logging starts only when the tracker's
     * debugEnabled is true, and null counts as off. A service run writes a timestamped file under
     * externalPath/tmp; otherwise it writes a fixed name in the tracker's log folder.
     */
    protected void startLogging(boolean isService) {
        stopLogging();
        if (getTracker().debugEnabled == null || !getTracker().debugEnabled) {
            return;
        }
        if (logFile == null) {
            if (isService) {
                File tmpDir = new File(externalPath + "/tmp");
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                String timestamp = formatter.format(new Date(System.currentTimeMillis()));
                logFile = new File(tmpDir, "android_log_" + timestamp + ".txt");
            } else {
                logFile = new File(getTracker().logFolder, "android_log.txt");
            }
        }
        try {
            // Installed before the file is opened; resetState later puts back its previous handler
            // through restoreUncaughtHandler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            Logger manager = LogManager.getLogManager().getLogger("");
            int sizeLimit = 15728640;
            // FileHandler limit of 15728640 bytes (15 × 1024 × 1024) per file, one file, appending
            // to what is already there.
            logFileHandler = new FileHandler(logFile.getAbsolutePath(), sizeLimit, 1, true);
            logFileHandler.setFormatter(new LogFormatter());
            manager.addHandler(logFileHandler);
            Logger2.setLogger(manager);
            Logger2.enabled = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs manual crop turned on and earlier results; each failure reports action 4 with code
     * 500. On success the callback becomes pending, file logging starts, and the crop activity
     * opens. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    void startManualCrop(Context context, ProcessCallback callback) {
        if (!RequestValidator.validateContext(context, callback, manualCrop)) {
            return;
        }
        if (!DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled()) {
            callback.onProcessingCompleted(
                    4,
                    null,
                    new ReaderError(500,
                            "ManualCrop setting is not turn on in the processParams")
            );
            return;
        }
        if (results == null) {
            callback.onProcessingCompleted(
                    4,
                    null,
                    new ReaderError(500,
                            "Latest document reader results are empty")
            );
            return;
        }
        try {
            setPendingCallback(callback);
            startLogging(false);
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logException(e);
            callback.onProcessingCompleted(
                    4,
                    null,
                    new ReaderError(e)
            );
            // A failed launch resets state, dropping the pending callback and the logging that
            // were just set up.
            resetState();
        }
    }

    void handleBackgroundProcessing(Context context, ProcessCallback callback,
                                    int status, ProcessingResults results, ReaderError error) {
        // Below API 31, an app that is not resumed gets error 700 with the original results
        // instead of the crop screen. From API 31 on, the crop screen is tried.
        if (Build.VERSION.SDK_INT < 31 && !isAppResumed(context)) {
            callback.onProcessingCompleted(status, results, new ReaderError(700,
                    "Processing error when app is in background"));
        } else {
            startManualCrop(context, callback);
        }
    }

    /**
     * Counts the app as resumed when the context is not a LifecycleHolder or the lookup throws, so
     * the crop screen is then tried.
     */
    private boolean isAppResumed(Context context) {
        boolean resumed;
        try {
            resumed = ((LifecycleHolder) context).getLifecycleOwner().getCurrentState()
                .isAtLeast(Lifecycle.State.RESUMED);
        } catch (Exception e) {
            return true;
        }
        return resumed;
    }

    /**
     * The listeners are stored before the busy check. If the engine is already enabled no read
     * starts, and they stay attached until handleNfcResult or clearTransceiver removes them.
     */
    protected void startNfcProcessing(IUniversalNfcTag nfcTag, NfcResultCallback callback,
                                      CertificateRequester certificateRequester) {
        transceiver.statusListener = callback;
        transceiver.certificateRequester = certificateRequester;
        transceiver.nfcTag = nfcTag;
        if (processingEngine.isEnabled()) {
            return;
        }
        RfidStateHolder.nfcReadingActive = false;
        processingEngine.processRfidAsync(nfcTag,
            (action, results, error) -> handleNfcResult(callback, action, results, error));
    }

    /**
     * Ends a session: drops the pending callback and click listener, detaches NFC listeners,
     * clears both flags, closes the log file and puts back the earlier crash handler.
     */
    void resetState() {
        currentCallback = null;
        clickListener = null;
        clearTransceiver();
        manualCrop = false;
        processingFlag = false;
        stopLogging();
        restoreUncaughtHandler();
    }

    /**
     * Does nothing until InitTask has supplied a transceiver.
     */
    protected void clearTransceiver() {
        if (transceiver == null) {
            return;
        }
        transceiver.certificateRequester = null;
        transceiver.nfcTag = null;
        transceiver.statusListener = null;
    }

    /**
     * A null context fails at once, and an existing wrapper reports true at once. Otherwise it
     * sets paths, creates the wrapper, applies the tracker's debug mode and installs the database
     * on a worker thread. Early outcomes reach the listener on the calling thread, later ones on
     * the main executor.
     */
    protected void initializeCore(Context context, InitConfig config, ResultCallback listener) {
        if (context == null) {
            listener.onComplete(false, new ReaderError("Context cannot be null"));
            return;
        }
        appContext = context.getApplicationContext();
        if (CoreWrapper.getInstance() != null) {
            listener.onComplete(true, null);
            return;
        }

        try {
            DocumentReaderImpl.getInstance().initApplicationPath(context);
            CoreWrapper.createInstance();
            DocumentReaderImpl instance = DocumentReaderImpl.getInstance();
            instance.setDebugMode(instance.getTracker().isDebugMode());
        } catch (Exception e) {
            Logger2.logException(e);
            listener.onComplete(false, new ReaderError(e));
            return;
        }

        new Thread(() -> createNativeWrapper(context, config, listener)).start();
    }

    /**
     * Empties the static URL, token and device-info caches held by RequestFactory and ScanPolicy.
     */
    protected void clearStaticState() {
        RequestFactory.cachedUrl = null;
        RequestFactory.cachedToken = null;
        ScanPolicy.setCachedInfo(null);
    }

    /**
     * Unhooks Logger2, removes the handler from the root logger and closes it so the log file is
     * released.
     */
    protected void stopLogging() {
        if (logFileHandler == null) {
            return;
        }
        Logger2.setLogger(null);
        LogManager.getLogManager().getLogger("").removeHandler(logFileHandler);
        logFileHandler.close();
        logFileHandler = null;
        logFile = null;
    }

    /**
     * The broadcast is limited to this app's package, so only its own receivers get the finish
     * action; state is reset afterwards.
     */
    protected void broadcastFinish(Context context) {
        Intent intent = new Intent(BaseActivity.ACTION_FINISH);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        resetState();
    }

    /**
     * Each path is set only while null, so repeated calls keep the first values. If
     * getExternalFilesDir returns null, new File(null, name) gives a path made of the name alone.
     */
    protected void initApplicationPath(Context context) {
        Logger2.log("initApplicationPath");
        if (externalPath == null) {
            File externalDir = context.getExternalFilesDir(null);
            externalPath = new File(externalDir, "Regula").getPath();
        }
        if (filesPath == null) {
            File filesDir = context.getFilesDir();
            filesPath = new File(filesDir, "Regula").getPath();
        }
        if (videoPath == null) {
            File filesDir = context.getFilesDir();
            videoPath = new File(filesDir, "ProcessingVideo").getPath();
        }
    }

    /**
     * A null callback is only logged; an already initialized reader, a null context or a null
     * config each report an error. If a run is already pending, the new callback replaces
     * initCallback and no second run starts. Early failures in finishInitialization still go to
     * the callback captured by the first run.
     */
    protected void initialize(Context context, InitConfig config, InitCallback callback) {
        if (callback == null) {
            Logger2.log("===IDocumentReaderInitCompletion is null===");
            return;
        }
        if (isInitialized()) {
            Logger2.log("===Document Reader initialized already===");
            callback.onComplete(isInitialized(),
                    new ReaderError(500, "Document Reader initialized already"));
            return;
        }
        Logger2.log("===Document Reader init started===");
        if (context == null) {
            Logger2.log("Context passed is null, exiting");
            callback.onComplete(isInitialized(),
                    new ReaderError(400, "Context passed is null"));
            return;
        }
        if (config == null) {
            Logger2.log("Config passed is null, exiting");
            callback.onComplete(isInitialized(),
                    new ReaderError(400, "Config passed is null"));
            return;
        }

        boolean alreadyPending = initCallback != null;
        initCallback = callback;
        if (alreadyPending) {
            return;
        }

        prepareInitialization(context, () -> initializeWithConfig(context, config, callback));
    }

    /**
     * The application context the reader was started with; null before.
     */
    public Context getContext() {
        return appContext;
    }

    WeakReference getActivityReference() {
        return activityRef;
    }

    String getLocalizedString(Context context, String language, int id) {
        return context.getString(id);
    }

    /**
     * Dispatches download progress, completion and error messages to the listeners.
     */
    protected static class ServiceMessageHandler
            extends Handler {
        /**
         * Each constructor sets one listener and leaves the other null, so a handler delivers only
         * progress and completion messages, or only error messages.
         */
        ProgressCallback progressListener;
        ErrorCallback errorListener;

        protected ServiceMessageHandler(ProgressCallback progressListener) {
            this.progressListener = progressListener;
        }

        protected ServiceMessageHandler(ErrorCallback errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public void handleMessage(Message message) {
            // arg1: 1 = progress, 2 = completion, 3 = error
            switch (message.arg1) {
                case 1:
                    // arg2 carries the progress value.
                    if (progressListener != null) progressListener.onProgress(message.arg2);
                    break;
                case 2:
                    if (progressListener != null) {
                        Bundle data = (Bundle) message.obj;
                        // The bundle's status, message and error are wrapped in DownloadResult,
                        // but only status and error reach onResult.
                        DbDownloadService.DownloadResult result = new DbDownloadService.DownloadResult(
                                data.getBoolean("status"),
                                data.getString("message"),
                                (ReaderError) data.getSerializable("exception_message")
                        );
                        progressListener.onResult(result.status, result.exception);
                    }
                    break;
                case 3:
                    if (errorListener != null) {
                        Bundle data = (Bundle) message.obj;
                        // A message without a bundle passes null to ErrorMessage.fromMessage.
                        ErrorMessage errorMessage = ErrorMessage.fromMessage(data != null ? data.getString("message") : null);
                        errorListener.onError(errorMessage);
                    }
                default:
                    break;
            }
        }
    }
}
