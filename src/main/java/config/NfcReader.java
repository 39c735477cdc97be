package config;

/**
 * The settings of the phone's chip reading.
 */
public class NfcReader {
}
