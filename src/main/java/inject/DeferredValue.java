/*
 * Lets code ask for a value that may not exist yet, receiving a ValueProvider through a callback.
 */
package inject;

/**
 * A value that may arrive later.
 */
public interface DeferredValue {
    /**
     * Calls the handler once the value is available, at once if it already is.
     */
    void whenAvailable(Handler handler);

    interface Handler {
        void handle(ValueProvider provider);
    }
}
