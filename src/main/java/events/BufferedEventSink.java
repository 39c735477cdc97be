/*
 * Turns asynchronous event logging into a blocking call. logEvent sets up a one-shot latch, hands
 * the event to the delegate, then waits until onEvent counts the latch down or the timeout passes.
 * onEvent is called when this object is registered as an analytics listener. The shared lock lets
 * only one event wait at a time.
 */
package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import listeners.EventHandler;

import logging.CrashLog;

/**
 * Logs one event at a time and waits, at most the given time, until the analytics listener reports
 * it back through onEvent.
 */
public class BufferedEventSink implements EventSink, EventHandler {
    private final EventSink delegate;
    private final int timeout;
    private final TimeUnit unit;
    private final Object lock = new Object();
    private volatile CountDownLatch reported;

    public BufferedEventSink(EventSink delegate, int timeout, TimeUnit unit) {
        this.delegate = delegate;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        synchronized (lock) {
            // Each event gets a fresh latch, set before the delegate call so that a report
            // arriving during that call is not missed.
            reported = new CountDownLatch(1);
            delegate.logEvent(name, params);
            try {
                if (!reported.await(timeout, unit)) {
                    CrashLog.instance().warn("Timed out waiting for analytics to report event " + name + ".");
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers still see it; the event simply stops
                // waiting.
                Thread.currentThread().interrupt();
            }
            reported = null;
        }
    }

    @Override
    public void onEvent(String name, Bundle params) {
        // Reads the volatile field once, so a report that arrives while nothing waits is ignored.
        CountDownLatch latch = reported;
        if (latch != null) {
            latch.countDown();
        }
    }
}
