/*
 * Checks that an initialized reader reads a tag through its transceiver. recognizeNfcTag and
 * recognizeIsoDep hand the tag to the core, which connects, raises the timeout, sends commands and
 * reports an rfidResult in the completed callback. Chip records every command and answers each
 * with OK, so the test can assert exactly what the core sent.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.tech.IsoDep;

import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NfcReadTest {
    private static final byte[] OK = {(byte) 0x90, 0x00};

    /** A chip that answers every command with status 90 00. */
    static class Chip implements IUniversalNfcTag {
        final List<byte[]> commands = new ArrayList<>();
        boolean connected;
        int timeout = 1000;

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public int getTransceiveTimeout() {
            return timeout;
        }

        @Override
        public void setTransceiveTimeout(int timeout) {
            this.timeout = timeout;
        }

        @Override
        public byte[] transceive(byte[] command) {
            commands.add(command);
            return OK;
        }
    }

    @Test
    public void theCoreReadsTheTagThroughTheTransceiver() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        Chip chip = new Chip();
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();

        reader.recognizeNfcTag(chip, outcome::completed, null);
        ReaderTests.await(() -> outcome.done);

        assertTrue(chip.connected);
        // The core raised the transceive timeout from Chip's default of 1000 to 15000.
        assertEquals(15000, chip.timeout);
        // The core sent exactly one command, and only its first four bytes are compared.
        assertEquals(1, chip.commands.size());
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, 0x04, 0x0C}, java.util.Arrays.copyOf(chip.commands.get(0), 4));
        assertEquals(0, outcome.action);
        assertEquals(1, outcome.results.rfidResult);
        // The transceiver drops its reference to the tag once the read ends.
        assertNull(reader.transceiver.nfcTag);
    }

    @Test
    public void anIsoDepTagIsReadLikeAnyTag() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        IsoDep isoDep = ShadowIsoDep.newInstance();
        // Every command to this IsoDep is answered with 6A 82; the read still completes with
        // action 0, but rfidResult is 2 instead of 1.
        shadowOf(isoDep).setTransceiveResponse(new byte[]{0x6A, (byte) 0x82});
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();

        reader.recognizeIsoDep(isoDep, outcome::completed, null);
        ReaderTests.await(() -> outcome.done);

        assertEquals(0, outcome.action);
        assertEquals(2, outcome.results.rfidResult);
    }
}
