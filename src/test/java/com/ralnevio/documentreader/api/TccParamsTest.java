/*
 * Sends TccParams to an initialized reader and checks the callback's verdict: success with no
 * error, or failure with an error code or message. The send helper gives each call its own Outcome
 * and blocks until that Outcome's finished callback has run.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import processing.TccParams;

@RunWith(RobolectricTestRunner.class)
public class TccParamsTest {
    private static ReaderTests.Outcome send(DocumentReaderImpl reader, TccParams params) throws InterruptedException {
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();
        // The callback is the Outcome's finished method; await polls its done flag, so one Outcome
        // serves one call only.
        reader.processTccParams(params, outcome::finished);
        ReaderTests.await(() -> outcome.done);
        return outcome;
    }

    @Test
    public void theCoreJudgesTheTccParams() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        TccParams params = new TccParams();
        params.serviceUrl = "https://tcc.example.org/service";
        params.certificateUrl = "https://tcc.example.org/certificate";

        ReaderTests.Outcome accepted = send(reader, params);
        // Only certificateUrl changes between the two calls, to a value with no scheme or host,
        // and that alone turns acceptance into a refusal with code 400.
        params.certificateUrl = "certificate";
        ReaderTests.Outcome refused = send(reader, params);

        assertTrue(accepted.success);
        assertNull(accepted.error);
        assertFalse(refused.success);
        assertEquals(400, refused.error.getCode());
    }

    @Test
    public void nullParamsAreReported() throws Exception {
        // Null params are reported through the same callback, with a message, rather than by an
        // exception from processTccParams.
        ReaderTests.Outcome outcome = send(ReaderTests.initializedReader(), null);

        assertFalse(outcome.success);
        assertEquals("Input params cannot be null", outcome.error.getMessage());
    }
}
