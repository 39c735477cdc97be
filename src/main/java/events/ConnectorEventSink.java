/*
 * Adapts EventSink to AnalyticsLink, passing the name and parameters through unchanged and adding
 * a fixed origin.
 */
package events;

import android.os.Bundle;

import connector.AnalyticsLink;

/**
 * Logs events through the analytics connector under the "clx" origin.
 */
public class ConnectorEventSink implements EventSink {
    private final AnalyticsLink analytics;

    public ConnectorEventSink(AnalyticsLink analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        analytics.logEvent("clx", name, params);
    }
}
