/*
 * Gives subclasses two executors. One posts to the main Looper's Handler; the other is a single
 * daemon thread named "core" that runs submitted tasks one at a time, in order. Subclasses set the
 * volatile enabled flag.
 */
package com.ralnevio.documentreader.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's two executors: the main thread for callbacks, and one background thread on which
 * core calls run one after another. enabled is true while a core call runs.
 */
abstract class ExecutorBase {
    protected volatile boolean enabled;
    /**
     * A method reference to Handler.post: each execute queues the runnable on the main thread.
     */
    private final Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
    /**
     * A single thread means core calls never overlap. As a daemon it does not keep the JVM from
     * exiting.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "core");
        thread.setDaemon(true);
        return thread;
    });

    boolean isEnabled() {
        return enabled;
    }

    Executor getMainExecutor() {
        return mainExecutor;
    }

    Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
