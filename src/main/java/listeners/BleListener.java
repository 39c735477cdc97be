/*
 * Receives callbacks from BLE devices: search start and stop, the connection life cycle up to
 * ready, link loss and errors, battery and MTU values, chip-card status with ATR and APDU answers,
 * and torch flashing states.
 */
package listeners;

import android.bluetooth.BluetoothDevice;

/**
 * Events of a BLE reader or torch behind BLEWrapper. Every method has an empty body, so a listener
 * overrides only the events it uses.
 */
public interface BleListener {
    default void onDeviceSearching() {
    }

    default void onDeviceStopSearching() {
    }

    default void onDeviceConnecting(BluetoothDevice device) {
    }

    default void onDeviceConnected(BluetoothDevice device) {
    }

    default void onDeviceReady() {
    }

    default void onDeviceDisconnected(BluetoothDevice device) {
    }

    default void onLinkLossOccurred(BluetoothDevice device) {
    }

    default void onError(BluetoothDevice device, String message, int errorCode) {
    }

    default void onBatteryValueReceived(int batteryValue) {
    }

    default void onMtuChanged(int mtu) {
    }

    default void onParametersResponse(byte[] value) {
    }

    /**
     * Raw byte payloads pass through as received; this interface does not parse them.
     */
    default void onCardStatusChanged(byte[] value, boolean parityStatus) {
    }

    default void onReceivedATRResponse(byte[] atr) {
    }

    default void onReceivedAPDUResponse(byte[] response) {
    }

    default void onStartFlashing() {
    }

    default void onStartFlashingWithDelay() {
    }

    default void onStopBeforeFinishFlashing() {
    }

    default void onStopFlashingWithDelay() {
    }
}
