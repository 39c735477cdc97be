/*
 * Debug logging that is silent until the static enabled flag is set to true.
 */
package corelog;

import android.util.Log;

public class Logger {
    /**
     * Off until NativeWrapper.setEnableLogs turns it on.
     */
    public static boolean enabled;

    /**
     * Writes at debug level under the given tag; with enabled false the message is dropped.
     */
    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
