package rfid;

/**
 * A chip read request from an app; it gets the read's outcome.
 */
public interface NfcRequest extends NfcResultCallback {
}
