/*
 * Drives one reader through Android's GATT callbacks, each of which starts the next step. As a
 * result, only one GATT operation is pending at a time during setup. Listeners are told the device
 * is ready between the hardware revision read and the battery read. State such as gatt,
 * connectionState and the flags is written both by the public methods and by the callbacks.
 * Commands are sent only while a GATT client exists and offers the reader service. Callers learn
 * that the device is usable from onDeviceReady or isConnected.
 */
package com.ralnevio.documentreader.api.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.BleListener;

/**
 * A BLE RFID reader or torch, reached over GATT. It searches for a device offering the reader
 * service, connects, subscribes to its events and reads its model, hardware revision and battery
 * level, in that order. Commands go to the write characteristic as one type byte and a payload;
 * events come back the same way on the notify characteristic. Events go to every added listener.
 */
@SuppressLint("MissingPermission")
public class BLEWrapper {
    /**
     * The MTU that requestMaxMtu asks for. isMtuValueMax compares the negotiated value with it.
     */
    public static final int MAX_MTU = 512;
    /**
     * How long a search runs before stopSearchRunnable ends it on the main handler.
     */
    public static final long SEARCH_PERIOD_MILLIS = 10000;

    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /** Command types written to the device. */
    public static final byte START_POLLING = 0x01, STOP_POLLING = 0x02, POWER_ON = 0x03, POWER_OFF = 0x04,
            APDU = 0x05, FLASH_UV = 0x10, FLASH_FULL_IR = 0x11, FLASH_LEFT_IR = 0x12, FLASH_RIGHT_IR = 0x13,
            TURN_OFF_ALL = 0x14;
    /** Event types the device notifies. */
    public static final byte PARAMETERS = (byte) 0x81, ATR = (byte) 0x82, APDU_RESPONSE = (byte) 0x83,
            CARD_STATUS = (byte) 0x84, FLASH_STARTED = (byte) 0x90, FLASH_STARTED_WITH_DELAY = (byte) 0x91,
            FLASH_STOPPING = (byte) 0x92, FLASH_STOPPED = (byte) 0x93;

    /**
     * Static, so it outlives each wrapper. It is set on every model read, and becomes null when
     * the device gave no value.
     */
    private static volatile String lastModelNumber;

    private final Context context;
    /**
     * A main-looper handler, used only to time out a search.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can be added or removed while a callback loop runs; each loop
     * walks a snapshot.
     */
    private final CopyOnWriteArrayList<BleListener> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * Becomes STATE_CONNECTED only after the hardware revision read, not when the link comes up,
     * so isConnected means the setup reads are done.
     */
    private volatile int connectionState = BluetoothGatt.STATE_DISCONNECTED;
    private boolean searching;
    private boolean polling;
    /**
     * Stays -1 until a battery level has been read.
     */
    private int batteryValue = -1;
    /**
     * Starts at 23, the default BLE ATT MTU, and changes only when an MTU negotiation succeeds.
     */
    private int mtu = 23;
    private String modelNumber;
    private String hardwareRevision;
    private boolean flashing;
    /**
     * Set by write just before each write and cleared in onCharacteristicWrite.
     */
    private volatile boolean commandWriting;

