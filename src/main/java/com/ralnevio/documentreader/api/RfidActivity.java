/*
 * Drives the chip-reading screen: it picks the card picture and frame, animates the card while
 * idle, and switches between phone NFC and an external BLE reader as the NFC adapter turns on or
 * off. A phone tag arrives as an ACTION_TECH_DISCOVERED intent. A BLE reader goes through battery,
 * MTU, polling, power-on and ATR callbacks, then relaunches this activity as single-top so
 * onNewIntent picks up the view model's BleRfidReader. Either way handleIntent hands the tag to
 * the view model, whose LiveData drive setProcessing, status text, progress and onResultReceived.
 * isNeedToStopPolling is shared state: connection, MTU, new intents and processing clear it, while
 * back, skip, failed checks and completed results set it.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.ProcessingResults;
import results.ProgressEvent;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import utils.DeviceChecker;
import utils.Logger;
import utils.PermissionChecker;

import app.messages.MessageLookup;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.internal.utils.NfcUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;

import blecallbackadapter.BleCallbackAdapter;

import listeners.BleListener;

import callbacks.ReaderCallback;

import errors.ReaderError;

import scenarios.DeviceUtils;

import viewmodel.RfidCommand;
import viewmodel.RfidViewModel;
import viewmodel.RfidViewModelFactory;

import rfidreader.BleRfidReader;

/**
 * Screen that reads an RFID chip through the phone's NFC adapter or a BLE reader behind
 * mBLEDevice. Reading runs in RfidViewModel, and this activity renders its LiveData and hands the
 * final result to DocumentReaderImpl.
 */
public class RfidActivity extends BleActivity {

    private TextView hintText, statusText, titleText;
    private ImageButton skipButton;
    private Button nfcSettingsButton;
    private ImageView cardImage, cardFrame, bluetoothIcon, batteryIcon, statusIcon;
    private RelativeLayout statusLayout;
    private ProgressBar progressBar;
    private boolean processingActive;
    private View tccLayer;
    private LinearLayout batteryLayout;
    private NfcAdapter nfcAdapter;
    private RfidViewModel viewModel;
    public boolean isNeedToStopPolling = true;
    AnimatorSet animatorSet = new AnimatorSet();
    private final Runnable resetStateRunnable = this::resetState;

    /**
     * Polling on the BLE reader is stopped only when isNeedToStopPolling is set. A disconnect
     * during an active connection or read therefore leaves polling running. The base class
     * disconnect always follows.
     */
    @Override
    protected void disconnectBleDevice() {
        Logger.debug("completeUsingBleDevice: isNeedToStopPolling=" + isNeedToStopPolling);
        if (mBLEDevice != null) {
            if (isNeedToStopPolling) {
                Logger.debug("Stop polling");
                mBLEDevice.stopPolling();
            }
        }
        super.disconnectBleDevice();
    }

