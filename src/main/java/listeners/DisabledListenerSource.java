/*
 * ListenerSource that drops every handler passed to register.
 */
package listeners;

/**
 * Registers nothing while no analytics connector is available.
 */
public class DisabledListenerSource implements ListenerSource {
    @Override
    public void register(EventHandler handler) {
    }
}
