package config;

/**
 * The state of the current scan.
 */
public class ScanState {
}
