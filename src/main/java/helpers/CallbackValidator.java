/*
 * Checks the one precondition for starting a scan: a non-null callback.
 */
package helpers;

import callbacks.ProcessCallback;

/**
 * A scan can start only with a callback to hand its result to.
 */
public class CallbackValidator {
    public static boolean isValid(ProcessCallback callback) {
        return callback != null;
    }
}
