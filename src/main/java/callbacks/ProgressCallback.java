/*
 * A listener for integer progress updates and for a result given as a success flag plus a
 * ReaderError.
 */
package callbacks;

import errors.ReaderError;

public interface ProgressCallback {
    void onResult(boolean success, ReaderError error);

    void onProgress(int progress);
}
