package callbacks;

import errors.ReaderError;

import results.ProgressEvent;

/**
 * The app's listener for the events of a chip read on the RFID screen. Each has an empty body, so
 * a listener overrides only the events it uses.
 */
public interface ReaderCallback {
    /** A tag or a BLE reader's card was presented and its read is starting. */
    default void onIntentReceived() {
    }

    /** Called off the main thread. */
    default void onProgress(ProgressEvent event) {
    }

    /** A read that failed but may be tried again. */
    default void onError(ReaderError error) {
    }
}
