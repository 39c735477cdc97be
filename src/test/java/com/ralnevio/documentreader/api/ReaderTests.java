/*
 * Shared helpers for the reader tests. freshReader drops the singleton reader and releases the
 * core; startRecognition runs initialization and waits for its result. initializedReader combines
 * the two and then feeds the reader's InitializationListener an accepted licence status, so that
 * recognition calls can run. await is the common wait: it polls a condition while running the main
 * looper, so callbacks the reader posts there get delivered.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import config.LicenseConfig;
import errors.ReaderError;

/**
 * Shared steps of the reader tests: a fresh reader, waiting for the reader's threads while the
 * main looper runs, and an initialized reader.
 */
final class ReaderTests {
    /**
     * One holder for both callback shapes: finished for initialization and completed for
     * processing. done is written last, so a waiter that sees it also sees the other fields.
     */
    static class Outcome {
        volatile boolean done;
        volatile boolean success;
        volatile int action;
        volatile ProcessingResults results;
        volatile ReaderError error;

        void finished(boolean success, ReaderError error) {
            this.success = success;
            this.error = error;
            done = true;
        }

        void completed(int action, ProcessingResults results, ReaderError error) {
            this.action = action;
            this.results = results;
            this.error = error;
            done = true;
        }
    }

    private ReaderTests() {
    }

    static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the secure settings a fixed android_id, so any code reading it gets the same value
        // in every test.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "test-device");
        return context;
    }

    /**
     * Forgets the reader and its core, as a new process would start.
     */
    static DocumentReaderImpl freshReader() throws Exception {
        // The old core is released before the singleton is cleared, so it is not left behind when
        // the new reader starts.
        if (CoreWrapper.getInstance() != null) {
            CoreWrapper.getInstance().release();
        }
        // The singleton field is private and static, so it is cleared through reflection;
        // getInstance then builds a new reader.
        Field instance = DocumentReaderImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DocumentReaderImpl.getInstance();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds in all. Each pass runs the main looper and sleeps 5 ms, and the
        // assertion fails the test once the limit has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static Outcome startRecognition(DocumentReaderImpl reader, Context context, LicenseConfig config) throws InterruptedException {
        Outcome outcome = new Outcome();
        reader.startRecognition(context, config, outcome::finished);
        await(() -> outcome.done);
        return outcome;
    }

    /**
     * Initializes as an app does; the core refuses the licence. The test then stands where the
     * reader's own InitializationListener stands after a licence check that passed.
     */
    static DocumentReaderImpl initializedReader() throws Exception {
        DocumentReaderImpl reader = freshReader();
        // The core refuses these licence bytes, so the helper passes onResult a status parsed from
        // JSON with license status true, errorCode 0 and rfid initialized; after that call
        // isInitialized must be true.
        Outcome outcome = startRecognition(reader, context(), new LicenseConfig(new byte[]{1, 2, 3}));
        assertFalse(outcome.success);
        LicenseStatus accepted = new LicenseStatus();
        accepted.parse(new JSONObject("{\"license\": {\"status\": true, \"errorCode\": 0}, \"initialized\": {\"rfid\": true}}"));
        new InitializationListener(reader).onResult(null, accepted, null);
        assertTrue(reader.isInitialized());
        return reader;
    }

    static callbacks.ProcessCallback recorder(Outcome outcome) {
        return outcome::completed;
    }
}
