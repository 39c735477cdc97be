/*
 * Drives the manual crop screen under Robolectric. Each test sets up a reader with manual crop on,
 * recognizes an image so that the reader starts CropImageActivity, and then builds that activity
 * from the captured intent. Corner drags are sent as touch events, and the confirm, cancel and
 * error paths are checked through the action code and results that reach the recorder's Outcome.
 * The reader, context and outcome are rebuilt before every test, so no test sees another's crop
 * state.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevio.documentreader.api.internal.utils.crop.PolygonView;
import com.ralnevio.documentreader.api.params.ImageInputData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import requests.ImageRequest;
import results.DocumentPosition;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {
    private DocumentReaderImpl reader;
    private Context context;
    private ReaderTests.Outcome outcome;

    @Before
    public void setUp() throws Exception {
        reader = ReaderTests.initializedReader();
        context = ReaderTests.context();
        // With this flag set, the recognition in recognizeAndOpenCrop is expected to start
        // CropImageActivity, which that helper asserts.
        reader.getTracker().manualCrop = true;
        outcome = new ReaderTests.Outcome();
    }

    /** Recognizes a 200x100 image with manual crop on, which opens the crop screen. */
    private ActivityController<CropImageActivity> recognizeAndOpenCrop() throws InterruptedException {
        // The image is a blank 200x100 bitmap, so its full-image corners are (0,0), (200,0),
        // (0,100) and (200,100).
        return recognizeAndOpenCrop(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), () -> { });
    }

    /**
     * Waits for the crop intent and runs beforeOpening while reader.results can still be altered.
     * It then builds and resumes the activity and idles the main looper for 300 ms, so work posted
     * during setup runs before the test reads any views.
     */
    private ActivityController<CropImageActivity> recognizeAndOpenCrop(Bitmap image, Runnable beforeOpening) throws InterruptedException {
        reader.processInputData(context, new ImageRequest(image), ReaderTests.recorder(outcome));
        ReaderTests.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike the peek used while
        // waiting.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CropImageActivity.class.getName(), started.getComponent().getClassName());
        beforeOpening.run();
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    /** Drags a corner of the polygon, given in the image's pixels. */
    private static void drag(View polygon, float fromX, float fromY, float toX, float toY) {
        // Touches are only shifted by this inset, so image pixel (200, 0) is touched at (200 +
        // padding, padding); this assumes one view pixel per image pixel.
        float padding = polygon.getResources().getDimension(DimenIds.polygonPadding);
        long time = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and zero meta state; only the positions differ, so
        // the move and up carry the touched corner to its new place.
        polygon.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX + padding, fromY + padding, 0));
        polygon.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX + padding, toY + padding, 0));
        polygon.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX + padding, toY + padding, 0));
    }

    @Test
    public void theCroppedImageIsRecognizedAndReachesThePendingCallback() throws Exception {
        ActivityController<CropImageActivity> controller = recognizeAndOpenCrop();
        CropImageActivity activity = controller.get();
        View polygon = activity.findViewById(ViewIds.polygonView);
        assertEquals(View.VISIBLE, polygon.getVisibility());

        // Moving both right corners from x 200 to 150 leaves a 150x100 rectangle, the size the
        // recognized image is checked for below.
        drag(polygon, 200, 0, 150, 0);
        drag(polygon, 200, 100, 150, 100);
        activity.findViewById(R.id.crop_confirm_button).performClick();
        ReaderTests.await(() -> outcome.done);

        assertEquals(0, outcome.action);
        ImageInputData image = (ImageInputData) outcome.results.rawImages.get(0);
        assertEquals(150, image.getWidth());
        assertEquals(100, image.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPolygonThatIsNotConvexShowsTheErrorAndKeepsTheScreen() throws Exception {
        ActivityController<CropImageActivity> controller = recognizeAndOpenCrop();
        CropImageActivity activity = controller.get();

        // Pulling the bottom-right corner from (200,100) to (50,25) puts it inside the triangle of
        // the other three corners (50/200 + 25/100 = 0.5 ≤ 1), so the shape is no longer convex.
        drag(activity.findViewById(ViewIds.polygonView), 200, 100, 50, 25);
        activity.findViewById(R.id.crop_confirm_button).performClick();

        // The refusal is shown as a dialog; no callback fires and the screen stays open for
        // another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(outcome.done);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pointsThePolygonRejectsStartAtTheCornersOfTheShownImage() throws Exception {
        ActivityController<CropImageActivity> controller = recognizeAndOpenCrop(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), () -> {
            // The core placed all four corners on one point.
            DocumentPosition position = (DocumentPosition) reader.results.documentPositions.get(0);
            // This runs before the activity is built, so the collapsed corners are what the crop
            // screen reads from reader.results.
            position.topRight = position.bottomLeft = position.bottomRight = position.topLeft;
        });

        // Index 3 is the bottom-right corner; it is expected at the 400x200 image's far corner,
        // within one pixel.
        PointF bottomRight = (PointF) ((PolygonView) controller.get().findViewById(ViewIds.polygonView)).getPoints().get(3);

        assertEquals(400, bottomRight.x, 1);
        assertEquals(200, bottomRight.y, 1);
    }

    @Test
    public void cancelEndsTheScreenWith3() throws Exception {
        ActivityController<CropImageActivity> controller = recognizeAndOpenCrop();

        controller.get().findViewById(R.id.crop_cancel_button).performClick();

        assertEquals(3, outcome.action);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutAPreviousResultTheCropIsRefusedWith500() {
        // With no earlier results there is nothing to crop, and startManualCrop answers before
        // returning, so the assertions need no wait.
        reader.results = null;

        reader.startManualCrop(context, ReaderTests.recorder(outcome));

        assertEquals(4, outcome.action);
        assertEquals(500, outcome.error.getCode());
    }
}
