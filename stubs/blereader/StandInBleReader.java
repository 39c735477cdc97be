package blereader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

import java.util.Arrays;
import java.util.List;

import nfcchip.StandInChip;

/**
 * Stand-in for a BLE chip reader, a device the Robolectric host has no radio for. It plays the
 * device's side of the GATT link that BLEWrapper talks over: it offers the reader service (a write
 * and a notify characteristic), the device information (model number, hardware revision) and the
 * battery level, and answers the commands written to it with the events a reader sends: polling
 * started gives its parameters, power-on gives the card's ATR, an APDU gives the answer of the
 * card on the reader (a StandInChip). Under Robolectric the test hands services() to the shadow of
 * the BluetoothGatt and puts attach(callback) in place of the app's callback.
 */
public class StandInBleReader {
    /** The ATR of an ISO 14443-4 card without historical bytes. */
    private static final byte[] ATR = {0x3B, (byte) 0x80, (byte) 0x80, 0x01, 0x01};
    /** Polling parameters: ISO 14443 type A and B, 106 kbit/s. */
    private static final byte[] PARAMETERS = {0x03, 0x01};

    private final String modelNumber;
    private final String hardwareRevision;
    private final int batteryLevel;
    private final StandInChip card;
    private BluetoothGattCharacteristic events;

    public StandInBleReader(String modelNumber, String hardwareRevision, int batteryLevel, StandInChip card) {
        this.modelNumber = modelNumber;
        this.hardwareRevision = hardwareRevision;
        this.batteryLevel = batteryLevel;
        this.card = card;
    }

    public List<BluetoothGattService> services() {
        BluetoothGattService reader = new BluetoothGattService(BLEWrapper.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        reader.addCharacteristic(new BluetoothGattCharacteristic(BLEWrapper.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        events = new BluetoothGattCharacteristic(BLEWrapper.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        events.addDescriptor(new BluetoothGattDescriptor(BLEWrapper.CONFIG_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        reader.addCharacteristic(events);
        BluetoothGattService info = new BluetoothGattService(BLEWrapper.DEVICE_INFO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(BLEWrapper.MODEL_NUMBER_UUID, modelNumber.getBytes()));
        info.addCharacteristic(readable(BLEWrapper.HARDWARE_REVISION_UUID, hardwareRevision.getBytes()));
        BluetoothGattService battery = new BluetoothGattService(BLEWrapper.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        battery.addCharacteristic(readable(BLEWrapper.BATTERY_LEVEL_UUID, new byte[]{(byte) batteryLevel}));
        return Arrays.asList(reader, info, battery);
    }

    /**
     * The app's callback as the device drives it: each command written is answered with its event.
     */
    public BluetoothGattCallback attach(BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                byte[] command = characteristic.getValue();
                app.onCharacteristicWrite(gatt, characteristic, status);
                byte[] event = answer(command);
                if (event != null) {
                    events.setValue(event);
                    app.onCharacteristicChanged(gatt, events);
                }
            }
        };
    }

    private byte[] answer(byte[] command) {
        if (command == null || command.length == 0) {
            return null;
        }
        switch (command[0]) {
            case BLEWrapper.START_POLLING:
                return event(BLEWrapper.PARAMETERS, PARAMETERS);
            case BLEWrapper.POWER_ON:
                return event(BLEWrapper.ATR, ATR);
            case BLEWrapper.APDU:
                return event(BLEWrapper.APDU_RESPONSE, card.answer(Arrays.copyOfRange(command, 1, command.length)));
            default:
                return null;
        }
    }

    private static byte[] event(byte type, byte[] payload) {
        byte[] event = new byte[payload.length + 1];
        event[0] = type;
        System.arraycopy(payload, 0, event, 1, payload.length);
        return event;
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }
}
