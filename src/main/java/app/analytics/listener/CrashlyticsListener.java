/*
 * Routes each event from the analytics connector to one of two handlers, chosen by the event's
 * origin. Either handler can be set or replaced at any time. An event whose handler is unset is
 * dropped.
 */
package app.analytics.listener;

import android.os.Bundle;

import connector.AnalyticsLink;

import listeners.EventHandler;

/**
 * Receives the events the analytics connector logs. Events of the "clx" origin are the ones this
 * library logged and go to the event sink; all others go to the handler source.
 */
public class CrashlyticsListener implements AnalyticsLink.Listener {
    /**
     * Volatile so that a handler set on one thread is seen by onEvent running on another.
     */
    private volatile EventHandler handlerSource;
    private volatile EventHandler eventSink;

    public void setHandlerSource(EventHandler handlerSource) {
        this.handlerSource = handlerSource;
    }

    public void setEventSink(EventHandler eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params) {
        EventHandler receiver = "clx".equals(origin) ? eventSink : handlerSource;
        if (receiver != null) {
            receiver.onEvent(name, params);
        }
    }
}
