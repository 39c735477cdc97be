/*
 * Checks DeferredAnalytics before and after its connector arrives. The test keeps the
 * DeferredValue handler it is given at construction, logs an event early, and then hands over a
 * Link. It then checks which origins were registered and that a later event goes out under the clx
 * origin without a long wait. It also checks that events the link reports reach the callback that
 * was registered early.
 */
package app.analytics.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import connector.AnalyticsLink;

import events.EventSink;

import inject.DeferredValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredAnalyticsTest {
    /** Refuses the "clx" origin; reports each logged event back to its listener, as the connector does. */
    private static class Link implements AnalyticsLink {
        final List<String> origins = new ArrayList<>();
        final List<String> logged = new ArrayList<>();
        Listener listener;

        @Override
        public Handle registerListener(String origin, Listener listener) {
            origins.add(origin);
            // Returning a null handle makes this the refused registration, so the listener stored
            // is the one for crash.
            if (origin.equals("clx")) {
                return null;
            }
            this.listener = listener;
            return new Handle() { };
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
            logged.add(origin + "/" + name);
            // Reporting back synchronously is what lets the sink's wait end early in this test.
            listener.onEvent(origin, name, params);
        }
    }

    @Test
    public void waitsForTheConnectorThenUsesIt() {
        // An array is used so the lambda can store the handler it is given.
        DeferredValue.Handler[] connector = new DeferredValue.Handler[1];
        DeferredAnalytics analytics = new DeferredAnalytics(handler -> connector[0] = handler);
        EventSink sink = analytics.getEventListener();
        List<String> handled = new ArrayList<>();
        sink.logEvent("early", new Bundle());
        analytics.getListenerCallback().register((name, params) -> handled.add(name));

        Link link = new Link();
        // Hands over the connector; both registrations happen here, clx first and then crash.
        connector[0].handle(() -> link);
        assertEquals(List.of("clx", "crash"), link.origins);

        long start = System.nanoTime();
        sink.logEvent("_ae", new Bundle());
        // The event is reported back at once, so the sink does not wait out its 500 ms.
        assertTrue(System.nanoTime() - start < 400_000_000L);
        link.listener.onEvent("app", "purchase", new Bundle());
        // The early event was never logged; only the later _ae went out, under clx.
        assertEquals(List.of("clx/_ae"), link.logged);
        assertEquals(List.of("purchase"), handled);
    }
}
