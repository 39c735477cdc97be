/*
 * A base reader screen that can connect a BLE device. The wrapper is created in onPostCreate only
 * when the subclass asks for it. On each resume, once Bluetooth and its permissions check out, the
 * subclass's callback is added, searching starts if no device is connected, and
 * onBleServiceConnected runs. disconnectBleDevice removes the callback and disconnects.
 * isBleDeviceReady follows these steps and handleBleDisconnect.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

import listeners.BleListener;
import utils.PermissionChecker;

/**
 * Reader screen that may use a BLE device (an RFID reader or a torch). When isBleServiceRequired,
 * the screen holds a BLEWrapper, adds its callback while resumed and asks the subclass to go on
 * from the device's state in onBleServiceConnected.
 */
public abstract class BleActivity extends ReaderBaseActivity {
    /**
     * Null unless isBleServiceRequired was true at onPostCreate; every BLE step here checks for
     * it.
     */
    protected BLEWrapper mBLEDevice;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Dialog permissionDialog;
    /**
     * True only while the device was polling at the last resume; disconnects clear it.
     */
    protected boolean isBleDeviceReady;

    /**
     * The default of false means no wrapper is created, so all BLE handling stays off.
     */
    protected boolean isBleServiceRequired() {
        return false;
    }

    /**
     * Called on every resume and again on disconnect, whose removeCallback gets this call's
     * result. Return the same listener each time so that the removal matches the listener that was
     * added.
     */
    protected BleListener createBleCallback() {
        return null;
    }

    /**
     * After the subclass's onCreate, so that isBleServiceRequired can read what it set up.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A blocked start gets no wrapper, so every later BLE step here is skipped.
        if (!startBlocked && isBleServiceRequired()) {
            mBLEDevice = new BLEWrapper(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the check fails, the dialog has been shown and no callback is added until a later
        // resume passes.
        if (mBLEDevice != null && ensureBleReady()) {
            mBLEDevice.addCallback(createBleCallback());
            // A device that already polls for cards is ready; one not connected is searched for.
            isBleDeviceReady = mBLEDevice.isPolling();
            if (!mBLEDevice.isConnected() && !isSearching()) {
                mBLEDevice.startSearching();
            }
            onBleServiceConnected();
        }
    }

    /**
     * Called on resume once the screen's callback is added; subclasses go on from the device's
     * state.
     */
    protected void onBleServiceConnected() {
    }

    protected boolean isSearching() {
        return mBLEDevice != null && mBLEDevice.isSearching();
    }

    /**
     * True when Bluetooth is on, its permissions are held and the wrapper exists. Otherwise a
     * dialog asks the user to turn Bluetooth on and false is returned.
     */
    boolean ensureBleReady() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Before API 31 the scan and connect permissions are not runtime permissions, so only the
        // adapter state matters.
        boolean permitted = Build.VERSION.SDK_INT < 31
                || (PermissionChecker.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                && PermissionChecker.hasPermission(this, Manifest.permission.BLUETOOTH_CONNECT));
        if (mBLEDevice != null && adapter != null && adapter.isEnabled() && permitted) {
            return true;
        }
        // A dialog that is already showing is not replaced, so repeated resumes do not stack
        // dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new AlertDialog.Builder(this)
                    .setMessage("Turn on Bluetooth and allow the app to use it to connect the reader")
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        return false;
    }

    /**
     * A lost device leaves the screen waiting for the next connection.
     */
    void handleBleDisconnect() {
        isBleDeviceReady = false;
    }

    /**
     * Tints the battery icon by the level: green from 50, yellow from 20, red below.
     */
    void setBatteryIcon(int batteryValue, ImageView batteryIcon) {
        // Example: 50 or more is green, 35 is yellow and 19 is red. A negative value is clamped to
        // level 0 and shown red.
        batteryIcon.setImageResource(DrawableResources.BATTERY);
        batteryIcon.setImageLevel(Math.max(batteryValue, 0));
        batteryIcon.setColorFilter(batteryValue >= 50 ? Color.GREEN : batteryValue >= 20 ? Color.YELLOW : Color.RED);
    }

    protected void disconnectBleDevice() {
        if (mBLEDevice != null) {
            // The callback is removed before disconnecting, so the screen hears no events from the
            // disconnect itself.
            mBLEDevice.removeCallback(createBleCallback());
            mBLEDevice.disconnect();
        }
        // Cleared even when there is no wrapper.
        isBleDeviceReady = false;
    }
}
