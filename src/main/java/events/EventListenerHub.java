/*
 * Hands each analytics event to the handlers registered so far, in registration order. The
 * copy-on-write list lets register run while an event is being dispatched without disturbing that
 * dispatch.
 */
package events;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.EventHandler;
import listeners.ListenerSource;

/**
 * Passes each analytics event to every registered handler.
 */
public class EventListenerHub implements ListenerSource, EventHandler {
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void register(EventHandler handler) {
        handlers.add(handler);
    }

    @Override
    public void onEvent(String name, Bundle params) {
        for (EventHandler handler : handlers) {
            handler.onEvent(name, params);
        }
    }
}
