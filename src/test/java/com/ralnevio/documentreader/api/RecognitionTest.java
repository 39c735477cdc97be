/*
 * Covers the recognition entry points of an initialized reader: recognizeBitmaps, recognizeBitmap,
 * recognize with an ImageRequest, and processRawBytes. Successful calls finish asynchronously with
 * action 0, and their raw images and document positions match each bitmap's size. Refusals arrive
 * before the call returns, with action 4 and either code 400 or 500 or a busy message. Two tests
 * switch on debug mode and read the DocumentReader log tag to see what did or did not reach the
 * core.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.ralnevio.documentreader.api.params.ImageInputData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import errors.ReaderError;
import params.FrameParams;
import requests.ImageRequest;
import results.DocumentPosition;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
    @Test
    public void bitmapsAreRecognizedByTheCoreIntoResults() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();

        reader.recognizeBitmaps(new Bitmap[]{Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(20, 50, Bitmap.Config.ARGB_8888)}, ReaderTests.recorder(outcome));
        ReaderTests.await(() -> outcome.done);

        assertEquals(0, outcome.action);
        assertNull(outcome.error);
        // Each bitmap becomes its own page: the second has page index 1, its 20x50 size, and a
        // position whose bottom-right corner is (20, 50), the whole image.
        assertEquals(2, outcome.results.rawImages.size());
        ImageInputData second = (ImageInputData) outcome.results.rawImages.get(1);
        assertEquals(1, second.getPageIndex());
        assertEquals(20, second.getWidth());
        assertEquals(50, second.getHeight());
        DocumentPosition position = (DocumentPosition) outcome.results.documentPositions.get(1);
        assertEquals(20, position.bottomRight.x);
        assertEquals(50, position.bottomRight.y);
        // The results handed to the callback are also kept on the reader.
        assertEquals(outcome.results, reader.results);
    }

    @Test
    public void oneBitmapGoesToTheCoreWithItsSize() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();

        reader.recognizeBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), ReaderTests.recorder(outcome));
        ReaderTests.await(() -> outcome.done);

        assertEquals(0, outcome.action);
        ImageInputData image = (ImageInputData) outcome.results.rawImages.get(0);
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
    }

    @Test
    public void emptyInputIsRefusedWith400() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();

        // A builder given null builds an empty request, which is refused at once with action 4 and
        // code 400, so no wait is needed.
        reader.recognize(new ImageRequest.Builder(null).build(), ReaderTests.recorder(outcome));

        assertEquals(4, outcome.action);
        assertEquals(400, outcome.error.getCode());
    }

    @Test
    public void aBusyEngineRefusesWithAction4() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();
        // Set directly so that the reader sees a recognition in progress; it is cleared at the end
        // of the test.
        reader.processingEngine.enabled = true;

        reader.recognizeBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ReaderTests.recorder(outcome));

        assertEquals(4, outcome.action);
        assertEquals("Recognition already in process", outcome.error.getMessage());
        reader.processingEngine.enabled = false;
    }

    @Test
    public void withoutAnAcceptedLicenceTheCoreIsNotReady() throws Exception {
        DocumentReaderImpl reader = ReaderTests.freshReader();
        // Initialization runs, but the core refuses the licence, so the reader stays uninitialized
        // and recognition answers with code 500.
        ReaderTests.startRecognition(reader, ReaderTests.context(), new config.LicenseConfig(new byte[]{1}));
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();

        reader.recognizeBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ReaderTests.recorder(outcome));

        assertEquals(4, outcome.action);
        assertEquals(500, outcome.error.getCode());
    }

    @Test
    public void processRawBytesBeforeInitializationIsRefusedWith500AndTheCoreGetsNothing() throws Exception {
        DocumentReaderImpl reader = ReaderTests.freshReader();
        ReaderTests.startRecognition(reader, ReaderTests.context(), new config.LicenseConfig(new byte[]{1}));
        reader.setDebugMode(true);
        ShadowLog.clear();
        List<ReaderError> errors = new ArrayList<>();

        // The buffer is 8 * 8 * 4 = 256 bytes, one 8x8 frame at four bytes per pixel.
        reader.processRawBytes(new byte[8 * 8 * 4], new FrameParams(8, 8, 254), (action, results, error) -> errors.add(error));
        // There is no done flag here, so the test sleeps 200 ms and then runs the main looper to
        // deliver any posted callback before counting.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        reader.setDebugMode(false);

        assertEquals(1, errors.size());
        assertEquals(500, errors.get(0).getCode());
        // No log line mentions CORE, which shows that the frame was stopped before the core.
        assertTrue(ShadowLog.getLogsForTag("DocumentReader").stream().noneMatch(log -> log.msg.contains("CORE")));
    }

    @Test
    public void aTrackingIdSetOnTheRequestReachesTheCore() throws Exception {
        DocumentReaderImpl reader = ReaderTests.initializedReader();
        reader.setDebugMode(true);
        ReaderTests.Outcome outcome = new ReaderTests.Outcome();
        ImageRequest request = new ImageRequest(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The id is expected to appear in the InputParams JSON written to the debug log.
        request.trackingId = "track-7";

        reader.recognize(request, ReaderTests.recorder(outcome));
        ReaderTests.await(() -> outcome.done);
        reader.setDebugMode(false);

        assertEquals(0, outcome.action);
        assertTrue(ShadowLog.getLogsForTag("DocumentReader").stream()
                .anyMatch(log -> log.msg.contains("InputParams") && log.msg.contains("\"trackingId\":\"track-7\"")));
    }
}
