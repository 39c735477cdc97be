package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralnevio.common.CameraPermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;

import base.Camera1Fragment;
import input.ScanInput;
import model.Scenario;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private DocumentReaderImpl reader;
    private Application app;
    private ReaderTests.Outcome outcome;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reader = ReaderTests.initializedReader();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Scenario scenario = new Scenario();
        scenario.name = "Mrz";
        scenario.usesResultMode = true;
        reader.imageList.add(scenario);
        reader.getTracker().setScenario("Mrz");
        outcome = new ReaderTests.Outcome();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private ActivityController<CaptureActivity3> startScan() {
        reader.startCameraScan(app, new ScanInput(), ReaderTests.recorder(outcome));
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup();
        Intent capture = shadowOf(app).getNextStartedActivity();
        System.out.println("CAPTURE INTENT " + capture + " extras " + capture.getExtras());
        assertEquals(CaptureActivity3.class.getName(), capture.getComponent().getClassName());
        ActivityController<CaptureActivity3> controller = Robolectric.buildActivity(CaptureActivity3.class, capture).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    private static Camera startPreview(CaptureActivity3 activity) throws Exception {
        Camera1Fragment fragment = (Camera1Fragment) activity.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag");
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) fragment.getView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = Camera1Fragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(fragment);
    }

    @Test
    public void previewFramesAreRecognizedAndTheResultReachesTheCaller() throws Exception {
        ActivityController<CaptureActivity3> controller = startScan();
        Camera camera = startPreview(controller.get());
        ShadowCamera shadowCamera = shadowOf(camera);
        for (int i = 0; i < 6 && !outcome.done; i++) {
            shadowCamera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            ReaderTests.await(() -> true);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReaderTests.await(() -> outcome.done);

        assertEquals(0, outcome.action);
        assertNull(outcome.error);
        assertNotNull(outcome.results);
        assertTrue(controller.get().isFinishing());
    }
}
