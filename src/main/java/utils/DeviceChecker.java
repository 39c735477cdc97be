/*
 * Tells whether the BLE reader's last reported model is the older one.
 */
package utils;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

/**
 * Checks of the BLE chip reader in use.
 */
public final class DeviceChecker {
    /** The model the older readers report; they carry this number instead of 1120. */
    public static final String LEGACY_MODEL = "1110";

    private DeviceChecker() {
    }

    public static boolean isLegacyReader() {
        String model = BLEWrapper.getLastModelNumber();
        // A substring test, so the number may appear anywhere in the model string; no model yet
        // gives false.
        return model != null && model.contains(LEGACY_MODEL);
    }
}
