/*
 * Destination for named events with a Bundle of parameters.
 */
package events;

import android.os.Bundle;

public interface EventSink {
    void logEvent(String name, Bundle params);
}
