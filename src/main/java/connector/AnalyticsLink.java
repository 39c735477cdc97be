/*
 * Analytics bridge between the reader and the host. Events are logged under an origin, and
 * listeners registered for that origin hear about them; registration returns a handle, or null
 * when refused.
 */
package connector;

import android.os.Bundle;

/**
 * The analytics connector: logs events under an origin and tells registered listeners of the
 * events it logs.
 */
public interface AnalyticsLink {
    /**
     * Returns null when the origin does not accept the listener.
     */
    Handle registerListener(String origin, Listener listener);

    void logEvent(String origin, String name, Bundle params);

    /**
     * Opaque token from registerListener; it has no methods of its own.
     */
    interface Handle {
    }

    /**
     * Gets the same origin, event name and parameters that were passed to logEvent.
     */
    interface Listener {
        void onEvent(String origin, String name, Bundle params);
    }
}
