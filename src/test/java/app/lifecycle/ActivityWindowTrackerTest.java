/*
 * Checks that ActivityWindowTracker takes its stream from the source, forwards each emitted value
 * through the given executor, and unsubscribes on removal. The hand-made Stream keeps its
 * consumers in a list, and the executor is a list of Runnables run by hand, so the order of
 * delivery is explicit.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import callbacks.ValueConsumer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import streams.ValueStream;

@RunWith(RobolectricTestRunner.class)
public class ActivityWindowTrackerTest {
    private static class Stream implements ValueStream {
        final List<ValueConsumer> consumers = new ArrayList<>();

        @Override
        public Subscription subscribe(ValueConsumer consumer) {
            consumers.add(consumer);
            // Unsubscribing removes the consumer from the list, which the last assertion reads.
            return () -> consumers.remove(consumer);
        }

        void emit(Object value) {
            // Iterates over a copy so a consumer may unsubscribe during delivery.
            for (ValueConsumer consumer : new ArrayList<>(consumers)) {
                consumer.accept(value);
            }
        }
    }

    @Test
    public void deliversWindowValuesOnTheExecutorUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Stream stream = new Stream();
        ActivityWindowTracker tracker = new ActivityWindowTracker(observed -> observed == activity ? stream : null);
        assertSame(stream, tracker.observe(activity));

        List<Runnable> executor = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        ValueConsumer consumer = received::add;
        tracker.addListener(activity, executor::add, consumer);
        // The same consumer added twice still yields only one queued task per value.
        tracker.addListener(activity, executor::add, consumer);
        stream.emit("folded");
        assertEquals(List.of(), received);
        assertEquals(1, executor.size());
        executor.get(0).run();
        assertEquals(List.of("folded"), received);

        // After removal no task is queued and the stream has no subscribers left.
        tracker.removeListener(consumer);
        stream.emit("flat");
        assertEquals(1, executor.size());
        assertEquals(List.of(), stream.consumers);
    }
}
