/*
 * Runs document-recognition requests against the native core through CoreWrapper and reports the
 * parsed answers. Each recognize entry point returns early while isEnabled() is true; otherwise it
 * hands a ResultSupplier to executeAsync, which runs it on the background executor. The supplier
 * turns the input (bitmap, image list, raw bytes or camera frame) into bytes plus a JSON params
 * string from ParamsBuilder and calls the core. parseAndNotify then parses the answer, stores it
 * on DocumentReaderImpl, clears ParamsBuilder's static cache and calls the ProcessCallback on the
 * main executor. The RFID path fetches results after setting reprocessing params, and
 * initialization, process params, session log folder and reset are sent synchronously on the
 * caller's thread.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.util.Base64;

import callbacks.TccCallback;

import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.ImageInputData;

import config.Tracker;
import config.Settings;

import errors.ReaderError;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callbacks.ProcessCallback;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.ResultParser;

import processing.ReprocessingParams;
import processing.TccParams;

import requests.FetchParamsBuilder;
import requests.FrameParams;
import requests.InitParams;
import requests.ParamsBuilder;
import requests.ReprocessingParamsBuilder;
import processing.RequestParams;

import com.ralnevio.documentreader.api.ProcessingResults;

class CoreProcessor extends ExecutorBase {

    /**
     * Deferred core call. Its getText runs on the background executor, not when the lambda is
     * created, so input conversion and the core call both stay off the calling thread.
     */
    private interface ResultSupplier {
        String getText();
    }

    /**
     * Used by initializeCore, which passes (cacheValid, needSync): true, true means the core gave
     * a non-empty answer that set downloadDbJson.
     */
    interface ResultCallback {
        void onResult(boolean success, boolean hasData);
    }

    /**
     * Returned in place of the core's answer once a failed conversion has told the listener;
     * nothing more is reported then.
     */
    private static final String LISTENER_NOTIFIED = new String();

    /**
     * Maps the core's numeric action to a boolean for TCC callers: only action 0 counts as
     * success, and any error parsed from the answer is passed along unchanged.
     */
    private static void notifyCallback(int action, TccCallback tccCallback, ReaderError error) {
        Logger2.debug("Notify document reader completion with action: " + action);
        tccCallback.onResult(action == 0, error);
    }

    /**
     * Runs on the background executor. It calls the supplier, parses the text with parseTccResult
     * and posts the outcome to the main executor. Unlike parseAndNotify, it does not check for
     * LISTENER_NOTIFIED and does not clear ParamsBuilder's cache.
     */
    private void processTccResult(ResultSupplier resultSupplier, TccCallback tccCallback) {
        long start = System.currentTimeMillis();

        String text = resultSupplier.getText();
        Logger2.debug("TCC Result: " + text);
        Logger2.debug("TCC Processing finished in: " + (System.currentTimeMillis() - start) + " ms");
        Map result = ResultParser.parseTccResult(text);
        // The parsed map must contain an Integer under "action"; the cast and the unboxing fail
        // otherwise.
        int action = (Integer) result.get("action");
        ReaderError error = result.containsKey("error") ? (ReaderError) result.get("error") : null;

        getMainExecutor().execute(() -> notifyCallback(action, tccCallback, error));
        Logger2.debug("TCC Processing completed");
    }

    /**
     * Already runs on the background executor (see processRfidAsync). The tag is connected and its
     * transceive timeout is raised to at least 15000 before results are fetched; a higher existing
     * timeout is kept as it is.
     */
    private void processRfidTag(IUniversalNfcTag uTag, ProcessCallback listener) {
        uTag.connect();
        if (uTag.getTransceiveTimeout() < 15000) {
            uTag.setTransceiveTimeout(15000);
        }

        // Queues a second background task, whose answer comes from fetchResults rather than from
        // any image. finishRfidRead wraps the listener so the RFID code can be patched before the
        // listener sees the results.
        executeAsync((action, processingResults, error) -> {
            finishRfidRead(listener, action, processingResults, error);
        }, this::fetchResults);
    }

    /**
     * Called on the main executor through notifyActionComplete. A pending RfidState's resultCode
     * overwrites results.rfidResult; for example, a parsed rfidResult of 1 with a pending code of
     * 3 is reported as 3.
     */
    private static void finishRfidRead(ProcessCallback listener, int action, ProcessingResults results, ReaderError error) {
        RfidStateHolder.RfidState state = RfidStateHolder.pendingRfidState;
        if (state != null) {
            int correctRfidCode = state.resultCode;
            if (results != null) {
                Logger2.debug("Replaced rfidResult code from " + results.rfidResult + " to " + correctRfidCode);
                results.rfidResult = correctRfidCode;
            }
            // Cleared even when results is null, so a pending state affects at most one completed
            // read.
            RfidStateHolder.pendingRfidState = null;
        }

        listener.onProcessingCompleted(action, results, error);
    }

    /**
     * The bytes are Base64-encoded without line breaks and carried inside the params string, so
     * the core is called with a null image buffer.
     */
    private String processBinary(byte[] imageData, RequestParams rfidParams) {
        String encodedData = Base64.encodeToString(imageData, Base64.NO_WRAP);
        return processBinaryString(encodedData, rfidParams);
    }

    /**
     * Each of the notify helpers reports action 4 with null results. Here the prepared ReaderError
     * is passed through; the others wrap the caught throwable in a new ReaderError.
     */
    private static void notifyError(ProcessCallback listener, ReaderError error) {
        listener.onProcessingCompleted(4, null, error);
    }

    private static void notifyException(ProcessCallback listener, Exception e) {
        listener.onProcessingCompleted(4, null, new ReaderError(e));
    }

    /**
     * On conversion failure the cached params are cleared and the listener is told on the main
     * executor, and the core is not called. An out-of-memory error maps to ReaderError 1000.
     */
    private String processBitmap(Bitmap bitmap, ProcessCallback listener, RequestParams requestParams, int command) {
        byte[] imageData = null;
        try {
            imageData = com.ralnevio.documentreader.api.internal.utils.BitmapUtils.toBytes(bitmap);
        } catch (OutOfMemoryError e) {
            Logger2.debug(e.getMessage());
            ReaderError error = new ReaderError(1000);
            error.initCause(e);
            clearCoreCache();
            getMainExecutor().execute(() -> notifyError(listener, error));
            return LISTENER_NOTIFIED;
        } catch (Exception e) {
            Logger2.error(e);
            clearCoreCache();
            getMainExecutor().execute(() -> notifyException(listener, e));
            return LISTENER_NOTIFIED;
        }
        // Conversion succeeded, so the bitmap's bytes go to the core under the caller's command.
        return runFrameCommand(imageData, requestParams, command);
    }

    private String processCoreImages(CoreImageData[] coreImagesData, RequestParams requestParams, int command) {
        return processCoreData(coreImagesData, requestParams, command);
    }

    /**
     * Frames always use command 12101, whatever mode the caller might have used for bitmaps.
     */
    private String processFrame(byte[] imageData, FrameParams frameParams) {
        return runFrameCommand(imageData, frameParams, 12101);
    }

    private static void notifyOutOfMemory(ProcessCallback listener, OutOfMemoryError e) {
        listener.onProcessingCompleted(4, null, new ReaderError(e));
    }

    private static void notifyFailure(ProcessCallback listener, Exception e) {
        listener.onProcessingCompleted(4, null, new ReaderError(e));
    }

    /**
     * Builds one CoreImageData per non-null input. A Bitmap takes priority over raw bytes, and
     * entries left with null bytes or a non-positive width or height are dropped without notice.
     * If every entry is dropped, an empty array still goes to the core.
     */
    private String processImageInputs(ImageInputData[] images, ProcessCallback listener, RequestParams requestParams) {
        final List resultImages = new ArrayList();
        for (ImageInputData image : images) {
            if (image != null) {
                CoreImageData resultImage = new CoreImageData();

                // A failed conversion aborts the whole batch: the cache is cleared, the listener
                // is told once, and the remaining images are not looked at.
                if (image.getBitmap() != null) {
                    try {
                        resultImage.imgBytes = com.ralnevio.documentreader.api.internal.utils.BitmapUtils.toBytes(image.getBitmap());
                    }  catch (OutOfMemoryError e) {
                        Logger2.debug(e.getMessage());
                        clearCoreCache();
                        getMainExecutor().execute(() -> notifyOutOfMemory(listener, e));
                        return LISTENER_NOTIFIED;
                    } catch (Exception e) {
                        Logger2.error(e);
                        clearCoreCache();
                        getMainExecutor().execute(() -> notifyFailure(listener, e));
                        return LISTENER_NOTIFIED;
                    }
                    // Dimensions come from the bitmap itself here, while raw-byte inputs use the
                    // width and height stored on the ImageInputData.
                    resultImage.width = image.getBitmap().getWidth();
                    resultImage.height = image.getBitmap().getHeight();
                } else if (image.getImgBytes() != null){
                    resultImage.imgBytes = image.getImgBytes();
                    resultImage.width = image.getWidth();
                    resultImage.height = image.getHeight();
                }

                resultImage.type = image.getType();
                resultImage.light = image.getLight();
                resultImage.pageIndex = image.getPageIndex();
                if (resultImage.imgBytes != null && resultImage.width > 0 && resultImage.height > 0) {
                    resultImages.add(resultImage);
                }
            }
        }
        // The raw List needs a cast from toArray. A presized array fills it in place, so the
        // result keeps the input order of the kept images.
        CoreImageData[] coreData = (CoreImageData[]) resultImages.toArray(new CoreImageData[resultImages.size()]);

        // Image lists always go under command 12104, the same command processBinaryString uses.
        return processCoreData(coreData, requestParams, 12104);
    }

    private String processJson(JSONObject jsonObject) {
        return sendToCore(12522, null, jsonObject.toString());
    }

    // region sync methods
    private String processCommand(int command, String params) {
        return sendToCore(command, null, params);
    }

    /**
     * Every synchronous core call goes through this method or through processCoreData or
     * fetchResults. Any exception from the core is logged and turned into a null result, so
     * callers must handle null.
     */
    private String sendToCore(int command, byte[] imageData, String params) {
        Logger2.debug("Process data: Passing to CORE, command: " + command);
        String result;
        // enabled is true only while the core call is running. It is set back to false below even
        // when the call throws, because the exception is caught.
        enabled = true;
        long start = System.currentTimeMillis();

        Logger2.debug("Process data | InputParams: " + params);
        try {
            result = CoreWrapper.getInstance().processData(command, imageData, params);
        } catch (Exception e) {
            result = null;
            Logger2.error(e);
        }
        Logger2.debug(String.format("Process data: Received from CORE in %1$d ms", System.currentTimeMillis() - start));

        enabled = false;

        return result;
    }

    /**
     * Params are built from the request and the current Settings, with no inline data. The image
     * bytes go to the core as a separate buffer.
     */
    private String runFrameCommand(byte[] image, RequestParams requestParams, int command) {
        Logger2.debug("Process frame: Passing to CORE, command: " + command);

        long start = System.currentTimeMillis();

        String params = ParamsBuilder.build(requestParams, DocumentReaderImpl.getInstance().getSettings(), null);
        Logger2.debug("Frame | InputParams: " + params);
        String result = sendToCore(command, image, params);

        Logger2.debug(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - start));

        return result;
    }

    /**
     * Like sendToCore, but it passes an array of images. Each image buffer is padded to a multiple
     * of 4 bytes first, and the CoreImageData objects are changed in place.
     */
    private String processCoreData(CoreImageData[] coreImagesData, RequestParams requestParams, int command) {
        Logger2.debug("Process core image data: Passing to CORE, command: " + requestParams);
        String result = null;
        enabled = true;

        long start = System.currentTimeMillis();
        Settings docReaderSettings = DocumentReaderImpl.getInstance().getSettings();
        String params = ParamsBuilder.build(requestParams, docReaderSettings, null);
        Logger2.debug("Core image data | InputParams: " + params);
        for (CoreImageData coreImageData : coreImagesData) {
            if (coreImageData.imgBytes != null) {
                if (coreImageData.imgBytes.length % 4 != 0) {
                    Logger2.debug("ImageData length is not a multiple of 4");
                    // Zero-pads to the next multiple of 4. For example, 10 bytes gives 10 % 4 = 2,
                    // so the new array holds 10 + (4 - 2) = 12 bytes and the last 2 are zero.
                    ByteBuffer buffer = ByteBuffer.wrap(new byte[coreImageData.imgBytes.length + (4 - coreImageData.imgBytes.length % 4)]);
                    buffer.put(coreImageData.imgBytes);
                    coreImageData.imgBytes = buffer.array();
                }
            }
        }
        try {
            // On an exception, result stays null and enabled is still cleared below.
            result = CoreWrapper.getInstance().processImageData(command, coreImagesData, params);
        } catch (Exception e) {
            Logger2.error(e);
        }
        Logger2.debug(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - start));

        enabled = false;
        return result;
    }

    private String processBinaryString(String imageData, RequestParams rfidParams) {
        Logger2.debug("Process binary: Passing to CORE");
        long start = System.currentTimeMillis();

        // The Base64 data is the third build argument, so it ends up in the JSON params and not in
        // the image buffer.
        String params = ParamsBuilder.build(rfidParams, DocumentReaderImpl.getInstance().getSettings(), imageData);
        Logger2.debug("Binary | InputParams: " + params);
        String result = sendToCore(12104, null, params);

        Logger2.debug(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - start));

        return result;
    }

    /**
     * Reprocessing must be set up first, because it issues its own core command before results are
     * requested. The fetch params are built from the context, the tracker and the results
     * currently stored on DocumentReaderImpl.
     */
    private String fetchResults() {
        setupReprocessing();

        // Set again because setupReprocessing's call through sendToCore has already reset enabled
        // to false.
        enabled = true;
        String fetchResultsParams = FetchParamsBuilder.build(DocumentReaderImpl.getInstance().getContext(),
                DocumentReaderImpl.getInstance().getTracker(), DocumentReaderImpl.getInstance().results);

        long start = System.currentTimeMillis();
        String result = null;
        try {
            result = CoreWrapper.getInstance().getResults(fetchResultsParams);
        } catch (Exception e) {
            Logger2.error(e);
        }
        Logger2.debug(String.format("Process core image data: Received from CORE in %1$d ms",
                System.currentTimeMillis() - start));
        enabled = false;

        return result;
    }

    /**
     * Command 12523 is sent in both branches. Without tracker reprocessing params it is sent with
     * null params, and its answer is not logged.
     */
    private void setupReprocessing() {
        ReprocessingParams postProcessingParams = DocumentReaderImpl.getInstance().getTracker().getReprocessingParams();
        if (postProcessingParams == null) {
            processCommand(12523, null);
            return;
        }
        String reprocessingParams = ReprocessingParamsBuilder.build(postProcessingParams);
        Logger2.debug("Reprocessing params: " + reprocessingParams);
        String result = processCommand(12523, reprocessingParams);
        Logger2.debug("Result of set up reprocessing params: " + result);
    }
    // endregion sync methods

    private void clearCoreCache() {
        // ParamsBuilder keeps these between calls. Clearing them after each parsed answer and
        // after each failed conversion keeps one request's params or image from carrying into the
        // next.
        ParamsBuilder.cachedParams = null;
        ParamsBuilder.cachedImage = null;
    }

    /**
     * Returns at once. Both the supplier and the parsing run on the background executor, and the
     * callback is later called on the main executor.
     */
    private void executeAsync(ProcessCallback callback, ResultSupplier resultSupplier) {
        Logger2.debug("Processing started");
        getBackgroundExecutor().execute(() -> parseAndNotify(resultSupplier, callback));
    }

    /**
     * Unlike executeAsync, this path is used by setTccParams without a busy check.
     */
    private void processTccAsync(TccCallback tccCallback, ResultSupplier data) {
        Logger2.debug("Processing TCC params started");
        getBackgroundExecutor().execute(() -> processTccResult(data, tccCallback));
    }

    private static void notifyActionComplete(int action, ProcessCallback callback, ProcessingResults results, ReaderError error) {
        Logger2.debug("Notify document reader completion with action: " + action);
        callback.onProcessingCompleted(action, results, error);
    }

    /**
     * Runs on the background executor. If the supplier returns the LISTENER_NOTIFIED instance, the
     * listener has already been told of a failure, so nothing is parsed or reported a second time.
     */
    private void parseAndNotify(ResultSupplier resultSupplier, ProcessCallback callback) {
        long start = System.currentTimeMillis();

        String text = resultSupplier.getText();
        // Compared by reference, so only that exact sentinel object stops processing; any string
        // the core returns goes on to parsing.
        if (text == LISTENER_NOTIFIED) {
            return;
        }
        Logger2.debug("Processing finished in: " + (System.currentTimeMillis() - start) + " ms");

        Logger2.debug("Start parsing results started");
        start = System.currentTimeMillis();
        Map result = ResultParser.parseResults(text);
        Logger2.debug("Finish parsing results in: " + (System.currentTimeMillis() - start) + " ms");
        int action = (Integer) result.get("action");
        ReaderError error = result.containsKey("error") ? (ReaderError) result.get("error") : null;
        ProcessingResults results = null;
        if (result.containsKey("docReaderResults")) {
            results = (ProcessingResults) result.get("docReaderResults");
        }
        // Stored even when null, so a failed run replaces earlier results that CropFragment and
        // fetchResults read.
        DocumentReaderImpl.getInstance().results = results;

        clearCoreCache();

        // Copies into effectively final locals, because results is reassigned above and a lambda
        // cannot capture it.
        ProcessingResults finalResults = results;
        ReaderError finalError = error;
        getMainExecutor().execute(() -> notifyActionComplete(action, callback, finalResults, finalError));
        Logger2.debug("Processing completed");
    }

    /**
     * Runs synchronously on the caller's thread. A null or empty answer reports (false, false). An
     * answer that is not valid JSON throws JSONException to the caller, and then the callback is
     * not called.
     */
    void initializeCore(InitParams params, ResultCallback callback) throws JSONException {
        JSONObject json = new JSONObject();
        com.ralnevio.documentreader.api.internal.utils.JsonUtils.put(json, "initParam", params.toJson());

        String response = sendToCore(12109, null, json.toString());
        boolean needSync = false;
        boolean cacheValid = false;

        if (response != null && !response.isEmpty()) {
            JSONObject result = new JSONObject(response);
            // optBoolean returns false when "downloadDbJson" is absent.
            needSync = result.optBoolean("downloadDbJson");
            cacheValid = true;
        }

        callback.onResult(cacheValid, needSync);
    }

    /**
     * Only hands the tag to the background executor. This entry point has no isEnabled() check.
     */
    void processRfidAsync(final IUniversalNfcTag uTag, final ProcessCallback callback) {
        Logger2.debug("Processing read rfid started");
        getBackgroundExecutor().execute(() -> processRfidTag(uTag, callback));
    }

    /**
     * If a run is in progress, the call is dropped without notifying the listener.
     */
    void recognizeBinary(byte[] imageDataBytes, RequestParams rfidParams, ProcessCallback listener) {
        if (isEnabled()) {
            Logger2.debug("Already in process");
            return;
        }

        Logger2.debug("Recognize binary data");
        executeAsync(listener, () -> processBinary(imageDataBytes, rfidParams));
    }

    /**
     * The only recognize method that tells the caller whether it was accepted: false when busy,
     * true once the work is queued. The mode is passed to the core as the command.
     */
    boolean recognizeBitmap(int mode, Bitmap bitmap, RequestParams requestParams, ProcessCallback listener) {
        Logger2.debug("recognizeBitmap | Called recognize bitmap method");
        if (isEnabled()) {
            Logger2.debug("recognizeBitmap | Already in process");
            return false;
        }

        Logger2.debug("recognizeBitmap | Recognize bitmap: command=" + mode);
        executeAsync(listener, () -> processBitmap(bitmap, listener, requestParams, mode));

        return true;
    }

    void recognizeCoreImages(int mode, CoreImageData[] images, RequestParams requestParams, ProcessCallback listener) {
        if (isEnabled()) {
            Logger2.debug("Already in process");
            return;
        }

        Logger2.debug("Recognize core image data: command" + mode + " core image size:" + images.length);
        executeAsync(listener, () -> processCoreImages(images, requestParams, mode));
    }

    /**
     * Converts the public frame params into the request type, together with the context, before
     * the work is queued.
     */
    void recognizeFrame(byte[] image, params.FrameParams requestParams, ProcessCallback listener) {
        if (isEnabled()) {
            Logger2.debug("Already in process");
            return;
        }

        FrameParams frameParams = new FrameParams(requestParams, DocumentReaderImpl.getInstance().getContext());
        Logger2.debug("Recognize frame");
        executeAsync(listener, () -> processFrame(image, frameParams));
    }

    /**
     * The listener is passed into the supplier as well, so conversion failures can be reported
     * directly from processImageInputs.
     */
    void recognizeImages(ImageInputData[] images, RequestParams requestParams, ProcessCallback listener) {
        if (isEnabled()) {
            Logger2.debug("Already in process");
            return;
        }

        Logger2.debug("Recognize ImageInputData: " + images.length);
        executeAsync(listener, () -> processImageInputs(images, listener, requestParams));
    }

    /**
     * Wraps each bitmap in an ImageInputData with 6 and its array index i, then follows the
     * image-list path, including its busy check.
     */
    void recognizeBitmaps(Bitmap[] images, RequestParams requestParams, ProcessCallback listener) {
        ImageInputData[] inputImages = new ImageInputData[images.length];
        for (int i = 0; i < images.length; i++) {
            inputImages[i] = new ImageInputData(images[i], 6, i);
        }

        recognizeImages(inputImages, requestParams, listener);
    }

    /**
     * Sent asynchronously as JSON under "tccParams" with command 12522. The result reaches
     * tccCallback on the main executor.
     */
    public void setTccParams(TccParams params, TccCallback tccCallback) {
        JSONObject json = new JSONObject();
        com.ralnevio.documentreader.api.internal.utils.JsonUtils.put(json, "tccParams", params.toJson());

        processTccAsync(tccCallback, () -> processJson(json));
    }

    /**
     * Synchronous, with no busy check. The core's answer is ignored.
     */
    void setProcessParams(Tracker params) {
        JSONObject json = new JSONObject();
        com.ralnevio.documentreader.api.internal.utils.JsonUtils.put(json, "processParam", params.toJson());
        sendToCore(12106, null, json.toString());
    }

    /**
     * Wraps the tracker's JSON under "processParam", the same key setProcessParams uses, but sends
     * it with command 12105.
     */
    void loadSessionLogFolder(Tracker params) {
        if (isEnabled()) {
            Logger2.debug("Already in process");
            return;
        }
        JSONObject json = new JSONObject();
        com.ralnevio.documentreader.api.internal.utils.JsonUtils.put(json, "processParam", params.toJson());
        // Runs synchronously. On a non-empty response, params.logFolder is overwritten, and
        // set to an empty string when the key is absent.
        String response = sendToCore(12105, null, json.toString());
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject result = new JSONObject(response);
                params.logFolder = result.optString("sessionLogFolder");
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    /**
     * Synchronous, with no params and no busy check. The answer is discarded.
     */
    void resetCore() {
        sendToCore(12107, null, null);
    }
}
