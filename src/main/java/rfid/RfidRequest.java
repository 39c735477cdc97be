package rfid;

import callbacks.ReaderCallback;

/**
 * A chip read through the reader's screen; it also gets the screen's progress.
 */
public interface RfidRequest extends NfcRequest, ReaderCallback {
}
