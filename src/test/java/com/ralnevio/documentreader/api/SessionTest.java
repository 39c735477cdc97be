/*
 * Runs one reader through its session lifecycle with debug logging on. The test starts a session,
 * adds a page and starts a second session. It then checks that the second start reset rfidResult,
 * gave a new session id and a new log folder, and left the first folder's android_log.txt in place
 * with the logged command. Finally it checks that dismissScanner broadcasts finishActivity and
 * that reset leaves the reader uninitialized.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void sessionsGetALogFolderAndDebugModeWritesTheLog() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        reader.getTracker().debugEnabled = true;
        // Set to 1 so that the 0 seen after the second startSession shows the session start
        // cleared it.
        reader.results.rfidResult = 1;

        reader.startSession();
        UUID first = reader.sessionId;
        // Kept so the first session's folder and log can be checked after the second session has
        // moved the tracker to a new folder.
        String firstFolder = reader.getTracker().logFolder;
        reader.startNewPage();
        reader.startSession();

        assertEquals(0, reader.results.rfidResult);
        assertNotEquals(first, reader.sessionId);
        assertTrue(new File(firstFolder).isDirectory());
        assertNotEquals(firstFolder, reader.getTracker().logFolder);
        String log = new String(Files.readAllBytes(new File(firstFolder, "android_log.txt").toPath()));
        assertTrue(log, log.contains("command: 12106"));

        reader.dismissScanner(RuntimeEnvironment.getApplication());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked; it has to be the one dismissScanner sent.
        assertEquals("finishActivity", broadcasts.get(broadcasts.size() - 1).getAction());

        reader.reset();
        // After reset the reader counts as uninitialized again.
        assertFalse(reader.isInitialized());
    }
}
