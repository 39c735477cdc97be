package rfid;

/**
 * An app's listener for a chip read's certificate requests.
 */
public interface RfidCallback extends CertificateRequester {
}
