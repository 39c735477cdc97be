package blecallbackadapter;

import listeners.BleListener;

/**
 * A BleListener to subclass anonymously; it ignores every event it does not override.
 */
public abstract class BleCallbackAdapter implements BleListener {
}
