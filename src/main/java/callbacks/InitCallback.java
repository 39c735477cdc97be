/*
 * Reports completion as a success flag together with a ReaderError.
 */
package callbacks;

import errors.ReaderError;

public interface InitCallback {
    void onComplete(boolean success, ReaderError error);
}
