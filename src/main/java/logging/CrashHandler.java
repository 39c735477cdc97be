/*
 * Chains into uncaught-exception handling: the stack trace goes to Logger2 first, and then the
 * earlier default handler runs.
 */
package logging;

/**
 * Logs an uncaught exception to the reader's log, then hands it to the handler that was in place.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        // Keeps the default handler at construction time, so a handler installed later is never
        // called from here.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger2.logException(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
