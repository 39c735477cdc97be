/*
 * Converts an initialization result code and message into one callback call.
 */
package reporting;

import callbacks.InitCallback;
import errors.ReaderError;

/**
 * Tells the app how initialization ended: code 0 is success, any other code an error with the
 * core's message.
 */
public class StatusReporter {
    public static void report(int code, String message, InitCallback callback) {
        if (callback == null) {
            return;
        }
        // The error object is built only for nonzero codes; code 0 always passes null.
        callback.onComplete(code == 0, code == 0 ? null : new ReaderError(code, message));
    }
}
