/*
 * A single-method listener that receives an ErrorMessage describing a reported error.
 */
package callbacks;

import results.ErrorMessage;

public interface ErrorCallback {
    void onError(ErrorMessage message);
}
