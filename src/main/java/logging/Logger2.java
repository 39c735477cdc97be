/*
 * Static logger with two outputs: logcat while enabled is true, and a java.util.logging Logger
 * once one has been set. Every public method goes through write, which checks the two outputs
 * separately, so file logging still works with logcat off.
 */
package logging;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The reader's log: to logcat while enabled, and to the file logger while one is set.
 */
public class Logger2 {
    private static final String TAG = "DocumentReader";
    public static boolean enabled;
    private static Logger logger;

    public static void setLogger(Logger fileLogger) {
        logger = fileLogger;
    }

    public static void log(String message) {
        write(Level.INFO, message);
    }

    public static void debug(String message) {
        write(Level.FINE, message);
    }

    public static void warning(String message) {
        write(Level.WARNING, message);
    }

    public static void error(Throwable throwable) {
        write(Level.SEVERE, Log.getStackTraceString(throwable));
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    private static void write(Level level, String message) {
        if (enabled) {
            // SEVERE maps to Log.ERROR, WARNING to Log.WARN, and INFO and FINE both to Log.DEBUG;
            // String.valueOf prints "null" for a null message.
            Log.println(level == Level.SEVERE ? Log.ERROR : level == Level.WARNING ? Log.WARN : Log.DEBUG, TAG, String.valueOf(message));
        }
        Logger fileLogger = logger;
        if (fileLogger != null) {
            // Levels below INFO are raised to INFO, so a FINE debug line is still written by a
            // file logger set to INFO.
            fileLogger.log(level.intValue() < Level.INFO.intValue() ? Level.INFO : level, message);
        }
    }
}
