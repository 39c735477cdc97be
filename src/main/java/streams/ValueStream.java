/*
 * Pairs subscribe with a Subscription handle that the consumer keeps in order to cancel.
 */
package streams;

import callbacks.ValueConsumer;

/**
 * A stream of values that consumers subscribe to until they cancel.
 */
public interface ValueStream {
    Subscription subscribe(ValueConsumer consumer);

    interface Subscription {
        void cancel();
    }
}
