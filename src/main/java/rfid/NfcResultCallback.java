package rfid;

import callbacks.ProcessCallback;

/**
 * Gets the outcome of a chip read.
 */
public interface NfcResultCallback extends ProcessCallback {
}
