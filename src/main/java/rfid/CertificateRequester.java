package rfid;

/**
 * Asked for certificates during a chip read.
 */
public interface CertificateRequester {
}
