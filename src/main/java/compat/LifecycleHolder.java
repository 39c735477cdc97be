/*
 * Interface for a context that exposes its androidx Lifecycle.
 */
package compat;

import androidx.lifecycle.Lifecycle;

/**
 * A context that can tell its lifecycle.
 */
public interface LifecycleHolder {
    Lifecycle getLifecycleOwner();
}
