/*
 * An activity with no layout that checks the camera permission and asks for it at runtime from API
 * 23 on. It then forwards the outcome to the target screen and finishes itself in every case.
 */
package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import utils.PermissionChecker;

/**
 * Opens a camera screen once the CAMERA permission is held: the activity class in the
 * "camActivityType" extra is started with the "cameraID" extra, and with "PermissionGranted" and
 * "AnyCameraAvailable" telling it whether it may and can use a camera. Without the permission it
 * is asked for first; a refusal starts the screen with PermissionGranted false, which reports the
 * error to the scan's callback and closes.
 */
public class CameraPermissionsActivity extends Activity {
    static final int CAMERA_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance does nothing here, so the permission is not asked for twice; the
        // answer to the outstanding request still comes to onRequestPermissionsResult.
        if (savedInstanceState != null) {
            return;
        }
        if (PermissionChecker.hasPermission(this, Manifest.permission.CAMERA)
                || Build.VERSION.SDK_INT < 23) {
            startCameraActivity(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // An empty result array, as from an interrupted request, counts as a refusal.
            startCameraActivity(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void startCameraActivity(boolean granted) {
        Class<?> activityType = (Class<?>) getIntent().getSerializableExtra("camActivityType");
        // Without a target class nothing is started, but the activity still finishes.
        if (activityType != null) {
            Intent intent = new Intent(this, activityType);
            intent.putExtra("cameraID", getIntent().getIntExtra("cameraID", -1));
            intent.putExtra("PermissionGranted", granted);
            // Camera availability is counted with the legacy Camera API and does not depend on the
            // permission.
            intent.putExtra("AnyCameraAvailable", Camera.getNumberOfCameras() > 0);
            startActivity(intent);
        }
        finish();
    }
}
