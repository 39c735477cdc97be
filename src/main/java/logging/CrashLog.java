/*
 * Single shared logger that writes debug and warning lines to logcat under the "CrashLog" tag,
 * whatever Logger2's enabled flag says.
 */
package logging;

import android.util.Log;

public class CrashLog {
    private static final CrashLog INSTANCE = new CrashLog();
    private static final String TAG = "CrashLog";

    public static CrashLog instance() {
        return INSTANCE;
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }
}
