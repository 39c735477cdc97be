/*
 * Holder type whose class name serves as the scan-complete action string; the private constructor
 * prevents creating instances.
 */
package config;

/**
 * Its canonical name is the action a reader screen receives when a scan completes.
 */
public final class ScanCompleteEvent {
    private ScanCompleteEvent() {
    }
}
