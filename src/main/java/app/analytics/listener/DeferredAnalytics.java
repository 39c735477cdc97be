/*
 * Routes analytics events and listener registrations that can arrive before an analytics connector
 * exists, then rewires both once the connector is available. Beforehand, events go to the initial
 * EventSink and listeners go to the initial ListenerSource, and they are also queued while that
 * source is a DisabledListenerSource. On arrival, it registers a listener under origin clx, or
 * crash as a fallback. On success it replays the queue into a new hub and swaps both volatile
 * fields under this object's lock. The accessors' lambdas read those fields on each call, so
 * handles obtained early follow the swap.
 */
package app.analytics.listener;

import android.os.Bundle;

import connector.AnalyticsLink;

import events.BufferedEventSink;
import events.ConnectorEventSink;
import events.DisabledEventSink;
import events.EventListenerHub;
import events.EventSink;

import inject.DeferredValue;
import inject.ValueProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listeners.DisabledListenerSource;
import listeners.EventHandler;
import listeners.ListenerSource;

import logging.CrashLog;

public class DeferredAnalytics {
    private final DeferredValue connector;
    private volatile ListenerSource deferredHandler;
    private final List pendingListeners;
    /**
     * Read without the lock by forwardEvent; being volatile, the swap to the buffered sink is seen
     * by other threads.
     */
    private volatile EventSink analyticsListener;

    public DeferredAnalytics(DeferredValue connector) {
        this(connector, new DisabledListenerSource(), new DisabledEventSink());
    }

    private void subscribeToAnalytics() {
        this.connector.whenAvailable(
                analyticsProvider -> onAnalyticsAvailable(analyticsProvider));
    }

    private void forwardEvent(String eventName, Bundle params) {
        this.analyticsListener.logEvent(eventName, params);
    }

    /**
     * Because this lock is shared with the swap, each listener lands either in the replayed queue
     * or in the new hub. Only a DisabledListenerSource handler causes queuing.
     */
    private void addListener(EventHandler listener) {
        synchronized (this) {
            // Listeners added before analytics is available are kept for replay.
            if (this.deferredHandler instanceof DisabledListenerSource) {
                this.pendingListeners.add(listener);
            }
            this.deferredHandler.register(listener);
        }
    }

    private void onAnalyticsAvailable(ValueProvider provider) {
        CrashLog.instance().debug("AnalyticsConnector now available.");
        AnalyticsLink analytics = (AnalyticsLink) provider.get();
        ConnectorEventSink bridge = new ConnectorEventSink(analytics);
        CrashlyticsListener listener = new CrashlyticsListener();
        if (registerCrashlyticsListener(analytics, listener) != null) {
            CrashLog.instance().debug("Registered Firebase Analytics listener.");
            EventListenerHub handler = new EventListenerHub();
            // Set both as the listener's sink and as analyticsListener, so both paths share one
            // buffered sink with a 500 ms setting over the connector.
            BufferedEventSink deferredSink = new BufferedEventSink(bridge, 500, TimeUnit.MILLISECONDS);
            synchronized (this) {
                Iterator iterator = this.pendingListeners.iterator();
                while (iterator.hasNext()) {
                    handler.register((EventHandler) iterator.next());
                }
                listener.setHandlerSource(handler);
                listener.setEventSink(deferredSink);
                this.deferredHandler = handler;
                this.analyticsListener = deferredSink;
            }
            return;
        }
        // On failure nothing is swapped, so events stay with the initial sink and listeners with
        // the initial source.
        CrashLog.instance().warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    /**
     * Tries origin clx first and falls back to crash only when that returns null; a null from both
     * makes the caller keep the initial wiring.
     */
    private static AnalyticsLink.Handle registerCrashlyticsListener(AnalyticsLink analytics, CrashlyticsListener listener) {
        AnalyticsLink.Handle registration = analytics.registerListener("clx", listener);
        if (registration == null) {
            CrashLog.instance().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            registration = analytics.registerListener("crash", listener);
            if (registration != null) {
                CrashLog.instance().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }
        return registration;
    }

    public EventSink getEventListener() {
        return (eventName, params) ->
          forwardEvent(eventName, params);
    }

    public ListenerSource getListenerCallback() {
        return  listener ->
          addListener(listener);
    }

    /**
     * Subscribing comes last so every field is already set if the connector calls back at once.
     */
    public DeferredAnalytics(DeferredValue connector, ListenerSource deferredHandler, EventSink sink) {
        this.connector = connector;
        this.deferredHandler = deferredHandler;
        this.pendingListeners = new ArrayList();
        this.analyticsListener = sink;
        subscribeToAnalytics();
    }
}
