/*
 * A single-method listener that receives a success flag and a ReaderError as its result.
 */
package callbacks;

import errors.ReaderError;

public interface TccCallback {
    void onResult(boolean success, ReaderError error);
}
