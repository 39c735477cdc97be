/*
 * InitConfig for initialization through a BLE reader device; LicenseRequest adds this device's
 * model number to the licence check.
 */
package config;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

/**
 * Initialization through a connected reader device that holds the licence.
 */
public class BluetoothConfig extends InitConfig {
    public BLEWrapper device;

    public BluetoothConfig(BLEWrapper device) {
        this.device = device;
    }

    public BLEWrapper getDevice() {
        return device;
    }
}
