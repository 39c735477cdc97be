/*
 * Holds the model-number strings of the known BLE chip readers.
 */
package devices;

/**
 * Model numbers of the BLE chip readers the reader knows.
 */
public class ReaderModels {
    public static final String TARGET_MODEL = "RDR-1";
    public static final String REVISIONED_MODEL = "RDR-2";
}
