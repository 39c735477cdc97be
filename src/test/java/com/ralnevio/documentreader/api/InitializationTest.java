/*
 * Checks what startRecognition does on a reader reset by ReaderTests.freshReader. With a context
 * and a one-byte licence, the database is installed and the core and transceiver are created, yet
 * the core refuses the licence with code 4 and the reader stays uninitialized. A missing context,
 * config or licence bytes is refused with 400 before initialization.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import config.LicenseConfig;

@RunWith(RobolectricTestRunner.class)
public class InitializationTest {
    @Test
    public void initializationInstallsTheDatabaseAndTheCoreRefusesTheLicence() throws Exception {
        DocumentReaderImpl reader = ReaderTests.freshReader();
        Context context = ReaderTests.context();

        ReaderTests.Outcome outcome = ReaderTests.startRecognition(reader, context, new LicenseConfig(new byte[]{7}));

        assertTrue(new File(reader.filesPath, "db.dat").isFile());
        assertNotNull(CoreWrapper.getInstance());
        assertNotNull(reader.transceiver);
        assertFalse(outcome.success);
        assertEquals(4, outcome.error.getCode());
        assertEquals("The licence is not valid for this application", outcome.error.getMessage());
        assertFalse(reader.isInitialized());
    }

    @Test
    public void missingContextConfigOrLicenceIsRefusedWith400() throws Exception {
        DocumentReaderImpl reader = ReaderTests.freshReader();

        // All three calls share one reader; each is refused with 400, and none of them initializes
        // it.
        ReaderTests.Outcome noContext = ReaderTests.startRecognition(reader, null, new LicenseConfig(new byte[]{7}));
        ReaderTests.Outcome noConfig = ReaderTests.startRecognition(reader, ReaderTests.context(), null);
        ReaderTests.Outcome noLicence = ReaderTests.startRecognition(reader, ReaderTests.context(), new LicenseConfig(null));

        assertEquals(400, noContext.error.getCode());
        assertEquals(400, noConfig.error.getCode());
        assertEquals(400, noLicence.error.getCode());
        assertFalse(reader.isInitialized());
    }
}
