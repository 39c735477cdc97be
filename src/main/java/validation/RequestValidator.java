/*
 * Guards each recognition entry point: every public method folds its own arguments into one
 * presence flag and passes it to checkInput, so all of them share one order of checks. A null
 * callback returns false at once with nothing reported, since there is nowhere to send a failure.
 * Missing input fails with code 400 through InputValidator.fail, and only then does
 * InputValidator.checkReady judge the device info. validateContext is the exception and checks
 * only the callback and the context.
 */
package validation;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.DocumentReaderImpl;
import com.ralnevio.documentreader.api.params.ImageInputData;

import callbacks.ProcessCallback;
import config.DeviceInfo;
import params.FrameParams;
import requests.ImageRequest;

/**
 * Checks one recognition's input before it goes to the core or a server; failures go to the
 * callback with action 4, as in InputValidator.
 */
public class RequestValidator {
    /**
     * The order matters: with no callback nothing can be reported, and the readiness check runs
     * only for input already known to be present. The method returns whatever fail or checkReady
     * returns.
     */
    private static boolean checkInput(ProcessCallback callback, DeviceInfo deviceInfo, boolean present) {
        if (callback == null) {
            return false;
        }
        if (!present) {
            return InputValidator.fail(callback, 400, "The input data is incorrect");
        }
        return InputValidator.checkReady(callback, deviceInfo);
    }

    public static boolean validate(ProcessCallback callback, DeviceInfo deviceInfo, Bitmap[] bitmaps) {
        // An empty array counts as missing, so new Bitmap[0] fails with 400 just as null does.
        return checkInput(callback, deviceInfo, bitmaps != null && bitmaps.length > 0);
    }

    public static boolean validateRequest(ProcessCallback callback, ImageRequest request, DeviceInfo deviceInfo, byte[] bytes) {
        return checkInput(callback, deviceInfo, request != null && bytes != null && bytes.length > 0);
    }

    /**
     * Runs the same checks as validateRequest, with the arguments in another order.
     */
    public static boolean validateBytes(ProcessCallback callback, DeviceInfo deviceInfo, byte[] bytes, ImageRequest request) {
        return validateRequest(callback, request, deviceInfo, bytes);
    }

    public static boolean validateBitmap(ProcessCallback callback, DeviceInfo deviceInfo, Bitmap bitmap, ImageRequest request) {
        return checkInput(callback, deviceInfo, request != null && bitmap != null);
    }

    public static boolean validateBitmapRequest(ProcessCallback callback, DeviceInfo deviceInfo, Bitmap bitmap, Object params) {
        return checkInput(callback, deviceInfo, bitmap != null && params != null);
    }

    public static boolean validateImageInputs(ProcessCallback callback, DeviceInfo deviceInfo, ImageInputData[] inputs) {
        return checkInput(callback, deviceInfo, inputs != null && inputs.length > 0);
    }

    public static boolean validateContext(Context context, ProcessCallback callback, boolean scannerOpen) {
        if (callback == null) {
            return false;
        }
        if (context == null) {
            return InputValidator.fail(callback, 400, "Context cannot be null");
        }
        return true;
    }

    /**
     * Unlike the other methods, this one takes the device info from the reader singleton's
     * settings. A frame of 0 x 480 fails as missing input.
     */
    public static boolean validateInput(ProcessCallback callback, Object input, FrameParams frame) {
        return checkInput(callback, DocumentReaderImpl.getInstance().getSettings().getDeviceInfo(),
                input != null && frame != null && frame.width > 0 && frame.height > 0);
    }
}
