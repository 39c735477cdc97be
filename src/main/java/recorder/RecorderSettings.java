/*
 * Holds one optional folder path for FileRecorder's output file.
 */
package recorder;

/**
 * Where the session recordings go; null means the app's cache folder.
 */
public class RecorderSettings {
    public String folder;
}
