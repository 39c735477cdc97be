/*
 * Finds a camera id through the Camera2 characteristics. Only the "infrared" kind is recognized,
 * matched by the monochrome capability. Every other kind, a missing camera service and any failure
 * during the lookup all give -1.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import utils.DeviceUtils;

/**
 * Looks up a camera by kind.
 */
public class CameraIds {
    /**
     * The id of the first camera of that kind, or -1. "infrared" is a camera that sees only
     * monochrome (infrared) light.
     */
    public static int find(String kind) {
        CameraManager manager = DeviceUtils.cameraManager();
        if (manager == null || !"infrared".equals(kind)) {
            return -1;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                int[] capabilities = manager.getCameraCharacteristics(id).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                // Characteristics may lack the capability list; a null list is treated as having
                // no capabilities.
                for (int capability = 0; capabilities != null && capability < capabilities.length; capability++) {
                    if (capabilities[capability] == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME) {
                        // Camera2 ids are strings, so a non-numeric id throws here and the catch
                        // below turns that into -1.
                        return Integer.parseInt(id);
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }
}
