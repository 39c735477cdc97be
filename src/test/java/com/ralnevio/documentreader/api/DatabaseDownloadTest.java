/*
 * Exercises the database download path against a local DatabaseServer that serves a 40-byte file
 * under the id "full". Each test points the reader's databaseUrl at the server and lets the reader
 * start DbDownloadService, which the test then runs itself with Robolectric. Progress records the
 * percent updates and the final result of initDatabase and showScanner, while check collects the
 * reply of checkDatabase. Order matters: make the reader call first, then runStartedService, then
 * wait, because a started service only runs when a test builds it.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callbacks.ProgressCallback;
import errors.ReaderError;
import results.ErrorMessage;
import servers.DatabaseServer;

/**
 * Job 2: the database is checked, downloaded and cancelled through DbDownloadService, from the
 * database server named in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTest {
    private static final byte[] DATABASE = "a newer database, forty bytes long......".getBytes(StandardCharsets.US_ASCII);

    private DatabaseServer server;
    private DocumentReaderImpl reader;
    private Context context;
    private File served;

    /**
     * Its fields may be written from a thread other than the test's, hence the volatile fields and
     * the copy-on-write list. status stays null until onResult, and awaitResult waits for that.
     */
    static class Progress implements ProgressCallback {
        final List<Integer> percents = new CopyOnWriteArrayList<>();
        volatile Boolean status;
        volatile ReaderError error;

        @Override
        public void onResult(boolean success, ReaderError error) {
            this.error = error;
            // status is written after error, so a waiter that sees a non-null status also sees the
            // error.
            this.status = success;
        }

        @Override
        public void onProgress(int progress) {
            percents.add(progress);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new DatabaseServer();
        reader = ReaderTests.freshReader();
        context = ReaderTests.context();
        // A new server is started for each test, so the URL is set again every time.
        reader.getSettings().databaseUrl = server.getBaseUrl();
        // The served file's last-modified time is what checkDatabase's "newer" answer follows, as
        // the check test shows.
        served = new File(context.getCacheDir(), "served.dat");
        Files.write(served.toPath(), DATABASE);
        server.put("full", served);
    }

    @After
    public void tearDown() {
        // Closed after each test, since setUp starts a new server every time.
        server.close();
    }

    /**
     * Runs the service the reader started, as the system would.
     */
    private DbDownloadService runStartedService() throws InterruptedException {
        // The shadow application records started services instead of running them. This waits for
        // the intent, asserts that it names DbDownloadService, and then creates the service and
        // starts it with flags 0 and start id 1.
        Application application = (Application) context;
        ReaderTests.await(() -> shadowOf(application).peekNextStartedService() != null);
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(DbDownloadService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(DbDownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private Progress awaitResult(Progress progress) throws InterruptedException {
        ReaderTests.await(() -> progress.status != null);
        return progress;
    }

    /**
     * checkDatabase also goes through the service, so its reply only arrives after
     * runStartedService; the returned text is the JSON or error message.
     */
    private String check(String databaseId) throws Exception {
        ErrorMessage[] reply = new ErrorMessage[1];
        reader.checkDatabase(context, databaseId, message -> reply[0] = message);
        runStartedService();
        ReaderTests.await(() -> reply[0] != null);
        return reply[0].getMessage();
    }

    @Test
    public void initDatabaseDownloadsTheDatabaseTheCoreLacks() throws Exception {
        // The bundled database is installed, so the core asks for no download.
        assertTrue(awaitResult(initDatabase("full")).status);
        assertNull(shadowOf((Application) context).peekNextStartedService());

        // Deleting the installed db.dat makes the next initDatabase find the database missing and
        // start the download service.
        File database = new File(reader.filesPath, "db.dat");
        assertTrue(database.delete());
        Progress progress = initDatabase("full");
        runStartedService();
        awaitResult(progress);

        assertTrue(progress.status);
        assertNull(progress.error);
        // Only the last progress report is checked; it must be 100.
        assertEquals(100, (int) progress.percents.get(progress.percents.size() - 1));
        assertArrayEquals(DATABASE, Files.readAllBytes(database.toPath()));
    }

    private Progress initDatabase(String databaseId) {
        Progress progress = new Progress();
        reader.initDatabase(context, databaseId, progress);
        return progress;
    }

    @Test
    public void checkDatabaseTellsWhetherTheServerOffersANewerDatabase() throws Exception {
        // The served file is made an hour (3,600,000 ms) newer, so the installed database counts
        // as older.
        assertTrue(served.setLastModified(System.currentTimeMillis() + 3_600_000));
        JSONObject offered = new JSONObject(check("full"));
        assertEquals("full", offered.getString("id"));
        assertEquals(DATABASE.length, offered.getInt("size"));
        assertTrue(offered.getBoolean("newer"));

        // Setting the local file a minute (60,000 ms) past the served one turns the same check to
        // newer false.
        assertTrue(new File(reader.filesPath, "db.dat").setLastModified(served.lastModified() + 60_000));
        assertFalse(new JSONObject(check("full")).getBoolean("newer"));
    }

    @Test
    public void checkDatabaseReportsWhyTheCoreCouldNotStart() {
        // A context whose getFilesDir throws stands for storage that cannot be opened. The
        // exception's toString becomes the reply, which arrives before checkDatabase returns, so
        // no service is run.
        Context withoutStorage = new ContextWrapper(context) {
            @Override
            public File getFilesDir() {
                throw new IllegalStateException("Storage unavailable");
            }
        };
        ErrorMessage[] reply = new ErrorMessage[1];

        reader.checkDatabase(withoutStorage, "full", message -> reply[0] = message);

        assertEquals("java.lang.IllegalStateException: Storage unavailable", reply[0].getMessage());
    }

    @Test
    public void cancelDbDownloadStopsTheRunningDownload() throws Exception {
        // Each served chunk waits 100 ms, so the download is still running when it is cancelled.
        server.chunkDelayMillis = 100;
        Progress progress = new Progress();
        reader.showScanner(context, "full", progress);
        DbDownloadService service = runStartedService();

        // The cancel issues a service intent of its own, which is delivered to the running service
        // through onBind.
        assertTrue(reader.cancelDbDownload(context));
        service.onBind(shadowOf((Application) context).getNextStartedService());
        awaitResult(progress);

        assertFalse(progress.status);
        assertEquals("Database download cancelled", progress.error.getMessage());
        // After the cancel neither the temporary file nor the served bytes remain; db.dat keeps
        // its earlier content.
        assertFalse(new File(reader.filesPath, "temp/db.dat").exists());
        assertFalse(Arrays.equals(DATABASE, Files.readAllBytes(new File(reader.filesPath, "db.dat").toPath())));
    }

    @Test
    public void unknownAndNullDatabasesAreRefused() throws Exception {
        // An unknown id fails only after the service runs, with code 404, and checkDatabase
        // returns the same text.
        Progress unknown = new Progress();
        reader.showScanner(context, "nope", unknown);
        runStartedService();
        awaitResult(unknown);
        assertFalse(unknown.status);
        assertEquals(404, unknown.error.getCode());
        assertEquals("Unknown database: nope", unknown.error.getMessage());
        assertEquals("Unknown database: nope", check("nope"));

        // A null id is refused before any service starts, so status is already set when the call
        // returns; initDatabase uses code 7 and showScanner uses 400.
        Progress noId = initDatabase(null);
        assertFalse(noId.status);
        assertEquals(7, noId.error.getCode());
        Progress noIdForScanner = new Progress();
        reader.showScanner(context, null, noIdForScanner);
        assertFalse(noIdForScanner.status);
        assertEquals(400, noIdForScanner.error.getCode());
    }
}