    /**
     * Keeps phone NFC and BLE polling apart while the screen is resumed. In external reader mode,
     * turning NFC on stops polling on a connected reader. Turning NFC off re-runs requestMtu,
     * which ends in onMtuChanged and startPolling. The button is refreshed in both modes.
     */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored rather than compared, which would throw on
            // null.
            if (action == null) return;
            if (action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {

                if (isBleServiceRequired()) {
                    if (isNfcEnabled()) {
                        if (mBLEDevice != null && mBLEDevice.isConnected()) {
                            mBLEDevice.stopPolling();
                        }
                    } else {
                        if (ensureBleReady()) {
                            requestMtu();
                        }
                    }
                }
                updateNfcButton();
            }
        }
    };

    /**
     * For the target reader model the settings button is shown exactly when NFC is on. In phone
     * mode it is shown only when NFC is off, and turning NFC on also enables foreground dispatch
     * if dispatch is configured and the NFC permission is held. External mode with another model
     * leaves the button unchanged.
     */
    private void updateNfcButton() {
        if (ScanPolicy.isTargetReaderModel(mBLEDevice)) {
            nfcSettingsButton.setVisibility(isNfcEnabled() ? View.VISIBLE : View.GONE);
        } else if (!isBleServiceRequired()) {
            if (isNfcEnabled()) {
                nfcSettingsButton.setVisibility(View.GONE);
                if (DocumentReaderImpl.getInstance().isNfcDispatchEnabled() && PermissionChecker.hasPermission(getApplicationContext(), android.Manifest.permission.NFC)) {
                    NfcUtils.enableForegroundDispatch(this, nfcAdapter);
                }
            } else
                nfcSettingsButton.setVisibility(View.VISIBLE);
        }
    }

    private void showStatus(int drawableID, String status) {
        statusText.setText(status);
        statusIcon.setImageResource(drawableID);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.bringToFront();
    }

    /**
     * The BLE connection sequence runs through these callbacks. A battery value leads to
     * requestMtu and onMtuChanged, which starts polling. A parameters response powers the card on.
     * The ATR response hands a BleRfidReader to the view model and relaunches the screen.
     */
    private final BleListener bleCallback = new BleCallbackAdapter() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger.debug("BLE has connected");
            // A live connection means a later disconnect must not stop polling.
            isNeedToStopPolling = false;
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }

            // Only the icons are updated here, so onBatteryValueReceived and onBleServiceConnected
            // can call this method with a null device.
            bluetoothIcon.setColorFilter(Color.GREEN);
            if (mBLEDevice != null) {
                setBatteryIcon(mBLEDevice.getBatteryValue(), batteryIcon);
            }
        }

        @Override
        public void onMtuChanged(int mtu) {
            isNeedToStopPolling = false;
            mBLEDevice.startPolling();
        }

        @Override
        public void onBatteryValueReceived(int batteryValue) {
            Logger.debug("onCharacteristicNotified battery level: " + batteryValue);
            requestMtu();
            onDeviceConnected(null);
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            Logger.debug("Connection loss");
            onDeviceDisconnected(device);
        }

        // mBLEDevice is dereferenced without a null check here and in onMtuChanged,
        // onCardStatusChanged and onDeviceStopSearching. These callbacks assume a device is bound.
        @Override
        public void onParametersResponse(byte[] value) {
            mBLEDevice.powerOn();
        }

        @Override
        public void onCardStatusChanged(byte[] value, boolean parityStatus) {
            // A true parity status powers the card off. Otherwise the change goes to the reader
            // stored as the view model tag, which must already be a BleRfidReader or the cast
            // throws.
            if (parityStatus) {
                mBLEDevice.powerOff();
            } else {
                ((BleRfidReader) viewModel.getTag()).handleCardStatusChange();
            }
        }

        @Override
        public void onReceivedATRResponse(byte[] atr) {
            viewModel.setTag(new BleRfidReader(mBLEDevice));

            // FLAG_ACTIVITY_SINGLE_TOP delivers the intent to this running instance through
            // onNewIntent. Its action is not ACTION_TECH_DISCOVERED, so handleIntent reads the
            // BleRfidReader just stored in the view model.
            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            handleBleDisconnect();
        }

        @Override
        public void onDeviceStopSearching() {
            Logger.debug("onDeviceStopSearching");
            // A search that ends while still connected is not treated as a disconnect.
            if (!mBLEDevice.isConnected()) {
                handleBleDisconnect();
            }
        }
    };

    @Override
    protected boolean isBleServiceRequired() {
        return ScanPolicy.isExternalReaderMode();
    }

    @Override
    protected BleListener createBleCallback() {
        return bleCallback;
    }

    /**
     * When a BLE read is already underway, because the tag is a BleRfidReader, only the base class
     * handling runs. Otherwise a connected device resumes at the right step: a ready device goes
     * straight to onDeviceConnected, old hardware first reads the battery level, which leads to
     * onBatteryValueReceived, and any other device requests the MTU.
     */
    @Override
    protected void onBleServiceConnected() {
        updateViewState();
        updateNfcButton();
        if (viewModel.getTag() instanceof BleRfidReader) {
            super.onBleServiceConnected();
        } else if (mBLEDevice != null && mBLEDevice.isConnected()) {
            bluetoothIcon.setColorFilter(Color.GREEN);
            if (isBleDeviceReady) {
                bleCallback.onDeviceConnected(null);
            } else if (ScanPolicy.isOldHardware(mBLEDevice)) {
                Logger.debug("Read battery level");
                mBLEDevice.readBatteryLevel();
            } else {
                Logger.debug("Request new mtu");
                requestMtu();
            }
        }
    }

    /**
     * A failure in the base class check returns false here without finishing the activity from
     * this method.
     */
    @Override
    protected boolean checkInitialized() {
        if (!super.checkInitialized()) {
            return false;
        }

        // Any failed check sets polling to stop, finishes with result 4 and ReaderError
        // code 600, and returns false. External reader mode needs the BTDevice API. Phone mode
        // needs an NFC adapter and the NFC permission.
        boolean exception = false;
        String message = null;

        if (nfcAdapter == null && !ScanPolicy.isExternalReaderMode()) {
            message = "Please, turn on parameter uvTorchEnable from functionality to read RFID with torch";
            exception = true;
        } else if (ScanPolicy.isExternalReaderMode()) {
            if (!ScanPolicy.isBtDeviceApiAvailable()) {
                message = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
                exception = true;
            }
        } else if (!PermissionChecker.hasPermission(getApplicationContext(), android.Manifest.permission.NFC)) {
            message = "android.permission.NFC permission is missing in the AndroidManifest.xml";
            exception = true;
        }

        if (exception) {
            isNeedToStopPolling = true;
            Logger.debug(message);
            DocumentReaderImpl.getInstance().finishActivity(this, 4,
                    new ReaderError(600, message));
            return false;
        }
        return true;
    }

    @Override
    public void onDataReceived(RequestResponseData scanResults, boolean scanStatus, String sessionLogFolder) {

    }

    /**
     * Tints layer 2 of the progress drawable with the primary colour. The drawable must be a
     * LayerDrawable with at least three layers. onResume calls this each time the screen resumes.
     */
    @Override
    public void onScanComplete() {
        ((LayerDrawable)progressBar.getProgressDrawable()).getDrawable(2).setColorFilter(
                getResources().getColor(ColorResources.COLOR_PRIMARY), PorterDuff.Mode.SRC);
    }

    /**
     * Before the base handler closes the screen, polling is marked to stop and the shared results
     * and request registry are cleared.
     */
    @Override
    public void onBackPressed() {
        isNeedToStopPolling = true;
        DocumentReaderImpl.getInstance().results = null;
        RequestRegistry.getInstance().clear();
        super.onBackPressed();
    }

    /**
     * **********************************  Initialization  *********************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. checkInitialized reads nfcAdapter and fails in phone mode
        // when it is null.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        super.onCreate(savedInstanceState);
        // When the base class has blocked the start, no layout, views or observers are set up, so
        // the fields below stay null.
        if (startBlocked)
            return;

        setContentView(LayoutResources.RFID_LAYOUT);

        // Orientation values 2, 3 and 4 lock sensor landscape and 1 locks portrait. Any other
        // value leaves the requested orientation unchanged.
        if (ScanPolicy.getOrientation() == 2 || ScanPolicy.getOrientation() == 3 || ScanPolicy.getOrientation() == 4) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (ScanPolicy.getOrientation() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        skipButton = findViewById(IdResources.SKIP_BUTTON);
        nfcSettingsButton = findViewById(IdResources.NFC_SETTINGS_BUTTON);
        progressBar = (ProgressBar) findViewById(IdResources.PROGRESS_BAR);
        batteryLayout = findViewById(IdResources.BATTERY_LAYOUT);
        batteryIcon = findViewById(IdResources.BATTERY_ICON);
        bluetoothIcon = findViewById(IdResources.BLUETOOTH_ICON);
        if (!ScanPolicy.isSkipAllowed()) {
            skipButton.setVisibility(View.GONE);
        }
        statusLayout = findViewById(IdResources.STATUS_LAYOUT);
        statusText = findViewById(IdResources.STATUS_TEXT);
        statusText.setText(DocumentReaderImpl.getInstance().getLocalizedString(this, null, StringResources.HINT_DEFAULT));
        hintText = findViewById(IdResources.HINT_TEXT);
        cardImage = findViewById(IdResources.CARD_IMAGE);
        cardFrame = findViewById(IdResources.CARD_FRAME);
        statusIcon = findViewById(IdResources.STATUS_ICON);
        titleText = findViewById(IdResources.TITLE_TEXT);
        tccLayer = findViewById(IdResources.TCC_LAYER);
        viewModel = new ViewModelProvider(this, new RfidViewModelFactory(getApplication())).get(RfidViewModel.class);
        // Read before initViews because initViews ends in startAnimation, which does nothing while
        // processing. After a configuration change mid-read, the idle animation is therefore not
        // restarted over the running read.
        Boolean isProcessing = viewModel.getProcessingState().getValue();
        processingActive = Boolean.TRUE.equals(isProcessing);
        initViews();

        // Observers are attached only after the views exist, because each handler writes to them.
        viewModel.getProcessingState().observe(this, this::handleProcessingState);
        viewModel.getMessage().observe(this, this::showMessage);
        viewModel.getProgress().observe(this, this::showProgress);
        viewModel.getResults().observe(this, this::onResultReceived);
        viewModel.getCommands().observe(this, new RfidResultObserver());
        viewModel.getTimeout().observe(this, this::onTimeout);
    }

    /**
     * Slide distance is the frame height minus the full card height for the combined and default
     * cards, or half the card height otherwise. Example: frame 600, card 200 gives 400 for the
     * default card and 500 for the USA card.
     */
    private float calculateTranslationY() {
        return cardFrame.getHeight() -
                (getViewTag(cardImage) == DrawableResources.CARD_COMBINED ||
                        getViewTag(cardImage) == DrawableResources.CARD_DEFAULT ?
                        cardImage.getHeight() : cardImage.getHeight() / 2);
    }

    /**
     * Unboxes the drawable ID that initViews stored as the view tag; a missing tag would throw
     * here.
     */
    private int getViewTag(ImageView iv) {
        return (int) iv.getTag();
    }

    /**
     * Returns null when the reader holds no results yet, so callers must check before comparing.
     */
    private String getCountryCode() {
        return DocumentReaderImpl.getInstance().results != null ?
                DocumentReaderImpl.getInstance().results.getCountryCode(1) : null;
    }

    private void initViews() {
        nfcSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nfcIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(nfcIntent);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("Clicked on skip button");
                isNeedToStopPolling = true;
                disconnectBleDevice();
                DocumentReaderImpl.getInstance().finishActivity(RfidActivity.this, 3, null);
            }
        });

        if (ScanPolicy.isTorchAllowed()) {
            tccLayer.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(ColorResources.COLOR_PRIMARY));
        }

        batteryLayout.setVisibility(View.INVISIBLE);
        // Scenario 2 with country code "USA" picks the USA card, any other country in scenario 2
        // picks the combined card, and every other scenario picks the default card. The drawable
        // ID is kept as the tag for calculateTranslationY.
        int scenarioId = DeviceUtils.getScenarioType(DocumentReaderImpl.getInstance().results);
        String countryCode = getCountryCode();
        if (countryCode != null && scenarioId == 2 && countryCode.equals("USA")) {
            cardImage.setImageResource(DrawableResources.CARD_USA);
            cardImage.setTag(DrawableResources.CARD_USA);
        } else if (scenarioId == 2) {
            cardImage.setImageResource(DrawableResources.CARD_COMBINED);
            cardImage.setTag(DrawableResources.CARD_COMBINED);
        } else {
            cardImage.setImageResource(DrawableResources.CARD_DEFAULT);
            cardImage.setTag(DrawableResources.CARD_DEFAULT);
        }
        updateViewState();
    }

    private void updateViewState() {
        // The target reader model gets the battery row, the BLE frame and the card in front. Other
        // readers get the NFC frame drawn above the card.
        if (ScanPolicy.isTargetReaderModel(mBLEDevice)) {
            batteryLayout.setVisibility(View.VISIBLE);
            nfcSettingsButton.setText(DocumentReaderImpl.getInstance().getLocalizedString(this, null, StringResources.NFC_SETTINGS_BUTTON));
            cardFrame.setImageResource(DrawableResources.FRAME_BLE);
            cardImage.bringToFront();
        } else {
            cardFrame.setImageResource(DrawableResources.FRAME_NFC);
            cardFrame.bringToFront();
        }
        updateTitle();
    }

    private boolean isNfcEnabled() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
        onScanComplete();
        try {
            // Registered on every resume and unregistered in onPause. A failed registration is
            // only logged.
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            registerReceiver(adapterStateReceiver, filter);
        } catch (Exception e) {
            Logger.error(e);
        }
        updateNfcButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");
        String action = intent.getAction();
        // ACTION_TECH_DISCOVERED marks a phone NFC tag. Any other intent, such as the single-top
        // relaunch from onReceivedATRResponse, reads the view model's stored tag. Polling is then
        // kept running on later disconnects.
        handleIntent(intent, action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED));
        isNeedToStopPolling = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
        // Undoes the foreground dispatch that updateNfcButton may have enabled, but only while NFC
        // is on and permitted.
        if (isNfcEnabled() && PermissionChecker.hasPermission(getApplicationContext(), android.Manifest.permission.NFC)) {
            NfcUtils.disableForegroundDispatch(this, nfcAdapter);
        }
        try {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and logged.
            unregisterReceiver(adapterStateReceiver);
        } catch (Exception e) {
            Logger.error(e);
        }

        // Detaching the callback stops BLE events from reaching this paused screen.
        if (mBLEDevice != null) {
            mBLEDevice.removeCallback(bleCallback);
        }
        Logger.debug("OnPause: all reg_done");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler work, including a scheduled resetState and a delayed
        // finishWithCode, so neither runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * **********************************  Callbacks  **************************************************
     */

    private void handleIntent(Intent intent, boolean isTagDiscovered) {
        // The reader callback is told about every intent, even ones that end without a read.
        Logger.debug("Intent received");
        ((ReaderCallback) DocumentReaderImpl.getInstance().currentCallback).onIntentReceived();
        IUniversalNfcTag tag;
        // The phone NFC path returns without starting a read when the tag extra is absent or the
        // tag does not support IsoDep.
        if (isTagDiscovered) {
            String eventAction = intent.getAction();
            Logger.debug("NfcAdapter.ACTION: " + eventAction);
            if (eventAction == null || !eventAction.equals(NfcAdapter.ACTION_TECH_DISCOVERED))
                return;

            Logger.debug("Chip reading started!");

            Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Logger.debug("nfcTag extracted from NfcAdapter.EXTRA_TAG");

            if (nfcTag == null) return;

            IsoDep isoDep = IsoDep.get(nfcTag);

            Logger.debug("IsoDep.get(nfcTag) successful");
            if (isoDep == null) return;

            Logger.debug("Passing to fragment");
            tag = new IsoDepTag(isoDep);
        } else {

            // On the non-NFC path the tag is whatever the view model holds, for example the
            // BleRfidReader set from the ATR response.
            tag = viewModel.getTag();
        }

        viewModel.startReading(tag, ScanPolicy.getReadMode());
    }

    private void handleProcessingState(Boolean state) {
        if (state == null) return;

        setProcessing(state);
    }

    private void showMessage(String msg) {
        if (msg == null) return;

        statusText.setText(msg);
    }

    private void showProgress(ProgressEvent p) {
        if (p == null) return;

        int progress = p.getProgress();
        // Values outside 0 to 100 leave the bar as it is, but they are still forwarded to the
        // callback.
        if (progress >= 0 && progress <= 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
        // Each progress event starts a new thread, so the reader callback's onProgress runs off
        // the UI thread and events may arrive out of order.
        new Thread(() ->
                ((ReaderCallback) DocumentReaderImpl.getInstance().currentCallback).onProgress(p)).start();
    }

    /**
     * A timeout finishes with result code 6, the current reader results and a timeout error.
     */
    private void onTimeout(Void aVoid) {
        DocumentReaderImpl.getInstance().finishActivityWithResult(this, 6, DocumentReaderImpl.getInstance().results,
                new ReaderError("Rfid reader timeout")
        );
    }

    public static void onCommand(RfidCommand c) {
        handleCommand(c);
    }

    private static void handleCommand(RfidCommand c) {
    }

    /**
     * Runs after RETRY_DELAY from a retryable result. processingActive is cleared first so that
     * updateTitle's startAnimation runs again; then the view model state is reset.
     */
    private void resetState() {
        processingActive = false;
        updateTitle();
        viewModel.reset();
    }

    void updateTitle() {

        String value = DocumentReaderImpl.getInstance().getLocalizedString(this, null,
                ScanPolicy.isTargetReaderModel(mBLEDevice) ? StringResources.RFID_HINT : StringResources.HINT_DEFAULT);

        // For a legacy reader with the target model, every "1120" in the hint text is replaced
        // with LEGACY_MODEL.
        if (DeviceChecker.isLegacyReader() && ScanPolicy.isTargetReaderModel(mBLEDevice)) {
            value = value.replace("1120", DeviceChecker.LEGACY_MODEL);
        }

        statusText.setText(value);
        statusLayout.setVisibility(View.GONE);
        startAnimation();
    }

    /**
     * Sorts each result into a retry or a finish. A retry code or an active NFC read reports the
     * error, schedules resetState, shows skip and stays open. Otherwise code 1 finishes with
     * result code 0 and a success status, and any other code finishes with result code 4 and an
     * error status.
     */
    void onResultReceived(ProcessingResults retData) {
        if (retData == null) return;

        hintText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // Moves the card back to its resting position while the status is shown.
        cardImage.animate()
                .translationX(0)
                .translationY(0);

        int code = retData.rfidResult;
        boolean needReset = NfcUtils.isRetryCode(code);
        boolean completeProcessing = false;
        int resultCode = 0;
        ReaderError exception = null;
        if (needReset || RfidStateHolder.nfcReadingActive) {
            Logger.debug("Processing finished: failed with retry attempt");
            ((ReaderCallback) DocumentReaderImpl.getInstance().currentCallback)
                    .onError(new ReaderError(code));
            // If a new read starts before this delay ends, setProcessing removes the pending
            // reset.
            mainHandler.postDelayed(resetStateRunnable, getResources().getInteger(IntegerResources.RETRY_DELAY));
            skipButton.setVisibility(View.VISIBLE);
            resultCode = 4;
        } else {
            Logger.debug("Processing finished: closing RFIDActivity, code: " + code);
            completeProcessing = true;
            isNeedToStopPolling = true;
            if (code != 1) {
                resultCode = 4;
            }
        }
        String status;
        int image;
        // The error text is the localised prefix, a line break and the message looked up for the
        // raw code. The same text becomes the ReaderError passed on completion.
        if (resultCode == 4) {
            status = DocumentReaderImpl.getInstance().getLocalizedString(this, null, StringResources.ERROR_PREFIX) + "\n" + MessageLookup.getMessage(this, code);
            exception = new ReaderError(status);
            image = DrawableResources.ICON_ERROR;
        } else {
            status = DocumentReaderImpl.getInstance().getLocalizedString(this, null, StringResources.STATUS_FINISHED);

            image = DrawableResources.ICON_SUCCESS;
        }
        showStatus(image, status);
        int finalResultCode = resultCode;
        // The finish is delayed by 300 ms so the status icon and text are visible first. Retry
        // results never reach this point, so the screen stays open for another attempt.
        if (completeProcessing) {
            ReaderError finalException = exception;
            mainHandler.postDelayed(() -> finishWithCode(finalResultCode, finalException), 300);
        }
    }

    private void finishWithCode(int resultCode, ReaderError exception) {
        Logger.debug("Processing finished: finished with " + resultCode + " action, exception: " + exception);
        DocumentReaderImpl.getInstance().finishActivity(this, resultCode, exception);
    }

    private void requestMtu() {
        // Skipped while phone NFC is on. mBLEDevice must be non-null past this point.
        if (isNfcEnabled()) {
            return;
        }
        // When the MTU is already at the maximum, onMtuChanged is called directly and polling
        // starts at once; otherwise the maximum is requested.
        if (!mBLEDevice.isMtuValueMax()) {
            mBLEDevice.requestMaxMtu();
        } else {
            bleCallback.onMtuChanged(BLEWrapper.MAX_MTU);
        }
    }

    /**
     * Posted to the card view so the build happens later on the UI thread, when the heights that
     * calculateTranslationY reads are normally laid out.
     */
    private void startAnimation() {
        if (processingActive) {
            return;
        }
        cardImage.post(new Runnable() {
            @Override
            public void run() {
                String countryCode = getCountryCode();
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cardImage, View.ALPHA, 0, 1f);
                fadeIn.setDuration(getResources().getInteger(IntegerResources.ANIMATION_DURATION));
                // The slide goes to the computed offset and back without end, after a single
                // fade-in.
                ObjectAnimator slide = ObjectAnimator.ofFloat(cardImage, View.TRANSLATION_Y, calculateTranslationY());
                slide.setRepeatCount(ValueAnimator.INFINITE);
                slide.setRepeatMode(ValueAnimator.REVERSE);
                // USA documents slide over 2250 ms, all others over 2000 ms.
                if (countryCode != null && countryCode.equals("USA")) {
                    slide.setDuration(2250);
                } else {
                    slide.setDuration(2000);
                }
                // The previous set is cancelled before replacement, so two sets never animate the
                // same card.
                animatorSet.cancel();
                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(fadeIn, slide);
                cardImage.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        });
    }


    /**
     * Starting a read clears the stop-polling flag, cancels any pending resetState from an earlier
     * retry, hides skip and stops the card animation. Ending a read restarts the animation, which
     * works because processingActive is already false, and shows skip again.
     */
    private void setProcessing(boolean processing) {
        this.processingActive = processing;
        if (processing) {
            isNeedToStopPolling = false;
            mainHandler.removeCallbacks(resetStateRunnable);
            statusText.setText(DocumentReaderImpl.getInstance().getLocalizedString(this, null, StringResources.PROCESSING_TEXT));
            skipButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            animatorSet.cancel();
        } else {
            startAnimation();
            skipButton.setVisibility(View.VISIBLE);
        }
    }
}
