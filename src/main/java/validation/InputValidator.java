/*
 * Runs the argument checks before recognition, scan, camera and chip-read jobs, in a fixed order:
 * callback, then context, then input, then readiness. The first check that fails goes through
 * fail, which logs and notifies the callback, and the remaining checks are skipped. Codes used:
 * 400 for bad arguments, 500 for a reader that is not ready, 4 for a job already running.
 */
package validation;

import android.content.Context;

import com.ralnevio.documentreader.api.DocumentReaderImpl;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import callbacks.ProcessCallback;
import config.DeviceInfo;
import errors.ReaderError;
import input.ScanInput;
import logging.Logger2;
import requests.ImageRequest;
import rfid.NfcRequest;
import rfid.RfidRequest;

/**
 * Checks what an app passes before a job starts. A failure is reported to the callback with
 * action 4 and false is returned; without a callback there is nobody to tell, so only false.
 * Local work needs an initialized reader; a processing server needs none.
 */
public class InputValidator {
    /**
     * callback must be non-null. Always returns false, so callers return its result directly.
     */
    static boolean fail(ProcessCallback callback, int code, String message) {
        Logger2.log(message);
        callback.onProcessingCompleted(4, null, new ReaderError(code, message));
        return false;
    }

    static boolean checkReady(ProcessCallback callback, DeviceInfo deviceInfo) {
        // Passes when the reader is initialized or device info is given; fails only when both are
        // missing.
        if (!DocumentReaderImpl.getInstance().isInitialized() && deviceInfo == null) {
            return fail(callback, 500, "Initialization has not performed yet, or it passed with an error");
        }
        return true;
    }

    public static boolean validateProcessInput(ProcessCallback callback, ImageRequest data, Context context) {
        if (callback == null) {
            Logger2.log("Completion is null, ignore");
            return false;
        }
        if (context == null) {
            return fail(callback, 400, "Context cannot be null");
        }
        // After the context check the rest is validateRecognizeInput, which tests the callback
        // again.
        return validateRecognizeInput(callback, data);
    }

    public static boolean validateRecognizeInput(ProcessCallback callback, ImageRequest data) {
        if (callback == null) {
            Logger2.log("Completion is null, ignore");
            return false;
        }
        if (data == null) {
            return fail(callback, 400, "The input data is incorrect");
        }
        // Device info cached in the request wins over the one in the reader's settings.
        return checkReady(callback, data.getCachedInfo() != null ? data.getCachedInfo()
                : DocumentReaderImpl.getInstance().getSettings().getDeviceInfo());
    }

    public static boolean validateScanInput(ProcessCallback callback, ScanInput data, Context context) {
        if (callback == null) {
            Logger2.log("Completion is null, ignore");
            return false;
        }
        if (context == null) {
            return fail(callback, 400, "Context cannot be null");
        }
        if (data == null) {
            return fail(callback, 400, "The input data is incorrect");
        }
        // Scan input skips the readiness check.
        return true;
    }

    /**
     * scannerOpen is true while a camera scan runs; a second one is refused.
     */
    public static boolean validateCameraStart(Context context, ProcessCallback callback, boolean scannerOpen, DeviceInfo deviceInfo) {
        // The running-scan check comes before readiness, so a second start fails with code 4 even
        // when the reader is not initialized.
        if (scannerOpen) {
            return fail(callback, 4, "Already in process");
        }
        return checkReady(callback, deviceInfo);
    }

    /**
     * readerOpen is true while the RFID screen runs; a second read is refused.
     */
    public static boolean validateRfid(Context context, RfidRequest request, boolean readerOpen) {
        if (request == null) {
            Logger2.log("Completion is null, ignore");
            return false;
        }
        if (context == null) {
            return fail(request, 400, "Context cannot be null");
        }
        if (readerOpen) {
            return fail(request, 4, "Already in process");
        }
        // No device info is passed, so a chip read always needs an initialized reader.
        return checkReady(request, null);
    }

    public static boolean validateNfc(NfcRequest request, IUniversalNfcTag tag) {
        if (request == null) {
            Logger2.log("Completion is null, ignore");
            return false;
        }
        if (tag == null) {
            return fail(request, 400, "Tag cannot be null");
        }
        // As with validateRfid, only initialization lets the read pass.
        return checkReady(request, null);
    }
}
