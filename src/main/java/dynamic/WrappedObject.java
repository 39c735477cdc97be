/*
 * Passes any object through a binder call within one process. The wrapper is itself the binder,
 * and unwrap casts it back to reach the object.
 */
package dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Hands an object to a binder call as a binder; the receiving side in the same process gets the
 * object back with unwrap.
 */
public final class WrappedObject extends Binder implements IInterface {
    private final Object value;

    public WrappedObject(Object value) {
        this.value = value;
    }

    public static Object unwrap(IBinder binder) {
        // Null gives null, and a binder of any other class fails this cast with a
        // ClassCastException.
        return binder == null ? null : ((WrappedObject) binder).value;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
