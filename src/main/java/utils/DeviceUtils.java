/*
 * Queries the camera service for back-camera abilities and for an infrared camera. Each check
 * fetches the camera manager through the application context and answers false when there is none
 * or a query throws.
 */
package utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import camera.CameraIds;
import common.AppContext;

/**
 * What the device's cameras can do, read from the camera service.
 */
public class DeviceUtils {
    public static CameraManager cameraManager() {
        Context context = AppContext.get();
        return context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * True when every back camera offers more than the legacy camera2 level.
     */
    public static boolean isCamera2Supported() {
        CameraManager manager = cameraManager();
        if (manager == null) {
            return false;
        }
        try {
            // Stays false until a back camera passes, so a device without back cameras gives
            // false.
            boolean any = false;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    // A missing level counts as legacy, and one legacy back camera is enough to
                    // give false.
                    if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        return false;
                    }
                    any = true;
                }
            }
            return any;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True with more than one back camera.
     */
    public static boolean isDualCameraDevice() {
        CameraManager manager = cameraManager();
        if (manager == null) {
            return false;
        }
        int backCameras = 0;
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    // Front and external cameras are not counted.
                    backCameras++;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return backCameras > 1;
    }

    public static boolean isInfraredDevice() {
        // A non-negative index from CameraIds.find counts as found.
        return CameraIds.find("infrared") >= 0;
    }
}
