/*
 * Wraps another WindowInfoSource. observe passes straight through, while addListener and
 * removeListener turn the same per-activity stream into executor-based callbacks through one
 * StreamCallbackAdapter per instance.
 */
package app.lifecycle;

import streams.ValueStream;

import adapters.StreamCallbackAdapter;

import android.app.Activity;

import callbacks.ValueConsumer;

import java.util.concurrent.Executor;

import windowinfo.WindowInfoSource;

public final class ActivityWindowTracker implements WindowInfoSource {
    private final StreamCallbackAdapter flowHelper;
    private final WindowInfoSource tracker;

    /**
     * Only the public constructor calls this, and it supplies a new adapter each time.
     */
    private ActivityWindowTracker(WindowInfoSource tracker, StreamCallbackAdapter flowHelper) {
        this.tracker = tracker;
        this.flowHelper = flowHelper;
    }

    public ActivityWindowTracker(WindowInfoSource tracker) {
        this(tracker, new StreamCallbackAdapter());
    }

    @Override
    public ValueStream observe(Activity activity) {
        return this.tracker.observe(activity);
    }

    // Delivers the activity's stream values to the consumer on the given executor.
    public final void addListener(Activity activity, Executor executor, ValueConsumer consumer) {
        // Calls observe on the wrapped tracker on every add rather than reusing a stream from an
        // earlier call.
        this.flowHelper.connect(executor, consumer, this.tracker.observe(activity));
    }

    /**
     * Needs only the consumer because the same adapter that connected it also does the removal.
     */
    public final void removeListener(ValueConsumer consumer) {
        this.flowHelper.disconnect(consumer);
    }
}
