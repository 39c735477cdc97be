/*
 * Keeps at most one stream subscription per consumer in a map guarded by the map's own lock.
 * connect subscribes and stores the subscription, and disconnect removes it and cancels it. After
 * a disconnect, the same consumer can connect again.
 */
package adapters;

import callbacks.ValueConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import streams.ValueStream;

/**
 * Connects consumers to streams, one subscription per consumer; values reach a consumer on the
 * executor given with it.
 */
public class StreamCallbackAdapter {
    /**
     * Keyed by the consumer's equals and hashCode; every read and write happens inside
     * synchronized(subscriptions).
     */
    private final Map<ValueConsumer, ValueStream.Subscription> subscriptions = new HashMap<>();

    /**
     * Does nothing if the consumer is already connected.
     */
    public void connect(Executor executor, ValueConsumer consumer, ValueStream stream) {
        synchronized (subscriptions) {
            if (!subscriptions.containsKey(consumer)) {
                // The stream's callback only hands each value to executor.execute, so consumer
                // code runs on that executor and never on the stream's own thread.
                subscriptions.put(consumer, stream.subscribe(value -> executor.execute(() -> consumer.accept(value))));
            }
        }
    }

    public void disconnect(ValueConsumer consumer) {
        synchronized (subscriptions) {
            ValueStream.Subscription subscription = subscriptions.remove(consumer);
            if (subscription != null) {
                subscription.cancel();
            }
        }
    }
}
