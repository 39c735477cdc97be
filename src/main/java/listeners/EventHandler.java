/*
 * Callback for one analytics event, given by name with its parameters.
 */
package listeners;

import android.os.Bundle;

public interface EventHandler {
    void onEvent(String name, Bundle params);
}
