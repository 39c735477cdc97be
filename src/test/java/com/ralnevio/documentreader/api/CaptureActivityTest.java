/*
 * Drives a whole camera scan under Robolectric. startScan calls startCameraScan, which opens
 * CameraPermissionsActivity, and that screen starts CaptureActivity3, whose camera fragment is
 * given its surface by hand so the Camera1 preview runs. Frames from invokePreviewCallback, or
 * pictures from the shutter, then go through recognition until the scan callback reports an action
 * and fills actions, results and error. The asserted actions are 0 for a final result, 2 for
 * another page, 3 for the close button and 4 for a failure. Each test changes the reader settings
 * or the setUp scenario before startScan.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.documentreader.api.params.ImageInputData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import base.Camera1Fragment;
import callbacks.ViewCallback;
import config.DeviceInfo;
import errors.ReaderError;
import input.ScanInput;
import model.AuthenticityCheck;
import model.AuthenticityElement;
import model.Scenario;
import servers.ProcessingServer;

/**
 * The camera screen as an app opens it with startCameraScan: the phone's camera is Robolectric's
 * camera, and the core is the native core's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureActivityTest.ShadowPictureCamera.class)
public class CaptureActivityTest {
    /** The device's camera, which takes a 320 x 240 JPEG picture. */
    @Implements(Camera.class)
    public static class ShadowPictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Both callbacks run at once on the calling thread; the raw callback is never called.
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A blank 320 x 240 bitmap compressed at quality 90, which
            // aManualCaptureRecognizesThePicture expects back as the picture's size.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            shutter.onShutter();
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    /**
     * Every action the callback saw, in order; results and error keep only the last call's values.
     */
    private final List<Integer> actions = new ArrayList<>();
    private ReaderError error;
    private ProcessingResults results;
    private DocumentReaderImpl reader;
    private Application app;
    private Scenario scenario;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ReaderTests.initializedReader gives the reader each test drives; its imageList, tracker
        // and settings are changed below and in the tests.
        reader = ReaderTests.initializedReader();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers camera 0 as back-facing with orientation 90, so Robolectric's Camera has a
        // device to open.
        ShadowCamera.addCameraInfo(0, back);
        // The scenario as the core offers it at initialization.
        scenario = new Scenario();
        scenario.name = "Mrz";
        scenario.usesResultMode = true;
        reader.imageList.add(scenario);
        // The tracker selects the scenario by name, and that name must match the one added to
        // imageList.
        reader.getTracker().setScenario("Mrz");
        // With the permission already granted, the permission screen goes straight on to the
        // camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // The flag is static and two tests turn it on; clearing it keeps it from carrying into
        // later tests.
        CaptureSettings.uvTorchEnabled = false;
    }

    /** Starts the scan as an app does and returns the permission screen it opened. */
    private ActivityController<CameraPermissionsActivity> startScan() {
        reader.startCameraScan(app, new ScanInput(), (action, found, failure) -> {
            actions.add(action);
            results = found;
            error = failure;
        });
        // getNextStartedActivity takes the intent off Robolectric's queue, so startedCaptureScreen
        // then sees the next screen started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, during which the permission screen starts
        // CaptureActivity3.
        return Robolectric.buildActivity(CameraPermissionsActivity.class, started).setup();
    }

    private Intent startedCaptureScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity3.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Opens the camera screen the permission screen started, until its overlay is ready. */
    private CaptureActivity3 openCaptureScreen() {
        CaptureActivity3 activity = Robolectric.buildActivity(CaptureActivity3.class, startedCaptureScreen()).setup().get();
        // Advances the main looper's clock by 3 s, which runs what the screen posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** The display makes the preview's surface; the camera then runs its preview. */
    private static Camera startPreview(CaptureActivity3 activity) throws Exception {
        // The fragment is found by its tag; its view is the SurfaceView whose fake holder
        // Robolectric supplies.
        Camera1Fragment fragment = (Camera1Fragment) activity.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag");
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) fragment.getView()).getFakeSurfaceHolder();
        // The callbacks are copied first, because a callback may change the holder's list while it
        // runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera is read by reflection from Camera1Fragment's private field camera, so
        // renaming that field breaks these tests.
        Field field = Camera1Fragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(fragment);
    }

    /** The camera delivers preview frames until the caller hears the action; returns how many. */
    private int deliverFramesUntil(Camera camera, int action) throws InterruptedException {
        // Allows ten seconds of wall-clock time before the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        int delivered = 0;
        while (!actions.contains(action)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 640 * 480 * 3 / 2 = 460800 bytes, the size of one 640 x 480 frame in NV21, Camera1's
            // default preview format; the recognized frame later reports 640 x 480.
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            delivered++;
            // The real 20 ms sleep and the 100 ms of looper time let both the work off the main
            // thread and its posted results move on before the next check.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return delivered;
    }

    /** Presses the shutter once it is enabled. */
    private void pressShutter(CaptureActivity3 activity) throws InterruptedException {
        View shutter = activity.findViewById(Ids.shutterButton);
        ReaderTests.await(shutter::isEnabled);
        shutter.performClick();
    }

    @Test
    public void previewFramesAreRecognizedAndTheResultEndsTheScreen() throws Exception {
        startScan();
        CaptureActivity3 activity = openCaptureScreen();

        deliverFramesUntil(startPreview(activity), 0);

        // The preview frames alone end the scan, with a single action 0 and no error.
        assertEquals(List.of(0), actions);
        assertNull(error);
        ImageInputData frame = (ImageInputData) results.rawImages.get(0);
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTwoSidedDocumentAsksForTheNextPageThenEnds() throws Exception {
        // Turned on in the tracker before the scan, so the first result asks for another page with
        // action 2.
        reader.getTracker().multipageProcessing = true;
        startScan();
        CaptureActivity3 activity = openCaptureScreen();
        Camera camera = startPreview(activity);

        deliverFramesUntil(camera, 2);

        assertEquals(List.of(2), actions);
        assertTrue(!activity.isFinishing());
        TextView bottomHint = activity.findViewById(Ids.secondaryText);
        assertEquals(app.getString(R.string.capture_hint_next_page), bottomHint.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(Ids.frontImage).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        deliverFramesUntil(camera, 0);

        assertEquals(List.of(2, 0), actions);
        // currentPage 1 together with morePagesAvailable 0 means the second page, counted from
        // zero, was the last.
        assertEquals(1, results.currentPage);
        assertEquals(0, results.morePagesAvailable);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCloseButtonEndsTheScanWithAction3() throws Exception {
        startScan();
        CaptureActivity3 activity = openCaptureScreen();

        activity.findViewById(Ids.closeButton).performClick();

        assertEquals(List.of(3), actions);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissScannerClosesTheScreen() throws Exception {
        startScan();
        CaptureActivity3 activity = openCaptureScreen();

        reader.dismissScanner(app);
        // idle runs whatever dismissScanner left on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCameraPermissionEndsTheScanWithAnError() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraPermissionsActivity permissions = startScan().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);

        // The screen's result for request code 1 is passed in by hand, as Robolectric shows no
        // permission dialog.
        permissions.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The screen finishes in onCreate, so it is never resumed.
        CaptureActivity3 activity = Robolectric.buildActivity(CaptureActivity3.class, startedCaptureScreen()).create().get();

        assertEquals(List.of(4), actions);
        // The refusal reaches the callback as action 4, with code 500 and the camera-permission
        // string.
        assertEquals(500, error.getCode());
        assertEquals(app.getString(R.string.capture_error_camera_permission), error.getMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aManualCaptureRecognizesThePicture() throws Exception {
        // resultMode 2 is set before the scan; in these tests it means frames are recognized only
        // after the shutter is pressed.
        reader.getSettings().resultMode = 2;
        startScan();
        CaptureActivity3 activity = openCaptureScreen();
        Camera camera = startPreview(activity);
        for (int i = 0; i < 5; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        }
        assertTrue("a manual capture sends no frame by itself", actions.isEmpty());

        // Clicked without waiting for the shutter to be enabled, unlike pressShutter.
        activity.findViewById(Ids.shutterButton).performClick();
        ReaderTests.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !actions.isEmpty();
        });

        assertEquals(List.of(0), actions);
        ImageInputData picture = (ImageInputData) results.rawImages.get(0);
        // 320 x 240 shows the result came from ShadowPictureCamera's picture and not from a 640 x
        // 480 preview frame.
        assertEquals(320, picture.getWidth());
        assertEquals(240, picture.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureTheBusyCoreRefusesEndsTheScanWithItsError() throws Exception {
        reader.getSettings().resultMode = 2;
        startScan();
        CaptureActivity3 activity = openCaptureScreen();
        startPreview(activity);
        // Setting enabled on the processing engine makes the core report a recognition already in
        // process; it is cleared once an action arrives.
        reader.processingEngine.enabled = true;

        pressShutter(activity);
        ReaderTests.await(() -> !actions.isEmpty());
        reader.processingEngine.enabled = false;

        assertEquals(List.of(4), actions);
        assertEquals("Recognition already in process", error.getMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUvTorchScenarioOpensAndSearchesForItsTorch() throws Exception {
        // The test turns on the static flag, the scenario's uvTorch, both Bluetooth permissions
        // and the adapter before the scan, and expects the screen to be searching and still open.
        CaptureSettings.uvTorchEnabled = true;
        scenario.uvTorch = true;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        startScan();
        CaptureActivity3 activity = openCaptureScreen();

        assertTrue(activity.isSearching());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void twoShutterPicturesReachTheProcessingServer() throws Exception {
        // try-with-resources closes the server even if an assertion fails.
        try (ProcessingServer server = new ProcessingServer()) {
            reader.getSettings().deviceInfo = new DeviceInfo();
            reader.getSettings().deviceInfo.baseUrl = server.getBaseUrl();
            // frameCount 2 with manual capture means each shutter press adds a picture, and action
            // 0 comes only after the second.
            reader.getSettings().frameCount = 2;
            reader.getSettings().resultMode = 2;
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
            startScan();
            CaptureActivity3 activity = openCaptureScreen();
            startPreview(activity);

            pressShutter(activity);
            pressShutter(activity);
            ReaderTests.await(() -> actions.contains(0));

            assertNull(error);
            assertEquals(2, results.rawImages.size());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aRecordedSessionHoldsOneJpegPerRecordedFrame() throws Exception {
        List<File> files = new ArrayList<>();
        ViewCallback viewCallback = (sessionId, file) -> files.add(file);
        // Recording is turned on and the view callback set before the scan; the callback receives
        // the session id and the recorded file.
        reader.getSettings().videoEnabled = true;
        reader.setViewCallback(viewCallback);
        startScan();
        CaptureActivity3 activity = openCaptureScreen();

        int delivered = deliverFramesUntil(startPreview(activity), 0);
        // The file may arrive after action 0, so the test waits for it.
        ReaderTests.await(() -> !files.isEmpty());

        ImageReader jpegs = ImageIO.getImageReadersByFormatName("jpeg").next();
        jpegs.setInput(ImageIO.createImageInputStream(files.get(0)));
        // getNumImages(true) searches the whole stream and counts each JPEG in the file.
        int count = jpegs.getNumImages(true);
        // There must be at least one recorded frame, and no more than the camera delivered.
        assertTrue(count >= 1 && count <= delivered);
        for (int i = 0; i < count; i++) {
            BufferedImage frame = jpegs.read(i);
            assertEquals(640, frame.getWidth());
            assertEquals(480, frame.getHeight());
        }
    }

    @Test
    public void aCustomButtonFromTheSettingsReachesTheClickListener() throws Exception {
        List<View> clicked = new ArrayList<>();
        // One button under bottom with the text Later; the screen places it as the first child of
        // the bottom action panel.
        reader.getSettings().customButtons = new JSONObject("{\"bottom\": [{\"text\": \"Later\"}]}");
        reader.setClickListener(clicked::add);
        startScan();
        CaptureActivity3 activity = openCaptureScreen();

        Button button = (Button) ((ViewGroup) activity.findViewById(Ids.actionPanelBottom)).getChildAt(0);
        assertEquals("Later", button.getText().toString());
        button.performClick();

        // The click listener receives the Button view itself.
        assertEquals(List.of(button), clicked);
    }

    @Test
    public void aTest3ScanOnAChameleonEndsOnTheInfraredCameraWithItsTime() throws Exception {
        // The Chameleon build model, plus a monochrome camera with id 1 in CameraManager, lead the
        // Test3 scan onto camera 1, as the await below checks.
        ShadowBuild.setModel("Chameleon");
        CameraCharacteristics infrared = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(infrared).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME});
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", infrared);
        CaptureSettings.uvTorchEnabled = true;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        scenario.name = "Test3";
        scenario.uvTorch = true;
        scenario.usesResultMode = false;
        reader.getTracker().setScenario("Test3");
        startScan();
        CaptureActivity3 activity = openCaptureScreen();
        Camera camera = startPreview(activity);
        // No result yet when the infrared frame comes, as a core answer without results leaves it.
        reader.results = null;

        // The flash's UV and white frames, then the screen opens the infrared camera.
        pressShutter(activity);
        // Each pass sends a frame and runs 100 ms of looper time, until Robolectric's last opened
        // camera id is 1.
        ReaderTests.await(() -> {
            shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowCamera.getLastOpenedCameraId() == 1;
        });
        // startPreview runs again and returns the fragment's camera after the switch, which is the
        // infrared one.
        deliverFramesUntil(startPreview(activity), 0);

        // The single authenticity check has type 25 and an element whose text gives a time in ms,
        // as the regex checks.
        assertEquals(1, results.authenticity.checks.size());
        AuthenticityCheck check = (AuthenticityCheck) results.authenticity.checks.get(0);
        assertEquals(25, check.type);
        assertTrue(((AuthenticityElement) check.elements.get(0)).text.matches("Time: \\d+ ms"));
        assertTrue(activity.isFinishing());
    }
}
