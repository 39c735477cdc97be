/*
 * A single-method listener given the session's id along with the written file.
 */
package callbacks;

import java.io.File;

/**
 * Hears of a file a scan session has written (the session's recording).
 */
public interface FileReadyCallback {
    void onFileReady(String sessionId, File file);
}