    /**
     * Kept in a field so that stopSearching can cancel exactly the timeout that startSearching
     * posted.
     */
    private final Runnable stopSearchRunnable = this::stopSearching;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The searching check drops results that arrive after a stop. stopSearching clears the
            // flag, so only the first matching device is connected.
            if (searching) {
                connect(result.getDevice());
                stopSearching();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            notifyError("Search failed", errorCode);
            stopSearching();
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            // Services are discovered next. connectionState stays CONNECTING until the info reads
            // finish.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // Resets the state and closes the client. With gatt null, write and the reads do
                // nothing until the next connect.
                connectionState = BluetoothGatt.STATE_DISCONNECTED;
                polling = false;
                bluetoothGatt.close();
                gatt = null;
                for (BleListener callback : callbacks) {
                    // A success status is reported as an ordinary disconnect; any other status is
                    // reported as a link loss.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onDeviceDisconnected(device);
                    } else {
                        callback.onLinkLossOccurred(device);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            BluetoothGattCharacteristic events = characteristic(SERVICE_UUID, NOTIFY_UUID);
            // A failed discovery or a missing notify characteristic is reported as an error, and
            // the link is dropped.
            if (status != BluetoothGatt.GATT_SUCCESS || events == null) {
                notifyError("The device offers no reader service", status);
                disconnect();
                return;
            }
            // Enables local delivery of notifications. Writing ENABLE_NOTIFICATION_VALUE to the
            // descriptor switches them on at the device, and its completion in onDescriptorWrite
            // starts the info reads.
            bluetoothGatt.setCharacteristicNotification(events, true);
            BluetoothGattDescriptor descriptor = events.getDescriptor(CONFIG_DESCRIPTOR_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            } else {
                // With no configuration descriptor there is nothing to wait for, so the reads
                // start at once.
                readNext(MODEL_NUMBER_UUID);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
            // Continues the setup chain whatever the write status.
            readNext(MODEL_NUMBER_UUID);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            if (MODEL_NUMBER_UUID.equals(uuid)) {
                // Decodes the bytes with the platform's default charset. A read with no value
                // gives null.
                modelNumber = value == null ? null : new String(value);
                lastModelNumber = modelNumber;
                readNext(HARDWARE_REVISION_UUID);
            } else if (HARDWARE_REVISION_UUID.equals(uuid)) {
                hardwareRevision = value == null ? null : new String(value);
                // The ready point: each listener gets onDeviceConnected and then onDeviceReady,
                // and the battery read follows.
                connectionState = BluetoothGatt.STATE_CONNECTED;
                for (BleListener callback : callbacks) {
                    callback.onDeviceConnected(device);
                    callback.onDeviceReady();
                }
                readBatteryLevel();
            } else if (BATTERY_LEVEL_UUID.equals(uuid) && value != null && value.length > 0) {
                // Read as an unsigned byte, so 0x64 gives 100 and 0xFF gives 255 rather than -1.
                batteryValue = value[0] & 0xFF;
                for (BleListener callback : callbacks) {
                    callback.onBatteryValueReceived(batteryValue);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            // Cleared whatever the status, so isCommandWriting only tells whether a write is still
            // waiting for its callback.
            commandWriting = false;
        }

        @Override
        public void onMtuChanged(BluetoothGatt bluetoothGatt, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed negotiation keeps the old value, but listeners are still sent the
                // current MTU.
                mtu = newMtu;
            }
            for (BleListener callback : callbacks) {
                callback.onMtuChanged(mtu);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (NOTIFY_UUID.equals(characteristic.getUuid()) && value != null && value.length > 0) {
                // The first byte is the event type and the rest is the payload, so [0x83, 0x01,
                // 0x02] gives APDU_RESPONSE with [0x01, 0x02]. Empty notifications are dropped.
                onEvent(value[0], Arrays.copyOfRange(value, 1, value.length));
            }
        }
    };

    public BLEWrapper(Context context) {
        // Keeps the application context, so the wrapper never holds an activity.
        this.context = context.getApplicationContext();
    }

    public void addCallback(BleListener callback) {
        // Null and duplicate listeners are ignored, so each listener gets every event only once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(BleListener callback) {
        callbacks.remove(callback);
    }

    /**
     * Looks for a device offering the reader service for SEARCH_PERIOD_MILLIS and connects to the
     * first one found.
     */
    public void startSearching() {
        BluetoothAdapter adapter = adapter();
        // A missing adapter and Bluetooth switched off both leave no scanner, and both are
        // reported as the same error with code 0.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            notifyError("Bluetooth is off", 0);
            return;
        }
        // Set before the scan starts, so the first result is not dropped by the check in
        // onScanResult.
        searching = true;
        for (BleListener callback : callbacks) {
            callback.onDeviceSearching();
        }
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
        // Ends the search on the main thread if it is still running after the period.
        handler.postDelayed(stopSearchRunnable, SEARCH_PERIOD_MILLIS);
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void stopSearching() {
        // The early return means repeated calls, such as the one from disconnect, notify listeners
        // only once.
        if (!searching) {
            return;
        }
        searching = false;
        handler.removeCallbacks(stopSearchRunnable);
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        for (BleListener callback : callbacks) {
            callback.onDeviceStopSearching();
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public void connect(BluetoothDevice bluetoothDevice) {
        device = bluetoothDevice;
        connectionState = BluetoothGatt.STATE_CONNECTING;
        for (BleListener callback : callbacks) {
            callback.onDeviceConnecting(bluetoothDevice);
        }
        // With autoConnect false, this asks for a direct connection now. Everything after this
        // arrives in gattCallback.
        gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
    }

    public void disconnect() {
        stopSearching();
        if (gatt != null) {
            // Only asks the stack to drop the link. The cleanup and the listener calls happen in
            // onConnectionStateChange.
            gatt.disconnect();
        }
    }

    public boolean isConnected() {
        return connectionState == BluetoothGatt.STATE_CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * The model number of the device connected last in this process, or null.
     */
    public static String getLastModelNumber() {
        return lastModelNumber;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public boolean isMtuValueMax() {
        return mtu >= MAX_MTU;
    }

    public boolean isPolling() {
        return polling;
    }

    public boolean isFlashing() {
        return flashing;
    }

    public boolean isCommandWriting() {
        return commandWriting;
    }

    public void readBatteryLevel() {
        BluetoothGattCharacteristic battery = characteristic(BATTERY_SERVICE_UUID, BATTERY_LEVEL_UUID);
        // Does nothing before a connect or on a device without the battery service; batteryValue
        // then keeps its last value, which starts at -1.
        if (gatt != null && battery != null) {
            gatt.readCharacteristic(battery);
        }
    }

    public void requestMaxMtu() {
        if (gatt != null) {
            // The result arrives in onMtuChanged.
            gatt.requestMtu(MAX_MTU);
        }
    }

    public void startPolling() {
        // The flag records the request, independently of any reply from the device.
        polling = true;
        write(START_POLLING, null);
    }

    public void stopPolling() {
        polling = false;
        write(STOP_POLLING, null);
    }

    public void powerOn() {
        write(POWER_ON, null);
    }

    public void powerOff() {
        write(POWER_OFF, null);
    }

    public void sendApdu(byte[] command) {
        write(APDU, command);
    }

    public void requestFlashing() {
        flashing = true;
        write(FLASH_UV, null);
    }

    public void requestFlashingFullIR() {
        write(FLASH_FULL_IR, null);
    }

    public void requestFlashingLeftIR() {
        write(FLASH_LEFT_IR, null);
    }

    public void requestFlashingRightIR() {
        write(FLASH_RIGHT_IR, null);
    }

    public void requestTurnOffAll() {
        flashing = false;
        write(TURN_OFF_ALL, null);
    }

    /**
     * Every listener gets the event, and unknown types are ignored.
     */
    private void onEvent(byte type, byte[] payload) {
        for (BleListener callback : callbacks) {
            switch (type) {
                case PARAMETERS:
                    callback.onParametersResponse(payload);
                    break;
                case ATR:
                    callback.onReceivedATRResponse(payload);
                    break;
                case APDU_RESPONSE:
                    callback.onReceivedAPDUResponse(payload);
                    break;
                // For example, the payload [0x05, 0x01] gives status [0x05] with flag true, while
                // an empty payload gives an empty status with false.
                case CARD_STATUS:
                    // The last byte is the parity flag of the status that precedes it.
                    callback.onCardStatusChanged(Arrays.copyOf(payload, Math.max(payload.length - 1, 0)),
                            payload.length > 0 && payload[payload.length - 1] != 0);
                    break;
                case FLASH_STARTED:
                    callback.onStartFlashing();
                    break;
                case FLASH_STARTED_WITH_DELAY:
                    callback.onStartFlashingWithDelay();
                    break;
                case FLASH_STOPPING:
                    callback.onStopBeforeFinishFlashing();
                    break;
                case FLASH_STOPPED:
                    flashing = false;
                    callback.onStopFlashingWithDelay();
                    break;
                default:
                    break;
            }
        }
    }

    private void write(byte type, byte[] payload) {
        BluetoothGattCharacteristic commands = characteristic(SERVICE_UUID, WRITE_UUID);
        // Does nothing until a client with the reader service exists.
        if (gatt == null || commands == null) {
            return;
        }
        // One type byte plus the payload: sendApdu with 4 bytes writes 5, and a null payload
        // writes the type alone.
        byte[] value = new byte[1 + (payload == null ? 0 : payload.length)];
        value[0] = type;
        if (payload != null) {
            System.arraycopy(payload, 0, value, 1, payload.length);
        }
        commandWriting = true;
        commands.setValue(value);
        gatt.writeCharacteristic(commands);
    }

    private void readNext(UUID uuid) {
        BluetoothGattCharacteristic info = characteristic(DEVICE_INFO_SERVICE_UUID, uuid);
        if (info != null) {
            // The result comes back in onCharacteristicRead, which starts the next read.
            gatt.readCharacteristic(info);
        } else {
            // A device without the information service is read as if it gave empty values.
            BluetoothGattCharacteristic empty = new BluetoothGattCharacteristic(uuid, 0, 0);
            // Called directly on this thread with a characteristic that has no value. The model or
            // revision becomes null, and the chain still reaches the ready point.
            gattCallback.onCharacteristicRead(gatt, empty, BluetoothGatt.GATT_SUCCESS);
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID service, UUID uuid) {
        // Null when no client exists, or when the service or characteristic is absent.
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(uuid);
    }

    private void notifyError(String message, int code) {
        for (BleListener callback : callbacks) {
            // device is null when no connect has been tried yet.
            callback.onError(device, message, code);
        }
    }
}
