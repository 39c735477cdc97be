/*
 * Accepts EventHandlers that should receive analytics events.
 */
package listeners;

public interface ListenerSource {
    void register(EventHandler handler);
}
