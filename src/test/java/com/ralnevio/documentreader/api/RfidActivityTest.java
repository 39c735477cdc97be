/*
 * Tests the RFID reading screen from the app's startRfidScan call to the callbacks in Request.
 * setUp makes NFC present and permitted and initializes a reader. startScan captures the
 * RfidActivity intent the reader starts and builds the screen; present hands it a tag as a
 * tech-discovered intent, with StandInChip holding the given application ids. Completions go to
 * the Outcome and retryable errors to Request.errors, while the local await keeps advancing the
 * main looper clock so the screen's timed steps run while the reader's thread works.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import blereader.StandInBleReader;
import errors.ReaderError;
import nfcchip.StandInChip;
import rfid.RfidRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInChip.ShadowTagTechnology.class, StandInChip.ShadowIsoDep.class})
public class RfidActivityTest {
    /** The ICAO eMRTD application a passport's chip holds. */
    private static final byte[] EMRTD = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    /** A bank card's payment application. */
    private static final byte[] PAYMENT = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x04, 0x10, 0x10};

    /** The app's request: it records the outcome and the retryable errors. */
    static class Request implements RfidRequest {
        final ReaderTests.Outcome outcome = new ReaderTests.Outcome();
        final List<ReaderError> errors = new ArrayList<>();

        @Override
        public void onProcessingCompleted(int action, ProcessingResults results, ReaderError error) {
            outcome.completed(action, results, error);
        }

        @Override
        public void onError(ReaderError error) {
            errors.add(error);
        }
    }

    private DocumentReaderImpl reader;
    private Application app;
    private Request request;

    @After
    public void tearDown() {
        // uvTorchEnabled is static and one test turns it on, so it is reset after every test.
        CaptureSettings.uvTorchEnabled = false;
    }

    @Before
    public void setUp() throws Exception {
        // NFC hardware, the NFC feature and the NFC permission are all in place before the reader
        // is initialized; the permission test denies it again later.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app).grantPermissions(Manifest.permission.NFC);
        reader = ReaderTests.initializedReader();
        request = new Request();
    }

    /** Starts the scan as an app does and opens the screen the reader started. */
    private ActivityController<RfidActivity> startScan(boolean resume) {
        reader.startRfidScan(app, request, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RfidActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RfidActivity> controller = Robolectric.buildActivity(RfidActivity.class, started);
        // With resume false the screen is only created, which is enough for the permission test,
        // where the screen is already finishing after creation.
        return resume ? controller.setup() : controller.create();
    }

    private static void present(ActivityController<RfidActivity> controller, byte[]... applications) {
        // The application ids decide the outcome in these tests: EMRTD completes the read, while
        // PAYMENT alone gives a retry error with code 2.
        StandInChip chip = new StandInChip(new byte[]{4, 1, 2, 3}, applications);
        // The tag is delivered to the open screen as a new intent, as the system does for a
        // discovered tag.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, chip.getTag()));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the reader's background thread while the screen's delays pass. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike ReaderTests.await, which only runs tasks already due, this advances the clock by
        // 10 ms on each pass, so delayed tasks fire too.
        ReaderTests.await(() -> {
            idle(10);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void aChipReadThroughTheScreenReachesTheCallersCallback() throws Exception {
        ActivityController<RfidActivity> controller = startScan(true);

        present(controller, EMRTD);
        await(() -> request.outcome.done);

        assertEquals(0, request.outcome.action);
        assertEquals(1, request.outcome.results.rfidResult);
        assertNull(request.outcome.error);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aChipOnABleReaderIsReadThroughTheScreen() throws Exception {
        CaptureSettings.uvTorchEnabled = true;
        // The scan and connect permissions and an enabled adapter must be in place before the
        // screen starts, because the scan callback is already registered when the test looks it
        // up.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        ActivityController<RfidActivity> controller = startScan(true);

        // The reader is found, connects, and walks through MTU, polling, power-on and ATR.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The first registered scan callback receives a result for the device with signal strength
        // -50.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Its services are made discoverable on the connection, and the callback returned by
        // attach replaces the screen's GATT callback, so the screen's GATT traffic is answered on
        // behalf of the EMRTD chip it holds.
        StandInBleReader bleReader = new StandInBleReader("RDR-1 1120", "12", 80, new StandInChip(new byte[]{7}, EMRTD));
        for (BluetoothGattService service : bleReader.services()) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        shadowOf(gatt).setGattCallback(bleReader.attach(shadowOf(gatt).getGattCallback()));
        shadowOf(gatt).notifyConnection(device.getAddress());
        // The activity intent started during the connection is handed to the open screen as a new
        // intent.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        await(() -> request.outcome.done);

        assertEquals(0, request.outcome.action);
        assertEquals(1, request.outcome.results.rfidResult);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void skipEndsTheScreenWith3() {
        ActivityController<RfidActivity> controller = startScan(true);

        // Skip reports action 3 before the click returns, so no wait is needed.
        controller.get().findViewById(IdResources.SKIP_BUTTON).performClick();

        assertEquals(3, request.outcome.action);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aRetryCodeKeepsTheScreenOpenReportsTheErrorAndResets() throws Exception {
        ActivityController<RfidActivity> controller = startScan(true);

        present(controller, PAYMENT);
        // The retry error goes to onError instead of the completion callback, and the screen stays
        // open.
        await(() -> !request.errors.isEmpty());

        assertEquals(1, request.errors.size());
        assertEquals(2, request.errors.get(0).getCode());
        assertFalse(request.outcome.done);
        assertFalse(controller.get().isFinishing());
        // Once RETRY_DELAY has passed, the status layout is hidden again, ready for the next tag.
        idle(app.getResources().getInteger(IntegerResources.RETRY_DELAY));
        assertEquals(View.GONE, controller.get().findViewById(IdResources.STATUS_LAYOUT).getVisibility());

        present(controller, EMRTD);
        await(() -> request.outcome.done);
        assertEquals(0, request.outcome.action);
    }

    @Test
    public void aReadThatNeverEndsTimesOutWith6() {
        ActivityController<RfidActivity> controller = startScan(true);
        // With the engine marked busy the read never completes, so only the screen's
        // READ_TIMEOUT_MILLIS timer can end it, with action 6.
        reader.processingEngine.enabled = true;

        present(controller, EMRTD);
        idle(viewmodel.RfidViewModel.READ_TIMEOUT_MILLIS);

        assertEquals(6, request.outcome.action);
        assertEquals("Rfid reader timeout", request.outcome.error.getMessage());
        assertTrue(controller.get().isFinishing());
        reader.processingEngine.enabled = false;
    }

    @Test
    public void withoutTheNfcPermissionTheScreenEndsWith600() {
        // Denying NFC after setUp makes the screen end during creation with action 4, code 600 and
        // a message that names the permission.
        shadowOf(app).denyPermissions(Manifest.permission.NFC);

        ActivityController<RfidActivity> controller = startScan(false);

        assertEquals(4, request.outcome.action);
        assertEquals(600, request.outcome.error.getCode());
        assertTrue(request.outcome.error.getMessage().contains(Manifest.permission.NFC));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void dismissRfidClosesTheScreen() {
        ActivityController<RfidActivity> controller = startScan(true);

        reader.dismissRfid(app);
        // The main looper is run so the dismissal reaches the screen before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }
}
