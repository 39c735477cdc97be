/*
 * Runs a camera screen that feeds preview frames and still pictures into document recognition, and
 * can time UV and IR torch flashes to capture an authenticity series. onFrame passes each frame
 * through skip counters, movement, animation, BLE and processState gates. It then either sends one
 * frame to the engine or fills the UV, white and IR slots in framesState. onProcessingCompleted
 * writes the returned action back into processState and then feeds the next stored frame, starts
 * another page through finishCapture, or ends through finishWithAction. The overlay is rebuilt by
 * onHideOverlay and addCameraView, and nothing is shown or sent until onReady sets running.
 */
package com.ralnevio.documentreader.api;

import model.AuthenticityCheck;
import model.AuthenticityElement;
import model.AuthenticityResult;
import results.DocumentPosition;
import com.ralnevio.documentreader.api.ProcessingResults;
import model.Scenario;

import androidx.fragment.app.FragmentManager;

import base.Camera1Fragment;
import base.Camera2Fragment;
import base.CameraCallback;
import base.CameraFragment;
import base.Colors;
import base.Dimens;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import common.DeviceUtils;
import logging.Logger2;
import common.ZoomUtils;

import callbacks.FileReadyCallback;
import callbacks.ProcessCallback;

import chameleon.BLEUtils;
import rotation.RotationUtils;
import errors.ReaderError;
import helpers.CallbackValidator;
import helpers.ResultImages;
import listeners.BleListener;
import params.FrameParams;
import params.FrameRegion;
import processing.RequestContext;
import processing.RequestFactory;
import net.ellazo.ProcessClient;
import recorder.FileRecorder;
import scenarios.ScenarioRegistry;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.internal.utils.FileUtils;
import com.ralnevio.documentreader.api.internal.utils.FrameParamsFactory;
import com.ralnevio.documentreader.api.internal.utils.FrameProcessor;
import com.ralnevio.documentreader.api.internal.utils.ImageUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own camera, overlay, sensor and processing callback, so every event lands on
 * one instance and reads and writes the same fields. Members such as mBLEDevice, mainHandler,
 * cameraFragment, detector, detectorOrientation, detectorActive and permissionDialog are inherited
 * rather than declared here.
 */
public class CaptureActivity3 extends BleActivity implements CameraCallback, DocumentOverlayFragment.OverlayListener,
        SensorEventListener, ProcessCallback {
    /**
     * Overlay orientation bucket: -1 until set, then 0, 1 or 2 as chosen by
     * handleOrientationChange or fixed in onResume. It also picks the card-rectangle mapping in
     * updateCropRect and onTapFocus.
     */
    private int orientation = -1;
    /**
     * Frame-loop state: onFrame ignores frames at 0, sends single frames at 1, gathers the UV and
     * white series at 102 and the IR frames at 103. onProcessingCompleted overwrites it with the
     * engine's action, so engine codes such as 4, 5 and 6 also pass through it.
     */
    private int processState = 1;
    /**
     * Overlay fragment, replaced with a new instance on every addCameraView call. It is null until
     * the first rebuild, so early callers such as showCameraHint and setProcessing check for null.
     */
    private DocumentOverlayFragment view;
    /**
     * Degrees of the last orientation change that was applied. -1 means no reading yet, which
     * makes the next reading apply without the 15-degree hysteresis check.
     */
    private int lastAngle = -1;
    private RelativeLayout rootLayout;
    private RelativeLayout cameraContainer;
    private View backgroundView;
    /**
     * Set by replaceCameraFragment and cleared in the next onCameraOpened, so that opening the
     * swapped-in camera does not rebuild the recorder layer.
     */
    private boolean fragmentReplacing;
    /**
     * While true, onFrame drops frames that arrive while the camera is focusing after capture has
     * started; it is refreshed from CaptureSettings.isFocusPauseEnabled at several points.
     */
    private boolean focusPaused;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private Scenario scenarioConfig;
    /**
     * Set in onResume when the orientation setting is 2, so the next handleOrientationChange
     * applies even if the bucket did not change.
     */
    private boolean forceOrientationUpdate;
    /**
     * True while a page is done and the next one has not been set up. finishCapture only works
     * while it is set and clears it, so the first of onReady, onCollectDone or
     * handleProcessingResult to get there does the page switch.
     */
    private boolean pageProcessPending;
    private SensorManager sensorManager;
    private Sensor linearAccelSensor;
    private Sensor lightSensor;
    private Sensor accelerometer;
    /**
     * Encoded still pictures gathered for the multi-page upload. runRecognizer copies the list
     * into a String[], so every element must be a String. Additions and the flush in
     * flushCollected hold resultLock.
     */
    protected ArrayList collectedImages;
    private OrientationEventListener orientationListener;
    /**
     * Created lazily by processFrames, reset on pause or a failed camera open, and released in
     * onDestroy.
     */
    private FrameProcessor cameraFrameProcessor;
    /**
     * Built in onCreate only when a license is present; runRecognizer sends the assembled request
     * through it.
     */
    private ProcessClient recognitionTask;
    /**
     * Result of the pages already recognized, held while more pages are requested. The skip and
     * close buttons publish it as the reader's results so earlier pages are not lost.
     */
    private ProcessingResults pendingResult;
    /**
     * Previous linear-acceleration sample, used as the baseline for the movement speed in
     * onSensorChanged.
     */
    private float lastX, lastY, lastZ;
    /**
     * Written only under lock by onSensorChanged; once capture has started, onFrame drops frames
     * while it is true.
     */
    private boolean deviceMoving;
    /**
     * Set while the rotate-document prompt is shown, so the no-results hint in
     * onProcessingCompleted does not overwrite it.
     */
    private boolean skipTiltCheck;
    /**
     * View visibility constants set by onScanComplete and reapplied by showHintWithDelay each time
     * text is written to that position.
     */
    private int topHintVisibility, bottomHintVisibility;
    /**
     * Single-thread scheduler made per picture; it re-runs recognizeFromPicture every 100 ms until
     * the previous recognition frees up, then is shut down.
     */
    private ScheduledExecutorService pictureExecutor;

    /**
     * While a flag is true, showHintWithDelay ignores that position, so custom text from
     * onScanComplete stays on screen; onScanComplete clears the flag only for the moment it writes
     * its own text.
     */
    private boolean topHintLocked, bottomHintLocked;

    /**
     * A confirmed single tap, one not followed by a second tap, triggers tap-to-focus; double taps
     * keep the default handling.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onTapFocus(e.getX(), e.getY());
                    return super.onSingleTapConfirmed(e);
                }
            };

    /**
     * Each pinch step turns the detector's scale factor into a new zoom through ZoomUtils and
     * shows the result as a debug-only hint.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The zoom is computed from the fragment's current state and the incremental
                    // scale factor, so successive steps compound.
                    cameraFragment.setZoom(ZoomUtils.calculateZoom(cameraFragment, detector.getScaleFactor()));
                    showHint("Zoom: " + cameraFragment.getZoom() + "x");
                    return true;
                }
            };
    /**
     * True while this activity has locked camera settings for a flash; a BLE disconnect uses it to
     * unlock them again.
     */
    private boolean torchOn = false;
    /**
     * Set in onDestroy; onProcessingCompleted returns at once when it is true, because engine
     * callbacks can still arrive after the activity is gone.
     */
    private boolean activityDestroyed = false;
    /**
     * True from onReady until onHideOverlay or onDestroy. Hints, recognizeBitmapImage,
     * recognizeSerialFrame and frame processing in onFrame only act while it is set.
     */
    private boolean running;
    /**
     * Set once the help control has been shown; it stops scheduleCameraHint from posting again and
     * restores the help control after an overlay rebuild.
     */
    private boolean hintShown;
    /**
     * Set by startFlashing and cleared when the device reports that flashing stopped; on
     * non-Chameleon devices it blocks a second request meanwhile.
     */
    private boolean flashing;
    /**
     * Time of the last flash request; elapsed times in the timing checks and fullAuthTime are
     * measured from it.
     */
    private long flashStartTime;
    /**
     * Time of the last accepted linear-acceleration sample; samples closer than 30 ms to it are
     * not used for speed.
     */
    private long lastSensorTime = 0;
    /**
     * Shared scan state: frame gates, the last stored frame and the UV, white and IR slots of the
     * flash series. It is written from frame, BLE, engine and main-thread callbacks.
     */
    private final ScanOptions framesState = new ScanOptions();
    /**
     * Camera id taken from CaptureSettings.getDeviceType. The flash, IR and timing branches
     * compare the open camera against it with CaptureSettings.isSameValue, and
     * replaceCameraFragment opens it.
     */
    private int cameraId = -1;
    /**
     * Result mode from the scenario. 0 enables the recorder and scenario resets, a trigger press
     * turns 1 into 0, and 2 with a ready BLE device is dual mode.
     */
    private int mode;
    /**
     * Current page, advanced once per page by finishCapture; onProcessingCompleted uses it to
     * index documentPositions and count results.
     */
    private int pageIndex = 0;
    /**
     * Number of cameras reported by the legacy Camera API; used to wrap the switch button and to
     * show it only when more than one exists.
     */
    private int cameraCount;
    /**
     * While true, onFrame drops frames. finishCapture sets it; endAnimationPause and onBusyChanged
     * clear it.
     */
    private boolean animating;
    /**
     * Records whether the help animation was started, so it plays at most once even though onReady
     * runs after every overlay rebuild.
     */
    private boolean hintRecognized;
    /**
     * Once a page hint has been shown, every later onReady shows it again on the rebuilt overlay.
     */
    private boolean pendingCameraSetup;
    /**
     * Set on the first successful camera open and never cleared here; it gates overlay sizing in
     * onReady and the recorder start in handleOrientationChange.
     */
    private boolean cameraReady;
    /**
     * Set when an upload starts and cleared by the close button; notifyResult drops the server
     * answer while it is false.
     */
    private boolean resultPending;
    /**
     * Base time for the camera-switch and IR timing logs, reset by restartFrom.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Milliseconds from the flash request to the second IR frame, copied into results.elapsedTime
     * when the engine answers in state 103.
     */
    private long fullAuthTime = 0L;
    /**
     * Frame guideline mode: "max" after the zoom toggle, "none" to disable crop and the zoom
     * button, or the value resolved from the scenario.
     */
    private String zoomState;
    /**
     * Static, so it is shared across instances; guards the overlay reference, processState,
     * pageIndex, lastFrame and related flags.
     */
    private static final Object lock = new Object();
    /**
     * Posted by showHintWithDelay for a bottom hint with a delay, to hide that text again; the
     * false argument selects the bottom position.
     */
    private final Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            // View.INVISIBLE keeps the text's layout space while hiding it.
            view.setTextVisibility(false, View.INVISIBLE);
        }
    };
    /**
     * Posted after a delayed top hint to put the default hint back; the delay is restarted on
     * every new delayed top hint.
     */
    private final Runnable showHintRunnable = this::showConnectHint;
    /**
     * Runs one second after a detection redraws the guideline in the detected color, and restores
     * the normal frame color.
     */
    private final Runnable refreshHintRunnable = new Runnable() {
        @Override
        public void run() {
            view.showCardWithGuideline(zoomState, CustomizationHelper.getFrameColor());
        }
    };
    /**
     * Clears the debug hint one second after showHint last wrote it.
     */
    private final Runnable clearHintRunnable = new Runnable() {
        @Override
        public void run() {
            view.setHintVisible(false);
        }
    };
    /**
     * Guards collectedImages between the picture-collecting threads and flushCollected.
     */
    private final Object resultLock = new Object();
    /**
     * Scenario in effect before locate mode switched the tracker to "Locate"; finishWithAction and
     * the locate branch of onProcessingCompleted restore it.
     */
    private String initialScenario;
    /**
     * BLE torch events. UI changes are posted to mainHandler, and the flash-phase callbacks set
     * the framesState flags that collectCoupleImages uses to decide which slot the next frame
     * fills.
     */
    private final BleListener bleListener = new BleListener() {

        // Skipped while the overlay is being rebuilt (running false), since view may then be a
        // fragment that is not set up yet.
        private void updateBatteryLevel(int value) {
            if (running) {
                view.setStatusIconByLevel(value);
            }
        }

        // Runs on the main thread after a connection: it dismisses a leftover permission dialog,
        // tints the overlay green and, on devices without full auth, pushes the device's current
        // battery value through the listener.
        private void checkBatteryOnConnect() {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }

            if (running) {
                view.setOverlayTint(Color.GREEN);
            }

            if (mBLEDevice != null) {
                if (!DeviceUtils.isFullAuthSupported()) {
                    // Going through onBatteryValueReceived reuses its -1 filter and its
                    // main-thread posting for the stored battery value.
                    CaptureActivity3.this.bleListener.onBatteryValueReceived(mBLEDevice.getBatteryValue());
                }
            }
        }

        @Override
        public void onBatteryValueReceived(int value) {
            Logger2.log("onCharacteristicNotified battery level: " + value);

            // A value of -1 is dropped, so the battery icon keeps its last level.
            if (value != -1) {
                mainHandler.post(() -> updateBatteryLevel(value));
            }
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger2.log("BLE has connected");
            showMessage(DocumentReaderImpl.getInstance().getLocalizedString(CaptureActivity3.this, null, ResourceIds.defaultHint));
            mainHandler.post(() -> checkBatteryOnConnect());
            showMessage(DocumentReaderImpl.getInstance().getLocalizedString(CaptureActivity3.this, null, ResourceIds.defaultHint));
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            Logger2.log("onDeviceConnecting");
            showMessage("Connecting to torch...");
        }

        @Override
        public void onDeviceDisconnected(final BluetoothDevice device) {
            Logger2.log("BLE has disconnected");
            // Disconnect handling is inherited; the lines after it reset this screen's flash
            // state.
            handleBleDisconnect();
            // All three flash-phase flags are cleared so that a reconnect starts the UV and white
            // series from its first step.
            framesState.uvStarted = false;
            framesState.uvStopping = false;
            framesState.whiteReady = false;

            // Camera settings locked for a flash are unlocked, since no stop-flashing event will
            // arrive from a disconnected device.
            if(torchOn){
                cameraFragment.setSettingsLocked(false, false);
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        view.setOverlayTint(Color.WHITE);
                        view.setStatusImageVisible(false);
                    }
                }
            });
        }

        @Override
        public void onDeviceReady() {
            Logger2.log("BLE is ready");
        }

        @Override
        public void onDeviceSearching() {
            Logger2.log("onDeviceSearching");
            showMessage("Searching a torch...");
        }

        @Override
        public void onDeviceStopSearching() {
            Logger2.log("onDeviceStopSearching");
            // The default hint and disconnect handling are restored only when the search ended
            // without a connection.
            if (!mBLEDevice.isConnected()) {
                showMessage(DocumentReaderImpl.getInstance().getLocalizedString(CaptureActivity3.this, null, ResourceIds.defaultHint));
                handleBleDisconnect();
            }
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            handleBleDisconnect();
            Logger2.log("onError: " + message);
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            Logger2.log("Connection loss");
            // A link loss takes the same path as a normal disconnect.
            onDeviceDisconnected(device);
        }

        @Override
        public void onStartFlashing() {
            // A new flash cycle clears the phase flags, so no slot is filled until the device
            // reports each phase again.
            framesState.uvStarted = false;
            framesState.uvStopping = false;
            framesState.whiteReady = false;
        }

        @Override
        public void onStartFlashingWithDelay() {
            // Opens the first UV slot: the next frame seen while the device is flashing is stored
            // as uvFrame1.
            framesState.uvStarted = true;
        }

        @Override
        public void onStopBeforeFinishFlashing() {
            // Locks camera settings again for the end of the flash and opens the second UV slot
            // through uvStopping.
            cameraFragment.setSettingsLocked(true, false);
            torchOn = true;
            framesState.uvStopping = true;
        }

        @Override
        public void onStopFlashingWithDelay() {
            Logger2.log("Device has stopped flashing");
            // Opens the white-light slot for the first frame taken after flashing stops, and
            // clears flashing so startFlashing may run again.
            framesState.whiteReady = true;
            flashing = false;
        }
    };

    /**
     * Returns null without analysis when the scenario has analyzeFrames off; callers store the
     * result in the tracker's frameRegions either way. rotation is the quarter-turn count computed
     * in recognizeSerialFrame.
     */
    private FrameRegion[] processFrames(ByteBuffer image, int width, int height, int format, int rotation) {
        if (!scenarioConfig.analyzeFrames)
            return null;

        if (cameraFrameProcessor == null) {
            cameraFrameProcessor = new FrameProcessor(getApplicationContext());
        }

        // The processor is created once and kept until onDestroy releases it.
        return cameraFrameProcessor.process(image, width, height, format, rotation, 0);
    }

    private void showMessage(String status) {
        // Posted so that callers on BLE or worker threads can change the overlay text.
        mainHandler.post(() -> showMessageText(status));
    }

    private Drawable getZoomIcon(String state) {
        // Only "max" selects the max icon; every other state, including "none", gets the default
        // icon. state must not be null.
        if (state.equals("max")) {
            return CustomizationHelper.getZoomMaxIcon(this);
        }
        return CustomizationHelper.getZoomDefaultIcon(this);
    }

    private void scheduleCameraHint(long delaySeconds) {
        // Only schedules while the help hint has not been shown and the mode check passes; the
        // delay is in seconds, so 5 posts showCameraHint 5000 ms later.
        if (!hintShown && CaptureSettings.canUseRfidMode(isBleServiceRequired(), scenarioConfig.hintMode)) {
            mainHandler.postDelayed(() -> showCameraHint(), delaySeconds * 1000);
        }
    }

    /*
      Collects current state for recognition frame
    */
    private FrameParams buildFrameParams(int width, int height, int outputFormat) {
        // The BLE check is skipped for Chameleon devices; other devices count as ready only with a
        // connected mBLEDevice.
        boolean bleReady;
        if (!DeviceUtils.isChameleon()) {
            if (mBLEDevice != null && mBLEDevice.isConnected()) {
                bleReady = true;
            } else {
                bleReady = false;
            }
        }else{
            bleReady = true;
        }

        // Light mode starts at 6. It becomes 24 when the open camera matches cameraId and BLE is
        // ready, or else 67108870 when the torch is on. The first test wins, so a matching camera
        // with BLE ready gives 24 even with the torch on.
        int lightMode = 6;
        if (CaptureSettings.isSameValue(cameraFragment.getCameraId(), cameraId) && bleReady) {
            lightMode = 24;
        } else if (cameraFragment.isTorchOn()) {
            lightMode = 67108870;
        }

        return FrameParamsFactory.create(cameraFragment, width, height, outputFormat, orientation, lightMode);
    }

    private void finishCapture() {
        // The guard makes the page switch run once per page, even though onReady, onCollectDone
        // and handleProcessingResult may all call it.
        if (!pageProcessPending) {
            return;
        }

        pageProcessPending = false;
        synchronized (lock) {
            // Shows the next-page hint at the bottom; the delay is three animation durations (300
            // gives 900 ms), after which hideHintRunnable hides it.
            showHintWithDelay(false, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.nextPageHint), getResources().getInteger(IntegerResources.animationDuration) * 3);
            // Frames are dropped from here until endAnimationPause or onBusyChanged(false) clears
            // the flag.
            animating = true;
        }

        if (CustomizationHelper.isNextPageAnimationEnabled()) {
            view.showFrontAndBack(CustomizationHelper.getNextPageAnimationStartImage(this), CustomizationHelper.getNextPageAnimationStartTint(), CustomizationHelper.getNextPageAnimationStartScale(), CustomizationHelper.getNextPageAnimationEndImage(this), CustomizationHelper.getNextPageAnimationEndTint(), CustomizationHelper.getNextPageAnimationEndScale());
        } else {
            // Without the page animation, the pause still ends after the same three animation
            // durations.
            mainHandler.postDelayed(this::endAnimationPause, getResources().getInteger(IntegerResources.animationDuration) * 3L);
        }
        if (CaptureSettings.isPageHintEnabled()) {
            // Remembers that a page hint is up, so each later onReady shows it again on the new
            // overlay.
            pendingCameraSetup = true;
            view.showPageHint();
        }

        synchronized (lock) {
            // processState goes back to single-frame mode and pageIndex moves on together under
            // the lock, so the next result is checked against the new page.
            processState = 1;
            pageIndex++;
        }
        view.showCardWithGuideline(zoomState, CustomizationHelper.getFrameColor());
        // Both gates reopen, so the next preview frame or shutter press is processed for the new
        // page.
        framesState.frameProcessed = true;
        framesState.acceptFrames = true;
        view.setShutterEnabled(true);
    }

    private CameraFragment createCameraFragment() {
        // Preferred mode 2 selects the Camera2 fragment; any other value falls back to the legacy
        // camera fragment.
        if (CaptureSettings.getPreferredCameraMode() == 2) {
            return new Camera2Fragment();
        } else {
            return new Camera1Fragment();
        }
    }

    /**
     * Skip button: hides the page controls, shows progress, stops the recorder and publishes the
     * pages gathered so far. With a license, device versions other than 1 upload the collected
     * pictures and version 1 re-sends the raw images of the last result. If neither applies, it
     * finishes with status 0.
     */
    private void startFlow() {
        view.setSkipButtonVisible(false);
        view.setNextPageButtonVisible(false);
        view.setProgressVisible(true);

        stopDetector();

        // Published before any upload so the caller receives the earlier pages even if nothing
        // more is recognized.
        DocumentReaderImpl.getInstance().results = this.pendingResult;

        if (CaptureSettings.hasLicense()) {
            if (CaptureSettings.getDeviceVersion() != 1) {
                // The upload runs on its own thread; the finish comes later from notifyResult.
                new Thread(() -> flushCollected()).start();
                return;
            }
            if(tryRecognizeLastImage()) {
                return;
            }
        }
        finishWithAction(0, null);
    }

    private void handleProcessingResult(ProcessingResults result, int status) {
        // With the torch on, frames pause for 700 ms and the torch button animates before the
        // result is handled.
        if (cameraFragment.isTorchOn()) {
            pauseFrames(false);
        }

        view.releasePhotoLoader();

        if (result != null) {
            // The tracker's multipage flag may be null, which the check below treats as false.
            Boolean authorityMoreToRecognize = DocumentReaderImpl.getInstance().getTracker().multipageProcessing;

            // Multipage ends early once the value from getScenarioType reaches a positive
            // configured frame count.
            if (CaptureSettings.getFrameCount() > 0 && scenarios.DeviceUtils.getScenarioType(result) >= CaptureSettings.getFrameCount()) {
                authorityMoreToRecognize = false;
            }

            // Another page is started only for a multi-page scenario, without a forced shutter
            // capture, when multipage processing is on and the result reports more pages.
            if (!scenarioConfig.singlePage && !framesState.forced && authorityMoreToRecognize != null && authorityMoreToRecognize && result.morePagesAvailable != 0) {
                Logger2.log("Visual Processing finished: More pages available for document");
                pendingResult = result;
                DocumentReaderImpl.getInstance().notifyStatus(2, null);
                DocumentReaderImpl.getInstance().startNewPage();

                view.setProgressVisible(false);
                // Orientation changes are ignored while the page switch runs.
                if (orientationListener != null && orientationListener.canDetectOrientation()) {
                    orientationListener.disable();
                }
                view.setFrameVisible(false);
                // Stays set until finishCapture runs, either directly below or from onReady after
                // a camera reopen.
                pageProcessPending = true;

                // A FullAuth scan on the IR camera reopens the default camera first. finishCapture
                // then runs from onReady once the new camera is open, because
                // pageProcessPending stays true.
                if (DeviceUtils.isFullAuthSupported() && CaptureSettings.isSameValue(cameraFragment.getCameraId(), cameraId) && scenarioConfig.name.equals("FullAuth")) {
                    restartFrom(CaptureSettings.getCameraId(this, scenarioConfig));
                    return;
                }

                finishCapture();
                return;
            }
        }

        // Final-result path: the recorder stops before the activity finishes.
        stopDetector();

        if (CaptureSettings.getDeviceVersion() == 1) {
            // Device version 1 re-sends the raw images of the last result; the finish then comes
            // from the upload callback.
            if(tryRecognizeLastImage()) {
                return;
            }
        }

        // The callback is read before finishWithAction and passed to manual crop afterwards.
        ProcessCallback processCallback = DocumentReaderImpl.getInstance().currentCallback;

        Logger2.log("Processing finished: closing CaptureActivity");
        finishWithAction(status, null);

        if (DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled()) {
            Logger2.log("Processing finished: start Manual Crop process");
            // Manual crop starts only when a result exists.
            if (result != null)
                DocumentReaderImpl.getInstance().startManualCrop(this, processCallback);
        }
    }

    /**
     * Asks the torch to flash and returns true only when a request was sent, so onFrame drops that
     * frame. It returns false while a flash is still pending, preparing or writing a command.
     */
    private boolean startFlashing() {
        if (DeviceUtils.isChameleon()) {
            if (BLEUtils.preparing || BLEUtils.flashingActive) {
                Logger2.log("Already flashing chameleon");
                return false;
            }
        } else {
            if (mBLEDevice == null || flashing || mBLEDevice.isFlashing() || mBLEDevice.isCommandWriting()) {
                Logger2.log("Already flashing using 1120 or 1110");
                return false;
            }
        }

        Logger2.log("Start request flashing");
        // All six series slots are cleared so collectCoupleImages and the IR steps fill a fresh
        // set for this flash.
        framesState.uvFrame1 = null;
        framesState.uvFrame2 = null;
        framesState.whiteFrame = null;
        framesState.extraFrame = null;
        framesState.irLeftFrame = null;
        framesState.irFullFrame = null;
        flashing = true;

        // Elapsed times in the timing checks and fullAuthTime are measured from here.
        this.flashStartTime = System.currentTimeMillis();
        if (cameraFragment != null) {
            // Camera settings are locked for the flash and torchOn records this, so a disconnect
            // or a later step can unlock them.
            cameraFragment.setSettingsLocked(true, true);
            torchOn = true;
        }

        // captureStarted stays false until a full UV and white set has been handed on.
        framesState.captureStarted = false;

        if (DeviceUtils.isChameleon()) {
            BLEUtils.startFlashing(bleListener);
        } else {
            mBLEDevice.requestFlashing();
        }

        return true;
    }

    private void resetDetector() {
        // No-op without a recorder. Otherwise it stops the recorder, stores the current
        // orientation for it and rebuilds it through resetCameraLayer.
        if (detector == null) {
            return;
        }

        detector.stop();
        detectorOrientation = orientation;
        resetCameraLayer();
    }

    private void restartFrom(int index) {
        // Resets the timing base, reapplies focus-pause and UV-torch settings, then opens the
        // camera; onCameraOpened follows.
        startTime = System.currentTimeMillis();

        resetCameraSettings();
        cameraFragment.openCamera(index);
    }

    private boolean isDualMode() {
        // Dual mode needs result mode 2 and a BLE device that isReady accepts.
        return this.mode == 2 && isBleReady();
    }

    private void replaceCameraFragment() {
        // Set before the swap so that onCameraOpened for the new fragment skips rebuilding the
        // recorder layer.
        fragmentReplacing = true;
        cameraFragment = createCameraFragment();

        Bundle extras = new Bundle();
        // The new fragment opens cameraId, the camera the IR and timing branches of onFrame wait
        // for.
        extras.putInt("cameraID", cameraId);
        cameraFragment.setArguments(extras);

        // replace keeps the same tag, so onCreate finds this fragment again after a configuration
        // change.
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.cameraContainer, cameraFragment, "cameraFragmentTag")
                .commit();

        // Settings are applied to the new fragment object right after the commit is queued.
        resetCameraSettings();
        cameraFragment.setResolution(CaptureSettings.getResolutionWidth(), CaptureSettings.getResolutionHeight());
        cameraFragment.setInitialZoom(CaptureSettings.getScale());
    }

    private boolean isBleReady() {
        // Non-Chameleon devices need a connected mBLEDevice; after that, the result depends only
        // on whether the scenario needs the BLE torch.
        if (!DeviceUtils.isChameleon()) {
            if (mBLEDevice == null || !mBLEDevice.isConnected())
                return false;
        }

        if (isBleServiceRequired()) {
            return true;
        }
        return false;
    }

    private void stopSensors() {
        // The accelerometer is not unregistered here because onSensorChanged unregisters it after
        // its first event.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (linearAccelSensor != null) {
            sensorManager.unregisterListener(this, linearAccelSensor);
        }
        if (lightSensor != null) {
            sensorManager.unregisterListener(this, lightSensor);
        }
    }

    private void recognizeFromPicture(Bitmap bitmap) {
        // Runs every 100 ms on pictureExecutor and returns while the previous frame recognition is
        // unfinished; frameProcessed is what lets it through.
        if (!framesState.frameProcessed) {
            Logger2.log("Wait until recognition frame will finish");
            return;
        }

        Logger2.log("Started recognition bitmap from picture");
        String processScenario = DocumentReaderImpl.getInstance().getTracker().getScenario();
        Logger2.log("Picture taken, scenario: " + processScenario);
        // A capture scenario in the tracker overrides the normal one for this picture.
        if (DocumentReaderImpl.getInstance().getTracker().captureScenario != null) {
            processScenario = DocumentReaderImpl.getInstance().getTracker().captureScenario;
            Logger2.log("Updated capture scenario to:" + processScenario);
        }

        recognizeBitmapImage(bitmap, processScenario);
        // Shutting down the scheduler cancels its repeating task, so the picture is recognized
        // once.
        pictureExecutor.shutdown();
    }

    private void updateCropRect(FrameParams params) {
        // Maps the overlay's card rectangle into preview coordinates and stores it as the crop
        // area. It does nothing when zoomState is "none", the camera view is gone, or there is no
        // card rectangle.
        CameraFragment camera = cameraFragment;
        View container = camera.getView();
        DocumentOverlayFragment overlay = view;

        if (zoomState.equals("none") || container == null || overlay == null) {
            return;
        }

        Rect overlayArea = null;
        if (orientation == 0) {
            // Orientation 0 uses the card rectangle as is; other orientations swap x and y, so
            // Rect(10, 20, 110, 220) becomes Rect(20, 10, 220, 110).
            overlayArea = new Rect(overlay.getCardRect());
        } else {
            Rect area = overlay.getCardRect();
            if (area != null) {
                overlayArea = new Rect(area.top, area.left, area.bottom, area.right);
            }
        }

        if (overlayArea == null) {
            return;
        }

        int currentOrientation = camera.getSensorOrientation();

        // A sensor orientation of 270 is passed as a flag to the rectangle scaling.
        Rect scaledRect = ImageUtils.scaleRect(overlayArea, rootLayout, cameraContainer, currentOrientation == 270);
        FrameParamsFactory.applyCropArea(params, scaledRect, camera.getPreviewWidth(), camera.getPreviewHeight(), container.getWidth(), container.getHeight());
    }

    /**
     * Shutter result: a null bitmap re-enables the shutter. acceptFrames lets only the first
     * picture through until finishCapture reopens it, and the picture then waits for the
     * recognizer.
     */
    private void onPictureTaken(final Bitmap bitmap) {
        Logger2.log("Picture has taken");

        if (bitmap == null) {
            view.setShutterEnabled(true);
            return;
        }

        if (!framesState.acceptFrames) {
            Logger2.log("Skip duplicated take picture");
            return;
        }
        framesState.acceptFrames = false;

        pictureExecutor = Executors.newScheduledThreadPool(1);
        pictureExecutor.scheduleAtFixedRate(() -> recognizeFromPicture(bitmap), 0, 100, TimeUnit.MILLISECONDS);
    }

    private void showHint(String text) {
        // Outside debug mode these hints are never shown.
        if (!CaptureSettings.isDebugMode()) {
            return;
        }

        view.showHintText(text);
        // Removing the pending clear first restarts the one-second timer on every new hint.
        mainHandler.removeCallbacks(clearHintRunnable);
        mainHandler.postDelayed(clearHintRunnable, 1000);
    }

    private void resumeFrames() {
        // Runs 700 ms after pauseFrames and reopens single-frame processing.
        setFrameProcessed(true);
        processState = 1;
    }

    private void showConnectHint() {
        // Runs as showHintRunnable to put the default top hint back after a delayed message.
        showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.defaultHint));
    }

    private void unlockSettings() {
        // Posted 300 ms after a Chameleon camera opens on cameraId, so onFrame starts processing
        // again.
        framesState.useCamera = false;
    }

    private void recognizeBitmap(Bitmap bitmap) {
        // Uses the tracker's scenario field as it is, without the capture-scenario override used
        // for shutter pictures.
        recognizeBitmapImage(bitmap, DocumentReaderImpl.getInstance().getTracker().scenario);
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft,
                                 int oldTop, int oldRight, int oldBottom) {
        // Redraws the guideline only when the bottom edge moved, because the card position depends
        // on the container height.
        if (view != null && bottom != oldBottom) {
            view.showCardWithGuideline(zoomState, CustomizationHelper.getFrameColor());
        }
    }

    private void clearSkipFlag() {
        // Posted 100 ms after the first IR frame, so onFrame can accept the second one.
        framesState.useCamera = false;
    }

    private void setFocusColor(boolean focused) {
        // Replaces the yellow pending rectangle from onTapFocus with the success or failure color.
        if (focused) {
            view.showRectangle(getResources().getColor(Colors.focusSuccess), (int) getResources().getDimension(Dimens.focusStroke), true);
        } else {
            view.showRectangle(getResources().getColor(Colors.focusFailure), (int) getResources().getDimension(Dimens.focusStroke), true);
        }
    }

    private static void resetScenario() {
        // Static so it can run on a plain thread from handleOrientationChange; it resets the
        // processing core.
        DocumentReaderImpl.getInstance().processingEngine.resetCore();
    }

    private void recognizeList(List images) {
        runRecognizer(images);
    }

    private void onRecognitionResult(String processScenario, int status,
                                     final ProcessingResults result, ReaderError error) {
        Logger2.log("Recognize bitmap result: action=" + status + " error=" + error);
        // The scenario is restored only when a capture scenario replaced it in
        // recognizeBitmapImage.
        if (DocumentReaderImpl.getInstance().getTracker().captureScenario != null) {
            DocumentReaderImpl.getInstance().getTracker().setScenario(processScenario);
        }

        // Status 4 ends the capture with the given error; every other status is handled as a
        // finished frame with status 0.
        if (status == 4) {
            stopDetector();
            finishWithAction(4, error);
            return;
        }

        handleProcessingResult(result, 0);
    }

    private void collectBitmap(Bitmap bitmap) {
        // Runs on its own thread; encoding happens under resultLock so a concurrent flushCollected
        // sees the list in a consistent state.
        synchronized (resultLock) {
            collectedImages.add(
                    FileUtils.encodeBitmap(bitmap, CaptureSettings.getDeviceInfo())
            );
        }

        // When the list reaches the configured frame count, all pictures are uploaded together.
        if (CaptureSettings.getFrameCount() <= collectedImages.size()) {
            runRecognizer(collectedImages);
        }
    }

    private void onCollectDone() {
        // Posted right after the collecting thread starts. With more pictures still needed it
        // moves to the next page; after the last picture it hides the controls while the upload
        // runs.
        if (pageProcessPending) {
            view.setProgressVisible(false);
            finishCapture();
        } else {
            hideHints();
        }
    }

    private void processFrameAsync() {
        // Worker-thread half of recognizeFrame: it reads the frame stored in currentFrame and
        // marks it with the current BLE readiness.
        FrameParams frameParams = framesState.currentFrame.getHandle();
        frameParams.bleConnected = isBleReady();
        // getOffset holds the quarter-turn rotation stored by recognizeSerialFrame.
        DocumentReaderImpl.getInstance().getTracker().frameRegions = processFrames(framesState.currentFrame.getBuffer(), frameParams.width,
                frameParams.height, frameParams.format, framesState.currentFrame.getOffset());

        // Bitmap frames are decoded at picture size before submitting; a decode failure returns
        // without a callback.
        if (frameParams.bitmapFrame == 1) {
            Bitmap bitmap = DeviceUtils.decodeBitmap(framesState.currentFrame.getBuffer().array(),
                    cameraFragment.getPictureWidth(), cameraFragment.getPictureHeight());

            if (bitmap == null) {
                return;
            }

            if (DocumentReaderImpl.getInstance().submitBitmap(bitmap, frameParams, this)) {
                // When the engine accepts a bitmap in single-frame mode, the focus lock is
                // released.
                if (processState == 1) {
                    cameraFragment.setFocusLocked(false);
                }
            }
        } else {
            DocumentReaderImpl.getInstance().processRawBytes(framesState.currentFrame.getBuffer().array(), frameParams, this);
        }
    }

    private void processSerialImages(ReadState[] images) {
        // Turns each stored ReadState into a CoreImageData. On Chameleon devices the IR frames
        // (light 8 or 16) are converted first. The first image's FrameParams carry the series-wide
        // settings.
        CoreImageData[] coreImageDatas = new CoreImageData[images.length];
        for(int i=0; i<images.length; i++){
            int width = images[i].getHandle().width;
            int height =  images[i].getHandle().height;
            CoreImageData coreImageData = new CoreImageData();
            byte[] buffer = images[i].getBuffer().array();
            if(DeviceUtils.isChameleon() &&
                    (images[i].getHandle().light == 8 || images[i].getHandle().light == 16)){
                buffer = DeviceUtils.convertIrImage(buffer,width,height);
            }
            coreImageData.imgBytes = buffer;
            coreImageData.height = height;
            coreImageData.width = width;
            // recognizeSerialFrame stored the page in the limit and its status argument in the
            // sequence, so they come back out here as pageIndex and exposure.
            coreImageData.pageIndex = images[i].getLimit();
            coreImageData.light = images[i].getHandle().light;
            coreImageData.exposure = images[i].getSequence();
            coreImageData.type = images[i].getHandle().type;
            coreImageData.iso = images[i].getHandle().iso;
            coreImageData.exposureTime = images[i].getHandle().exposureTime;
            coreImageDatas[i] = coreImageData;
            FrameParams frameParams = images[i].getHandle();
            // frameRegions is overwritten on each pass, so the regions of the last image remain.
            DocumentReaderImpl.getInstance().getTracker().frameRegions = processFrames(cameraFragment.wrapFrame(buffer), width, height, frameParams.format, images[i].getOffset());
        }

        FrameParams frameParams = images[0].getHandle();
        // A page recorded in earlier results carries over into the series parameters.
        if (DocumentReaderImpl.getInstance().results != null)
            frameParams.page = DocumentReaderImpl.getInstance().results.currentPage;

        frameParams.bleConnected = isBleReady();
        if (DeviceUtils.isChameleon()) {
            // Inside this branch isChameleon is true, so chameleon is set true and torch false,
            // with a fixed rotation of -90.
            frameParams.rotation = -90;
            frameParams.chameleon = DeviceUtils.isChameleon();
            frameParams.torch = !DeviceUtils.isChameleon();
        }
        // Dual mode sends the series as a request; otherwise it goes to the local core.
        if (isDualMode()) {
            DocumentReaderImpl.getInstance().processCoreImagesRequest(coreImageDatas, frameParams, this);
        } else {
            DocumentReaderImpl.getInstance().processCoreImages(coreImageDatas, frameParams, this);
        }
    }

    private void addCameraView() {
        // The reference is swapped under lock because BLE and engine callbacks read view from
        // other threads.
        synchronized (lock) {
            view = new DocumentOverlayFragment();
        }

        Bundle extras = new Bundle();
        // The new overlay receives the orientation and the root layout's measured size and edges
        // as arguments.
        extras.putInt("Orientation", orientation);
        extras.putInt("Width", rootLayout.getMeasuredWidth());
        extras.putInt("Height", rootLayout.getMeasuredHeight());
        extras.putInt("Top", rootLayout.getTop());
        extras.putInt("Bottom", rootLayout.getBottom());
        extras.putInt("Left", rootLayout.getLeft());
        extras.putInt("Right", rootLayout.getRight());
        view.setArguments(extras);

        // commitAllowingStateLoss lets the rebuild happen even after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.overlayContainer, view)
                .commitAllowingStateLoss();
    }

    private void onReadyCapture() {
        // Shown while an upload runs: shutter, actions and frame are hidden, progress and close
        // stay, and status 7 is reported.
        hideHints();

        view.setNextPageButtonVisible(false);
        view.setProgressVisible(true);
        view.setCloseButtonVisible(true);

        DocumentReaderImpl.getInstance().notifyStatus(7, null);
    }

    private void notifyCompletion(int status, ReaderError error) {
        Logger2.log("Notify document reader completion with action: " + status);
        finishWithAction(status, error);
    }

    private void notifyResult(int status, ProcessingResults results, ReaderError error) {
        // A result that arrives after the close button cleared resultPending is dropped.
        if (!resultPending) {
            return;
        }

        DocumentReaderImpl.getInstance().results = results;
        // The result is published at once; the finish is posted to the main thread.
        mainHandler.post(() -> notifyCompletion(status, error));
    }

    private void showMessageText(String status) {
        showStatus(true, status);
    }

    private void showCameraHint() {
        // No-op before the first overlay exists; otherwise it shows the help control and records
        // that it was shown.
        if (view == null) {
            return;
        }

        view.setHelpVisible(true);
        hintShown = true;
    }

    private static void handleFileResult(int type, String path) {
        // Recorder completion: an empty recording or a missing file is ignored.
        if (type == FileRecorder.TYPE_EMPTY)
            return;

        File localPath = new File(path);
        if (!localPath.exists()) {
            return;
        }

        FileReadyCallback runnable = null;
        // The file goes to the registered file callback, if the stored reference still holds one,
        // together with the session id.
        if (DocumentReaderImpl.getInstance().callbackRef != null) {
            runnable = (FileReadyCallback) DocumentReaderImpl.getInstance().callbackRef.get();
        }

        if ( runnable != null) {
            runnable.onFileReady(DocumentReaderImpl.getInstance().sessionId.toString(), localPath);
        }
    }

    private void endAnimationPause() {
        // Ends the page-switch pause so onFrame accepts frames again.
        synchronized (lock) {
            animating = false;
        }
    }

    private void flushCollected() {
        synchronized (resultLock) {
            // Sends whatever has been gathered, even fewer pictures than the frame count; an empty
            // or null list sends nothing.
            if (collectedImages != null && collectedImages.size() > 0) {
                runRecognizer(collectedImages);
            }
        }
    }

    private void toggleFlash() {
        // Flips the torch and shows the icon for the new state.
        boolean enabled = cameraFragment.isTorchOn();

        cameraFragment.setTorchEnabled(!enabled);
        if (!enabled) {
            view.setFlashIcon(CustomizationHelper.getTorchOnIcon(this));
        } else {
            view.setFlashIcon(CustomizationHelper.getTorchOffIcon(this));
        }
    }

    private void finishWithAction(int status, ReaderError error) {
        // The caller's scenario is restored after finishing when locate mode had replaced it.
        DocumentReaderImpl.getInstance().finishActivity(this, status, error);
        if (initialScenario != null) {
            DocumentReaderImpl.getInstance().getTracker().setScenario(initialScenario);
        }
    }

    private void onTapFocus(float x, float y) {
        // Cameras without tap focus ignore the tap, as do taps before the overlay has a card
        // rectangle.
        if (!cameraFragment.isTapFocusSupported()) {
            return;
        }
        Rect viewRect = view.getCardRect();
        int touchX, touchY;

        if (viewRect == null) {
            return;
        }

        // Orientation 1 measures from the card's right and bottom: right 400, bottom 600 and a
        // touch at (10, 20) give (390, 580). Other orientations add the card's left and top, so
        // left 40, top 100 give (50, 120).
        if (orientation == 1) {
            touchX = viewRect.right - (int) x;
            touchY = viewRect.bottom - (int) y;
        } else {
            touchX = viewRect.left + (int) x;
            touchY = viewRect.top + (int) y;
        }

        Point coordinate = new Point((int) x, (int) y);
        // Orientation 0 also maps the point through the sensor orientation and surface size.
        // Orientations 1 and 2 use the card-relative point directly, and any other value (such as
        // -1) keeps the raw touch.
        switch (orientation) {
            case 2:
            case 1:
                coordinate = new Point(touchX, touchY);
                break;
            case 0:
                coordinate = DeviceUtils.mapPointToCamera(new Point(touchX, touchY), cameraFragment.getSensorOrientation(),
                        cameraFragment.getSurfaceWidth(), cameraFragment.getSurfaceHeight());
                break;
        }

        // A yellow rectangle marks the pending focus until setFocusColor recolors it.
        view.showRectangle(Color.YELLOW, (int) getResources().getDimension(Dimens.focusStroke), false);
        cameraFragment.focusAt(coordinate, this::setFocusColor);
    }

    private void handleOrientationChange(int degrees) {
        // Maps device degrees to an overlay orientation and rebuilds the overlay when it changes,
        // with 15 degrees of hysteresis against jitter at bucket edges.
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        boolean orientationInit = false;
        // The first reading is always applied and then skips the scenario reset at the end.
        if (lastAngle == -1) {
            lastAngle = degrees;
            orientationInit = true;
        }

        int currentOrientation = 0;
        // Buckets: 46 to 135 gives 1, 226 to 315 or -134 to -46 gives 2, anything else gives 0. So
        // 100 gives 1, 270 gives 2, and 10 or 180 give 0.
        if (degrees > 45 && degrees <= 135) {
            currentOrientation = 1;
        } else if ((degrees > 225 && degrees <= 315) || (degrees < -45 && degrees > -135)) {
            currentOrientation = 2;
        }

        // With the orientation setting at 2, bucket 0 keeps the current orientation, so the view
        // only moves between orientations 1 and 2.
        if ((CaptureSettings.getOrientation() == 2) || (scenarioConfig.orientation == 2)) {
            if (currentOrientation == 0) {
                currentOrientation = orientation;
            }
        }

        if (orientation != currentOrientation || forceOrientationUpdate) {
            forceOrientationUpdate = false;
            // A new bucket applies only after moving more than 15 degrees from the last applied
            // angle: from 130, a reading of 140 is ignored and 150 is applied.
            if (Math.abs(lastAngle - degrees) > 15 || orientationInit) {
                orientation = currentOrientation;
                if (detectorOrientation == -1) {
                    detectorOrientation = currentOrientation;
                }
                // The first change after the camera opens starts the recorder layer when video is
                // enabled.
                if (!detectorActive && cameraReady) {
                    resetCameraLayer();
                    detectorActive = CaptureSettings.isVideoEnabled();
                }

                // Rebuilding the overlay sets running to false until onReady. Frames and
                // hints stop during the switch.
                mainHandler.post(() -> CaptureActivity3.this.onHideOverlay());

                lastAngle = degrees;
                // The stored frame was built for the old orientation, so it is discarded.
                framesState.lastFrame = null;
                resetDetector();

                // The scenario is not reset on the first reading, while settings are locked, or
                // outside result mode 0.
                if (orientationInit || DocumentReaderImpl.getInstance().getSettings().isLocked()) {
                    return;
                }

                if (mode != 0) {
                    return;
                }

                // The core reset runs on a plain thread.
                new Thread(CaptureActivity3::resetScenario).start();
            }
        }
    }

    private boolean tryRecognizeLastImage() {
        // Returns true only when an upload of the last result's images was started; with no
        // results, no raw images or an empty collection, the caller takes the normal finish path.
        if (DocumentReaderImpl.getInstance().results == null || DocumentReaderImpl.getInstance().results.rawImages == null) {
            return false;
        }

        List images = ResultImages.collect(DocumentReaderImpl.getInstance().results);

        if (images.size() <= 0) {
            return false;
        }

        // The upload runs on its own thread; the answer comes back through notifyResult.
        new Thread(() -> recognizeList(images)).start();
        return true;
    }

    private boolean collectCoupleImages(byte[] image) {
        // The first branch runs while a Chameleon flash is active or, on other devices, while
        // mBLEDevice reports flashing.
        if (DeviceUtils.isChameleon() ? BLEUtils.flashingActive : mBLEDevice.isFlashing()) {
            // The first frame after uvStarted fills uvFrame1 with light 128 on page 0 and unlocks
            // camera settings for the rest of the flash.
            if (framesState.uvStarted && framesState.uvFrame1 == null) {
                Logger2.log("processFindingCoupleImages: Stored UV Image with pageIndex: 0");
                framesState.uvFrame1 = recognizeSerialFrame(image, 128, 0, 0);
                Logger2.log("Unlock camera settings");
                cameraFragment.setSettingsLocked(false, false);
                torchOn = false;
            } else if (framesState.uvStopping && framesState.uvFrame2 == null) {
                Logger2.log("processFindingCoupleImages: Stored UV Image with pageIndex: 1");
                framesState.uvFrame2 = recognizeSerialFrame(image, 128, 0, 1);

                // whiteFrame is cleared so the white slot can only be filled by a frame that comes
                // after the second UV frame.
                framesState.whiteFrame = null;
            }
        } else if (framesState.whiteReady && framesState.whiteFrame == null) {
            Logger2.log("processFindingCoupleImages: Stored White with pageIndex: 1");
            framesState.whiteFrame = recognizeSerialFrame(image, 6, 0, 1);
        }

        // The series is complete only when both UV frames and the white frame exist; a failed
        // recognizeSerialFrame leaves its slot empty for the next frame.
        return framesState.uvFrame1 != null && framesState.uvFrame2 != null && framesState.whiteFrame != null;
    }

    private void recognizeBitmapImage(Bitmap bitmap, String scenario) {
        // Ignored while the overlay is rebuilding. Device version 0 collects pictures for upload
        // instead of recognizing locally.
        if (!running) {
            return;
        }

        if (CaptureSettings.getDeviceVersion() == 0) {
            collectForMultiPage(bitmap);
            return;
        }

        if (bitmap == null) {
            // A null camera bitmap ends the capture with error code 500.
            finishWithAction(4, new ReaderError(500, "Bitmap taken by the camera is null"));
            return;
        }

        // 254 is the output format always used for decoded bitmaps.
        FrameParams frameParams = buildFrameParams(bitmap.getWidth(), bitmap.getHeight(),
                254);

        updateCropRect(frameParams);
        // The tracker's scenario is switched for this request; the old value goes to
        // onRecognitionResult, which puts it back when a capture scenario was used.
        String previousScenario = DocumentReaderImpl.getInstance().getTracker().getScenario();
        DocumentReaderImpl.getInstance().getTracker().setScenario(scenario);
        Logger2.log("Recognize bitmap");
        DocumentReaderImpl.getInstance().processBitmapRequest(bitmap, new RequestContext(frameParams, DocumentReaderImpl.getInstance().getTracker()),
                (action, results, error) -> {
                    onRecognitionResult(previousScenario, action, results, error);
                });
    }

    private void collectForMultiPage(Bitmap bitmap) {
        // With frame count 3, the first picture (0 collected) sets pageProcessPending because 3 >
        // 1; the third (2 collected) does not, because 3 > 3 is false.
        if (collectedImages == null) {
            collectedImages = new ArrayList();
        }
        if (CaptureSettings.getFrameCount() > (collectedImages.size() + 1)) {
            pageProcessPending = true;
        }

        // Encoding runs on a separate thread while onCollectDone is posted to the main thread;
        // both read the pageProcessPending value set above.
        new Thread(() ->
                CaptureActivity3.this.collectBitmap(bitmap)
        ).start();
        mainHandler.post(this::onCollectDone);
    }

    private void setFrameProcessed(boolean completed) {
        // Clears the stored frame as well, so a frame built before the pause is not sent after it.
        Logger2.log("Recognition task frame finished without frame: " + completed);
        synchronized (lock) {
            framesState.lastFrame = null;
            framesState.frameProcessed = completed;
        }
    }

    private void recognizeFrame(final ReadState cameraFrameParamsCopy) {
        Logger2.log("recognizeImageProcessing");
        // When frames are not accepted, the frame is marked processed so the loop is not left
        // waiting.
        if (!framesState.acceptFrames) {
            framesState.frameProcessed = true;
            Logger2.log("Do not send frame to core");
            return;
        }

        // A missing buffer or a zero width or height also counts as processed and is skipped.
        if (cameraFrameParamsCopy == null || cameraFrameParamsCopy.getBuffer() == null || cameraFrameParamsCopy.getHandle().width == 0 ||
                cameraFrameParamsCopy.getHandle().height == 0) {
            Logger2.log("Empty data to recognition frame");
            framesState.frameProcessed = true;
            return;
        }
        Logger2.log("Recognition process has started");
        // Marked busy until onProcessingCompleted; the frame goes to a worker thread through
        // currentFrame.
        framesState.frameProcessed = false;
        framesState.currentFrame = cameraFrameParamsCopy;
        new Thread(this::processFrameAsync).start();
    }

    private void recognizeSerial(ReadState... images) {
        Logger2.log("recognizeSerialImages: starting recognizing serial images");
        // Like recognizeFrame, but it also refuses while a frame is still being processed, so the
        // series is dropped rather than queued.
        if (!framesState.acceptFrames) {
            Logger2.log("Do not send frames to core");
            framesState.frameProcessed = true;
            return;
        }

        if (!framesState.frameProcessed) {
            Logger2.log("Skip recognize image frames");
            return;
        }

        // serialInProgress blocks the back button until the engine answers.
        framesState.serialInProgress = true;
        framesState.frameProcessed = false;
        setProcessing(false);
        new Thread(() -> processSerialImages(images)).start();
    }

    private void onHideOverlay() {
        // running stays false until the new overlay's onReady, so frames and hints pause while it
        // is rebuilt.
        running = false;
        rootLayout.post(() -> addCameraView());
    }

    private void onStartFlash() {
        // Shutter callback: shows the processing hint and progress while the picture is taken.
        showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.processingHint));
        view.setProgressVisible(true);
        view.fadeOutTopLayout();
    }

    private void resetCameraLayer() {
        // Dropping the recorder makes initDetector build a new one, but only with video enabled, a
        // known orientation and result mode 0.
        detector = null;
        initDetector();
    }

    private void onSwitchCamera() {
        // Moves to the next camera and wraps: with 2 cameras, camera 1 goes to 0. It then resets
        // the torch icon, the core and the recorder.
        int cameraId = cameraFragment.getCameraId() + 1;
        restartFrom(cameraId < cameraCount ? cameraId : 0);
        view.setFlashIcon(CustomizationHelper.getTorchOffIcon(this));

        DocumentReaderImpl.getInstance().processingEngine.resetCore();
        resetDetector();
    }

    private void runRecognizer(List images) {
        // The UI switch is posted while the request is built on the calling thread.
        mainHandler.post(this::onReadyCapture);

        // Set before sending so the answer is delivered unless the close button clears it first.
        resultPending = true;

        RequestContext requestContext = new RequestContext(null, DocumentReaderImpl.getInstance().getTracker());

        // The image list is copied into a String[] for the request; a non-String element would
        // fail here.
        String request = RequestFactory.buildRequest(requestContext, DocumentReaderImpl.getInstance().getSettings(), CaptureSettings.getDeviceInfo(),
                (String[]) images.toArray(new String[images.size()]));

        recognitionTask.process(request, (action, results, error) -> {
            notifyResult(action, results, error);
        });
    }

    private void onTriggerAction() {
        // In result mode 1 the button switches to automatic mode 0, starts the recorder and
        // restores the default hint instead of capturing.
        if (this.mode == 1) {
            this.mode = 0;

            initDetector();

            showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.defaultHint));
            return;
        }

        if (!CaptureSettings.hasLicense()) {
            hideHints();
        }

        // forced stops handleProcessingResult from asking for further pages.
        framesState.forced = true;

        if (isDualMode()) {
            // Dual mode starts the flash series; the last stored frame becomes the base frame sent
            // with it.
            processState = 102;
            framesState.currentFrame = framesState.lastFrame;
            return;
        }

        // The shutter stays disabled until a null picture or finishCapture re-enables it.
        view.setShutterEnabled(false);
        cameraFragment.takePicture(() -> {
            CaptureActivity3.this.onStartFlash();
        }, bitmap -> CaptureActivity3.this.onPictureTaken(bitmap));
    }

    private void toggleZoom() {
        // Switches between "max" and the scenario's own view mode, then redraws the guideline with
        // color -1.
        zoomState = zoomState.equals("max") ? CaptureSettings.getScenarioForView(scenarioConfig, DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled()) : "max";
        view.setGalleryIcon(getZoomIcon(zoomState));
        view.showCardWithGuideline(zoomState, -1);
    }

    private void setProcessing(boolean value) {
        // Safe to call before the first overlay exists; it does nothing then.
        if (view == null) {
            return;
        }

        view.setProgressVisible(value);
    }

    private void pauseFrames(boolean needDelay) {
        // Stops frame processing; resumeFrames reopens it 700 ms later.
        setFrameProcessed(false);

        // The torch button animates when a delay is asked with the torch off, or no delay with the
        // torch on.
        if (needDelay && !cameraFragment.isTorchOn()) {
            view.animateTorchButton();
        } else if (!needDelay && cameraFragment.isTorchOn()) {
            view.animateTorchButton();
        }
        mainHandler.postDelayed(this::resumeFrames, 700);
    }

    private void updateCameraInfo() {
        Integer sensitivity = cameraFragment.getIso();
        Float exposure = cameraFragment.getExposureTime();

        StringBuilder details = new StringBuilder();
        // Builds the debug line only from values the camera reports. The exposure is multiplied by
        // 1e9, so 0.01 becomes 10000000 before formatting.
        if (sensitivity != null) {
            details.append("iso: ").append(sensitivity);
        }
        if (exposure != null) {
            details.append(" exp time: ").append(DeviceUtils.formatNanoseconds((long) (exposure * 1000000000f)));//nanosec
        }
        showHint(details.toString());
    }

    private void hideHints() {
        // Hides the shutter, actions, close button and frame, and stops the motion, light and
        // orientation inputs.
        view.setShutterEnabled(false);
        view.setActionsVisible(false);
        view.setCloseButtonVisible(false);
        view.setFrameVisible(false);

        stopSensors();
    }

    private void showStatus(boolean top, String text) {
        // A zero delay shows the text with no timed hide or restore.
        showHintWithDelay(top, text, 0);
    }

    private ReadState recognizeSerialFrame(byte[] image, int light, int status, int page) {
        // Returns null while the overlay is rebuilding, with no camera or overlay, without a
        // camera view, or when a bitmap frame fails to decode.
        if (!running) {
            return null;
        }

        if (cameraFragment == null || view == null) {
            return null;
        }

        CameraFragment camera = cameraFragment;

        if (camera.getView() == null) {
            return null;
        }

        FrameParams frameParams;
        // Bitmap-frame cameras are sized from the decoded picture with format 254; others use the
        // preview size and format.
        if (camera.isBitmapFrames()) {
            Bitmap bitmap = DeviceUtils.decodeBitmap(image, camera.getPictureWidth(), camera.getPictureHeight());
            if (bitmap == null) {
                return null;
            }
            frameParams = buildFrameParams(bitmap.getWidth(), bitmap.getHeight(), 254);
        } else {
            frameParams = buildFrameParams(camera.getPreviewWidth(), camera.getPreviewHeight(), camera.getPreviewFormat());
        }

        // A light of 0 keeps the mode chosen by buildFrameParams; the flash series pass their own
        // values.
        if (light != 0) {
            frameParams.light = light;
        }

        frameParams.bitmapFrame = camera.isBitmapFrames() ? 1 : 0;
        frameParams.bleConnected = isBleReady();
        // format is always the preview format, even for bitmap frames.
        frameParams.format = camera.getPreviewFormat();

        updateCropRect(frameParams);
        // Quarter turns between the overlay and the sensor, made positive. Orientation 0° with a
        // 270° sensor gives -3, then 3; 360 degrees apart gives 4, which is reduced to 0.
        int coreRotation = (RotationUtils.toDegrees(orientation) - camera.getSensorOrientation()) / 90;
        if (coreRotation < 0) {
            coreRotation *= -1;
        }

        if (coreRotation == 4) {
            coreRotation = 0;
        }

        ReadState result = new ReadState();
        // The bytes are copied so the stored frame keeps its own array after onFrame returns.
        result.setBuffer(camera.wrapFrame(Arrays.copyOf(image, image.length)));
        result.setHandle(frameParams);
        // The sequence holds the status argument and the limit holds the page; processSerialImages
        // reads them back.
        result.setSequence(status);
        result.setLimit(page);
        result.setOffset(coreRotation);

        return result;
    }

    private void showHintWithDelay(boolean top, String text, int delayMillis) {
        // Ignored while the overlay is rebuilding or the position is locked by custom text.
        if (!running) {
            return;
        }

        if ((topHintLocked && top) || (bottomHintLocked && !top)) {
            return;
        }

        int visibility;
        if (top) {
            visibility = topHintVisibility;
        } else {
            visibility = bottomHintVisibility;
        }

        // Reapplies the visibility chosen in onScanComplete, so a position configured as hidden
        // stays hidden.
        view.setTextVisibility(top, visibility);

        if (top) {
            view.setPrimaryText(text);
        } else {
            view.setSecondaryText(text);
        }

        // A delayed top hint reverts to the default hint and a delayed bottom hint hides; each new
        // call restarts its timer. For example, (false, text, 1000) hides the bottom text 1 s
        // after the last call.
        if (delayMillis > 0) {
            if (top) {
                mainHandler.removeCallbacks(showHintRunnable);
                mainHandler.postDelayed(showHintRunnable, delayMillis);
            } else {
                mainHandler.removeCallbacks(hideHintRunnable);
                mainHandler.postDelayed(hideHintRunnable, delayMillis);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A blocked start skips all setup.
        if (startBlocked) {
            return;
        }

        if (CaptureSettings.isLocateMode()) {
            // Locate mode saves the caller's scenario and runs "Locate" until finishWithAction or
            // the locate branch puts it back.
            this.initialScenario = DocumentReaderImpl.getInstance().getTracker().getScenario();
            DocumentReaderImpl.getInstance().getTracker().setScenario("Locate");
        }

        long start = System.currentTimeMillis();

        // The scenario config is read after any locate switch, so it describes "Locate" in that
        // mode.
        scenarioConfig = ScenarioRegistry.find(DocumentReaderImpl.getInstance().getTracker().getScenario());

        if (CaptureSettings.hasLicense()) {
            recognitionTask = new ProcessClient.Builder(CaptureSettings.getDeviceInfo()).build();
        }

        setContentView(LayoutIds.captureActivity);

        rootLayout = (RelativeLayout) findViewById(ViewIds.overlayContainer);
        cameraContainer = (RelativeLayout) findViewById(ViewIds.cameraContainer);
        backgroundView = (View) findViewById(ViewIds.background);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> CaptureActivity3.this.onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        final int defaultCameraId = CaptureSettings.getCameraId(this, scenarioConfig);
        // defaultCameraId is the camera opened first; cameraId is the one the IR and timing
        // branches wait for.
        cameraId = CaptureSettings.getDeviceType();
        zoomState = CaptureSettings.resolveScenario(scenarioConfig, DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled(), defaultCameraId, cameraId);
        mode = CaptureSettings.getResultMode(scenarioConfig);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The motion sensor is looked up only when motion detection is enabled; the light and
            // accelerometer sensors always are.
            if (CaptureSettings.isMotionDetectionEnabled()) {
                linearAccelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
        }

        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                CaptureActivity3.this.handleOrientationChange(degrees);
            }
        };

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is looked up by tag, so an activity recreated by the system reuses the
        // existing camera fragment instead of adding a second one.
        cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("cameraFragmentTag");
        cameraCount = Camera.getNumberOfCameras();

        if (cameraFragment == null) {
            cameraFragment = createCameraFragment();
            final Bundle extras = new Bundle();
            extras.putInt("cameraID", defaultCameraId);
            cameraFragment.setArguments(extras);
            fragmentManager.beginTransaction()
                    .add(ViewIds.cameraContainer, cameraFragment, "cameraFragmentTag")
                    .commit();

            resetCameraSettings();
        }

        cameraFragment.setResolution(CaptureSettings.getResolutionWidth(), CaptureSettings.getResolutionHeight());
        // The initial zoom depends on the default camera.
        cameraFragment.setInitialZoom(CaptureSettings.getZoomFactor(defaultCameraId));

        gestureDetector = new GestureDetector(this, gestureListener);
        scaleDetector = new ScaleGestureDetector(this, scaleListener);

        Logger2.log("OnCreate finished, ms: " + (System.currentTimeMillis() - start));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The overlay is torn down only when it is live.
        if (running) {
            if (view != null) {
                view.onDestroyView();
            }
        }

        running = false;
        // From here on, engine callbacks are ignored by onProcessingCompleted.
        activityDestroyed = true;

        disconnectBleDevice();

        if (cameraFrameProcessor != null) {
            cameraFrameProcessor.release();
            cameraFrameProcessor = null;
        }

        // All pending hint, pause and resume runnables are removed, so none of them touch the
        // destroyed views.
        mainHandler.removeCallbacksAndMessages(null);
        gestureDetector = null;
        scaleDetector = null;
        orientationListener = null;

        if (pictureExecutor != null) {
            pictureExecutor.shutdown();
            pictureExecutor = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensors, blocks frame processing and turns the torch off; onResume reopens
        // processing.
        stopSensors();
        setFrameProcessed(false);

        if (view != null) {
            view.setProgressVisible(false);
        }
        if (cameraFragment != null) {
            cameraFragment.setTorchEnabled(false);
        }

        if (cameraFrameProcessor != null) {
            cameraFrameProcessor.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        backgroundView.setBackgroundColor(CustomizationHelper.getBackgroundColor());

        // Orientation settings 1, 4 and 3 (in the global or scenario config) fix the view at
        // orientation 0, 2 or 1 and rebuild the overlay at once, without any orientation listener.
        if (CaptureSettings.getOrientation() == 1 ||
                scenarioConfig.orientation == 1) {
            orientation = 0;
            detectorOrientation = 0;
            onHideOverlay();
        } else if (CaptureSettings.getOrientation() == 4 ||
                scenarioConfig.orientation == 4) {
            orientation = 2;
            detectorOrientation = 2;
            onHideOverlay();
        } else if (CaptureSettings.getOrientation() == 3 ||
                scenarioConfig.orientation == 3) {
            orientation = 1;
            detectorOrientation = 1;
            onHideOverlay();
        } else {
            // Setting 2 starts at orientation 2 and forces the first reading to apply.
            if ((CaptureSettings.getOrientation() == 2) ||
                    (scenarioConfig.orientation == 2)) {
                orientation = 2;
                detectorOrientation = 2;
                forceOrientationUpdate = true;
            }

            // Otherwise orientation follows the device. The accelerometer is registered for one
            // event and then unregisters itself.
            if (accelerometer != null && orientationListener.canDetectOrientation()) {
                orientationListener.enable();
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            } else {
                // Without an accelerometer or orientation support, the view falls back to
                // orientation 0.
                orientation = 0;
                detectorOrientation = 0;
                onHideOverlay();
            }
        }

        // The frame pipeline is opened only when no permission dialog is showing.
        boolean initialized = permissionDialog == null || !permissionDialog.isShowing();
        if (initialized) {
            setFrameProcessed(true);
        }
    }

    @Override
    public void onBusyChanged(boolean animating) {
        // When the overlay stops animating, the current orientation is applied again in case a
        // change was missed meanwhile.
        this.animating = animating;
        if (!animating) {
            handleOrientationChange(RotationUtils.toDegrees(orientation));
        }
    }

    @Override
    protected void initDetector() {
        // The recorder runs only with video enabled, a known orientation and result mode 0.
        if (!CaptureSettings.isVideoEnabled() || detectorOrientation == -1 || mode != 0) {
            return;
        }

        if (detector == null) {
            detector =
                    new FileRecorder(this, false, DocumentReaderImpl.getInstance().recorderSettings);
            super.initDetector();
            // The recorder reports finished files through handleFileResult.
            detector.setOnFinishedListener(CaptureActivity3::handleFileResult);

            detectorActive = true;
        }
    }

    @Override
    protected boolean checkInitialized() {
        if (!super.checkInitialized()) {
            return false;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Both intent extras default to true, so a launch without them passes these checks.
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                Logger2.log("Don't have permissions to use camera");
                finishWithAction(4, new ReaderError(500, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.cameraPermissionError)));
                return false;
            } else if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                Logger2.log("Camera is not available");
                finishWithAction(4, new ReaderError(500, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.cameraUnavailableError)));
                return false;
            }
        }

        // Without a license, an invalid callback ends the start through onInvalidScenario.
        if (!CaptureSettings.hasLicense() && !CallbackValidator.isValid(DocumentReaderImpl.getInstance().currentCallback)) {
            Logger2.log("Scenario is invalid");
            DocumentReaderImpl.getInstance().onInvalidScenario();
            return false;
        }

        return true;
    }

    @Override
    public void onDataReceived(RequestResponseData response, boolean isDetectionFace, String error) {

    }

    @Override
    public void onButtonClicked(int id) {
        if (id == ViewIds.skipButton) {
            startFlow();
        } else if (id == ViewIds.switchCameraButton) {
            onSwitchCamera();
        } else if (id == ViewIds.captureButton) {
            onTriggerAction();
        } else if (id == ViewIds.closeButton) {
            Logger2.log("Click on close button");
            // Close discards any pending upload answer, stops the recorder, keeps the earlier
            // pages as results and finishes with status 3.
            resultPending = false;

            closeAction = 1;

            stopDetector();
            DocumentReaderImpl.getInstance().results = pendingResult;

            finishWithAction(3, null);
        } else if (id == ViewIds.torchButton) {
            toggleFlash();
        } else if (id == ViewIds.zoomButton) {
            toggleZoom();
        }
    }

    /*
       Redirects all camera frames here
     */
    @Override
    public void onFrame(byte[] image) {
        // Every frame feeds the recorder once an orientation is known, before any gate below.
        if (detectorOrientation != -1) {
            feedDetector(image);
        }

        // The first three frames after each camera open are dropped: level 0, 1 and 2 are skipped
        // and the fourth frame goes on.
        if (framesState.level < 3) {
            Logger2.log("Skipping frame " + framesState.level + " of 3");
            synchronized (CaptureActivity3.lock) {
                framesState.level++;
            }
            return;
        }

        // While focus pause is on and capture has started, frames taken mid-focus are ignored.
        if (focusPaused && cameraFragment.isFocusing() && framesState.captureStarted) {
            Logger2.log("Focusing pause, ignoring");
            return;
        }

        // The rest runs only while frames are not held off by useCamera and the overlay is live.
        if (!framesState.useCamera && running) {
            if (cameraFragment.isExposureStable()) {
                Logger2.log("exposure stable");
            }

            synchronized (lock) {
                // Every passing frame is stored as the latest frame before the gates, so the
                // shutter, dual mode and IR steps always find the newest one.
                framesState.lastFrame = recognizeSerialFrame(image, 0, 0, 0);
                Logger2.log("onFrame: last frame saved to memory");
            }

            // In capture mode, single-frame state waits for the shutter instead of recognizing
            // frames.
            if (CaptureSettings.isCaptureType(mode)) {
                if (processState == 1) {
                    return;
                }
            }

            Logger2.log("Frame arrived from Fragment");
            if (processState == 0) {
                Logger2.log("onFrame: Preview frame when completed already, ignoring");
                return;
            }

            if (deviceMoving && framesState.captureStarted) {
                Logger2.log("onFrame: Device is moving, ignoring");
                return;
            }

            if (animating) {
                Logger2.log("onFrame: Animation pause, ignoring");
                return;
            }

            // With a BLE torch required, frames wait for the device; in state 102 a frame with an
            // unfinished UV set requests a flash and is dropped if the request was sent.
            if ((isBleServiceRequired())) {
                if (DeviceUtils.isChameleon()) {
                    if (processState == 102) {
                        if (framesState.uvFrame1 == null || framesState.uvFrame2 == null) {
                            if (startFlashing()) {
                                return;
                            }
                        }
                    }
                } else {
                    if (mBLEDevice == null) {
                        return;
                    }

                    if (isSearching()) {
                        Logger2.log("Searching BLE device, pausing");
                        return;
                    }

                    // Non-Chameleon devices also pause while the torch connection is connecting or
                    // disconnected.
                    if (mBLEDevice.getConnectionState() == BluetoothGatt.STATE_CONNECTING
                            || mBLEDevice.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED) {
                        Logger2.log("BLE device is connecting, pausing");
                        return;
                    }

                    if (processState == 102 &&
                            mBLEDevice.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
                        if (framesState.uvFrame1 == null || framesState.uvFrame2 == null) {
                            if (startFlashing()) {
                                return;
                            }
                        }
                    }
                }
            }

            if (cameraFragment.isPreviewStarted() && cameraFragment.isFrameReady()) {
                if (processState == 102) {
                    // When the UV and white set is complete and no frame is being processed, the
                    // series moves on.
                    if (collectCoupleImages(image)) {
                        if (framesState.frameProcessed) {
                            // The base frame is the last frame sent for single recognition, or the
                            // stored frame chosen by the shutter in dual mode.
                            framesState.baseFrame = framesState.currentFrame;
                            // On full-auth or Chameleon devices, the IR phase (103) starts: the IR
                            // flash is requested and the camera fragment is swapped to cameraId.
                            if (DeviceUtils.isFullAuthSupported() || DeviceUtils.isChameleon()) {
                                processState = 103;

                                // Scenario "Test3" uses the latest stored frame as the base frame
                                // and asks for a full IR flash instead of the left one.
                                if (DocumentReaderImpl.getInstance().getTracker().scenario.equals("Test3")) {
                                    framesState.baseFrame = framesState.lastFrame;
                                    if (!DeviceUtils.isChameleon()) {
                                        mBLEDevice.requestFlashingFullIR();
                                    }
                                } else {
                                    if (!DeviceUtils.isChameleon()) {
                                        mBLEDevice.requestFlashingLeftIR();
                                    }
                                }

                                replaceCameraFragment();
                            } else {
                                view.setProgressVisible(true);
                                recognizeSerial(framesState.currentFrame, framesState.uvFrame1, framesState.uvFrame2, framesState.whiteFrame);
                            }
                            framesState.captureStarted = true;
                        }
                    }
                } else if (processState == 1) {

                    // On the cameraId camera with scenario "Test" or "Test2", no recognition runs.
                    // A type-25 check with the time since the flash request is attached, and the
                    // capture finishes with status 0.
                    if (CaptureSettings.isSameValue(cameraFragment.getCameraId(), cameraId) &&
                            (DocumentReaderImpl.getInstance().getTracker().scenario.equals("Test") ||
                                    DocumentReaderImpl.getInstance().getTracker().scenario.equals("Test2"))) {
                        processState = 0;
                        // results may still be null on this path, so an empty result is
                        // made first to hang the authenticity check on.
                        if (DocumentReaderImpl.getInstance().results == null) {
                            DocumentReaderImpl.getInstance().results = new ProcessingResults();
                        }
                        long photoTime = System.currentTimeMillis();
                        DocumentReaderImpl.getInstance().results.authenticity = new AuthenticityResult();
                        AuthenticityCheck cameraVideoAuthResult = new AuthenticityCheck();
                        cameraVideoAuthResult.type = 25;
                        AuthenticityElement overallResult = new AuthenticityElement();
                        overallResult.status = 3;
                        // The element text is the elapsed time, such as "Time: 1234 ms".
                        overallResult.text = "Time: " + (photoTime - flashStartTime) + " ms";

                        cameraVideoAuthResult.elements.add( overallResult);

                        if(DocumentReaderImpl.getInstance().results.authenticity == null){
                            DocumentReaderImpl.getInstance().results.authenticity = new AuthenticityResult();
                        }
                        AuthenticityResult ro = DocumentReaderImpl.getInstance().results.authenticity;
                        ro.checks.add(cameraVideoAuthResult);
                        finishWithAction(0, null);
                        return;

                    } else if (framesState.frameProcessed) {
                        Logger2.log("onFrame: starting frame processing from camera");
                        recognizeFrame(framesState.lastFrame);
                    }
                } else if (CaptureSettings.isSameValue(cameraFragment.getCameraId(), cameraId) && processState == 103) {
                    // Scenario "Test3" records the timing check, turns every light off and
                    // finishes without recognition.
                    if (DocumentReaderImpl.getInstance().getTracker().scenario.equals("Test3")) {
                        processState = 0;
                        if (DocumentReaderImpl.getInstance().results == null) {
                            DocumentReaderImpl.getInstance().results = new ProcessingResults();
                        }
                        long photoTime = System.currentTimeMillis();
                        DocumentReaderImpl.getInstance().results.authenticity = new AuthenticityResult();
                        AuthenticityCheck cameraVideoAuthResult = new AuthenticityCheck();
                        cameraVideoAuthResult.type = 25;

                        AuthenticityElement overallResult = new AuthenticityElement();
                        overallResult.status = 3;
                        overallResult.text = "Time: " + (photoTime - flashStartTime) + " ms";
                        cameraVideoAuthResult.elements.add(overallResult);
                        DocumentReaderImpl.getInstance().results.authenticity.checks.add(cameraVideoAuthResult);
                        if (DeviceUtils.isChameleon()) {
                            BLEUtils.turnOffAll();
                        } else {
                            mBLEDevice.requestTurnOffAll();
                        }
                        cameraFragment.stopFlash();
                        finishWithAction(0, null);
                        return;
                    } else if (framesState.lastFrame == null) {
                        // No frame could be built from this image; a later one is stored instead.
                    } else if (framesState.irLeftFrame == null) {
                        // The first stored frame becomes the left IR frame (light 8). The right IR
                        // flash is requested and frames are held off for 100 ms.
                        Logger2.log("first IR frame, ms: " + (System.currentTimeMillis() - startTime));
                        cameraFragment.setSettingsLocked(false, true);
                        framesState.irLeftFrame = framesState.lastFrame;
                        framesState.irLeftFrame.getHandle().light = 8;

                        if(!DeviceUtils.isChameleon()){
                            mBLEDevice.requestFlashingRightIR();
                        }
                        framesState.useCamera = true;
                        mainHandler.postDelayed(this::clearSkipFlag, 100);
                    } else if (framesState.irFullFrame == null) {
                        // The next frame becomes the full IR frame (light 16). The time is kept,
                        // lights are turned off and all six frames go to the engine.
                        fullAuthTime = System.currentTimeMillis() - flashStartTime;
                        String result = "Time: " + fullAuthTime + " ms";
                        Logger2.log("FullAuth time: " + result);
                        framesState.irFullFrame = framesState.lastFrame;
                        framesState.irFullFrame.getHandle().light = 16;
                        framesState.useCamera = true;

                        view.setProgressVisible(true);
                        if (cameraFragment != null) {
                            cameraFragment.setSettingsLocked(false, false);
                            torchOn = false;
                            if (DeviceUtils.isChameleon()) {
                                BLEUtils.turnOffAll();
                            } else {
                                mBLEDevice.requestTurnOffAll();
                            }

                            cameraFragment.stopFlash();
                        }
                        stopDetector();
                        recognizeSerial(framesState.baseFrame, framesState.uvFrame1, framesState.uvFrame2, framesState.whiteFrame, framesState.irLeftFrame, framesState.irFullFrame);
                    }
                }
            }
        }
    }

    @Override
    public void onProcessingCompleted(int action, ProcessingResults results, ReaderError error) {
        // Engine callback for single frames and series; the returned action becomes the new
        // processState.
        Logger2.log("onFrameProcessingCompleted: action, " + action + ", error: " + error +
                ", isActivityDestroyed: " + activityDestroyed);
        if (activityDestroyed) {
            return;
        }

        synchronized (lock) {
            processState = action;
        }

        framesState.serialInProgress = false;
        // The progress indicator follows the customization setting once the engine has answered.
        setProcessing(CaptureSettings.isProcessingIndicatorEnabled());
        updateCameraInfo();

        // With video recording on, results carry the session id as their transaction id.
        if (results != null && CaptureSettings.isVideoEnabled() &&
                DocumentReaderImpl.getInstance().sessionId != null) {
            results.transactionId = DocumentReaderImpl.getInstance().sessionId.toString();
        }

        if (processState == 4) {
            stopDetector();
            finishWithAction(4, error);
            return;
        } else if (processState == 102) {
            framesState.uvFrame1 = null;
            framesState.uvFrame2 = null;
            framesState.whiteFrame = null;
            framesState.extraFrame = null;
            framesState.irLeftFrame = null;
            framesState.irFullFrame = null;
            focusPaused = CaptureSettings.isFocusPauseEnabled();
        } else if (processState == 103 && results != null) {
            results.elapsedTime = (int) fullAuthTime;
        } else if (processState == 5 || processState == 1) {
            Boolean authorityStopIfFaceDetected = DocumentReaderImpl.getInstance().getTracker().stopOnFace;
            if (authorityStopIfFaceDetected != null && authorityStopIfFaceDetected &&
                    cameraFragment.isFaceDetectionAvailable()) {
                if (processState != 1) {
                    // In state 5 with the torch off, frames pause, a rotation prompt is shown with
                    // the document angle and the method returns. With the torch on, the state
                    // simply returns to 1.
                    if (processState == 5) {
                        view.setShutterEnabled(false);
                        DocumentReaderImpl.getInstance().notifyStatus(action, error);
                        view.setFrameVisible(false);

                        framesState.captureStarted = false;

                        focusPaused = true;

                        if (!cameraFragment.isTorchOn()) {
                            skipTiltCheck = true;
                            pauseFrames(true);
                            int angle = results.rotationAngle;
                            view.showPhoto(angle, CustomizationHelper.getRotationAnimationImage(), CustomizationHelper.getRotationAnimationTint(), CustomizationHelper.getRotationAnimationScale(), CustomizationHelper.getRotationAnimationMode());
                            showStatus(false, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.rotateHint));
                            return;
                        }
                        this.processState = 1;
                    }
                } else if (cameraFragment.isTorchOn()) {
                    focusPaused = CaptureSettings.isFocusPauseEnabled();
                    framesState.captureStarted = true;
                    pauseFrames(false);
                    view.releasePhotoLoader();
                    skipTiltCheck = false;
                    return;
                }
            } else {
                focusPaused = CaptureSettings.isFocusPauseEnabled();
                this.processState = 1;
            }
        }

        // States 0 and 6 end the frame loop. Locate mode restores the caller's scenario and takes
        // a full picture for recognition; otherwise the result is handled as final.
        if (processState == 0 || processState == 6) {
            if (CaptureSettings.isLocateMode()) {
                if (CaptureSettings.isLocateMode()) {
                    if (this.initialScenario != null && !this.initialScenario.isEmpty()) {
                        DocumentReaderImpl.getInstance().getTracker().scenario = this.initialScenario;
                        processState = 1;
                    }
                    hideHints();
                    framesState.forced = true;
                    cameraFragment.takePicture(() -> {
                        CaptureActivity3.this.onStartFlash();
                    }, bitmap -> {
                        CaptureActivity3.this.recognizeBitmap(bitmap);
                    });
                }
            } else {
                handleProcessingResult(results, processState);
            }

            return;
        }

        // While scanning continues, the camera's focus lock follows the result, and action 102
        // starts the flash series.
        if (processState == 1 || processState == 102) {
            if (results != null) {
                if (cameraFragment != null) {
                    cameraFragment.setFocusLocked(results.focusLocked);
                }

                if (action == 102) {
                    startFlashing();
                }
            }
        }

        boolean documentFound = false;
        boolean handled = false;
        // Guidance for the current page's document: an angle above 5 gives the tilt hint,
        // otherwise an area below 50 gives the move-closer hint. Angle 7 warns about tilt; angle 3
        // with area 40 asks to move closer.
        if (results != null && results.documentPositions.size() > pageIndex) {
            DocumentPosition position = (DocumentPosition) results.documentPositions.get(pageIndex);

            showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.documentFoundHint));
            showHint(DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.tiltLabel) +
                    ": " + position.angle);

            Logger2.log("Document tilt angle:" + position.angle);
            Logger2.log("Document occupied area:" + position.area);

            if (position.angle > 5) {
                showStatus(false, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.tiltTooLargeHint));
                handled = true;
            } else if (position.area < 50) {
                showStatus(false, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.moveCloserHint));
                handled = true;
            }

            documentFound = true;
        }

        // With no tilt or size hint, a result count of zero for this page shows the no-results
        // hint, unless the rotation prompt is up.
        if (!handled && results != null && results.count(0, -1,
                pageIndex) == 0 && !skipTiltCheck) {
            showStatus(false, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.noResultsHint));
        }

        // A detection draws the guideline in the detected color for one second and schedules the
        // help hint again.
        if (documentFound) {
            view.showCardWithGuideline(zoomState, CustomizationHelper.getDetectedFrameColor());
            mainHandler.removeCallbacks(refreshHintRunnable);
            mainHandler.postDelayed(refreshHintRunnable, 1000);
            scheduleCameraHint(CaptureSettings.getRetryTimeout(scenarioConfig.hintMode));
        }

        // Action 1 is reported only with results, and action 5 is not reported here.
        if (action == 1) {
            if (results != null) {
                DocumentReaderImpl.getInstance().notifyStatus(action, error);
            }
        } else if (action != 5) {
            DocumentReaderImpl.getInstance().notifyStatus(action, error);
        }

        synchronized (lock) {
            Logger2.log("onCompleted: finished with status " + action);
            ReadState cameraFrameParamsCopy = framesState.lastFrame;
            // Action 1 at once processes the frame stored while the engine was busy. Other actions
            // just mark the pipeline free for the next onFrame.
            if (action == 1) {
                Logger2.log("onCompleted: starting to process frame from memory");
                recognizeFrame(cameraFrameParamsCopy);
                framesState.lastFrame = null;
            } else {
                Logger2.log("onCompleted: finished with status " + action);
                framesState.frameProcessed = true;
            }
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Pinch zoom is handled only when allowed for the camera's maximum zoom; tap gestures are
        // always checked.
        if (CaptureSettings.isPinchZoomAllowed(cameraFragment.getMaxZoom()) && scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    @Override
    public void onReady() {
        // Runs when the overlay is ready and after each camera open while running. It needs both
        // the scenario config and an overlay.
        if (scenarioConfig == null) {
            return;
        }

        if (view == null) {
            return;
        }

        initDetector();
        DocumentOverlayFragment view = this.view;

        // From here on, hints show and frames are processed again.
        running = true;
        animating = false;

        onScanComplete();

        // Capture mode shows the manual-capture hint; a BLE scenario shows the default hint only
        // once the torch is connected.
        if (CaptureSettings.isCaptureType(mode)) {
            showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.manualCaptureHint));
        } else if (isBleServiceRequired()) {
            if (mBLEDevice != null) {
                if (mBLEDevice.isConnected()) {
                    showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.defaultHint));
                }
            }
        } else {
            showStatus(true, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.defaultHint));
        }

        view.setImageSource(scenarioConfig);

        view.setMirrored(DocumentReaderImpl.getInstance().getTracker().displayMode);
        view.setButtonsFromJson(DocumentReaderImpl.getInstance().getSettings().customButtons);

        // Card sizing and the torch button need an open camera, so they wait for cameraReady.
        if (cameraReady) {
            view.setOffsets(cameraFragment.getSensorOrientation(), cameraFragment.getSurfaceHeight(), cameraFragment.getSurfaceWidth());
            view.setFlashVisible(cameraFragment.hasTorch());

            view.showCardWithGuideline(zoomState, CustomizationHelper.getFrameColor());
            if (CustomizationHelper.isHelpAnimationEnabled() && !hintRecognized) {
                hintRecognized = view.animatePrimaryImage(CustomizationHelper.getHelpAnimationImage(this,
                        scenarioConfig), CustomizationHelper.getHelpAnimationTint(), CustomizationHelper.getHelpAnimationScale());
            }
        }

        if (pendingCameraSetup) {
            view.showPageHint();
        }

        scheduleCameraHint(CaptureSettings.getTimeoutSeconds(scenarioConfig.hintMode));

        view.setSwitchVisible(CaptureSettings.isCameraSwitchEnabled() && (cameraCount > 1));
        view.setFaceButtonVisible(cameraFragment.isFaceDetectionAvailable() && CaptureSettings.isFaceButtonEnabled());
        view.setProgressVisible(CaptureSettings.isProcessingIndicatorEnabled());
        // The zoom button is shown only when zoom is enabled and the guideline mode is not "none".
        view.setGalleryVisible(CaptureSettings.isZoomEnabled() && !zoomState.equals("none"));
        view.setHelpVisible(hintShown);

        // BLE scenarios show the torch overlay (except on Chameleon) tinted green when connected
        // and white otherwise; battery level is shown only without full auth.
        if (isBleServiceRequired()) {
            if (!DeviceUtils.isChameleon()) {
                view.setOverlayVisible(true);
            }
            if (mBLEDevice != null && mBLEDevice.isConnected()) {
                view.setOverlayTint(Color.GREEN);
                if (!DeviceUtils.isFullAuthSupported()) {
                    view.setStatusImageVisible(true);
                    view.setStatusIconByLevel(mBLEDevice.getBatteryValue());
                }
            } else {
                view.setOverlayTint(Color.WHITE);
            }
        } else {
            view.setOverlayVisible(false);
        }

        // Finishes a page switch left pending across an overlay rebuild or camera reopen.
        finishCapture();
    }

    /**
     * opened false is treated as a failure, and the reader finishes with status 4. On a
     * Chameleon device, opening the IR camera prepares the torch and blocks frames for 300 ms. The
     * recorder layer is rebuilt unless the open came from replaceCameraFragment.
     */
    @Override
    public void onCameraOpened(boolean opened) {
        Logger2.log("switch camera, ms: " + (System.currentTimeMillis() - startTime));
        // Every open restarts the three-frame skip and clears any hold on frames.
        framesState.level = 0;
        framesState.useCamera = false;
        if (!opened) {
            if (cameraFrameProcessor != null) {
                cameraFrameProcessor.reset();
            }
            finishWithAction(4, new ReaderError(500,
                    DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.cameraPermissionError)));
            return;
        }

        final int id = cameraFragment.getCameraId();
        // The guideline mode is recomputed for the newly opened camera.
        zoomState = CaptureSettings.resolveScenario(scenarioConfig, DocumentReaderImpl.getInstance().getTracker().isManualCropEnabled(), id, cameraId);

        if (DeviceUtils.isChameleon()) {
            if (id == cameraId) {
                BLEUtils.prepare();
                framesState.useCamera = true;
                mainHandler.postDelayed(this::unlockSettings, 300);
            }
        }

        cameraReady = true;
        // The motion and light sensors are registered only once a camera is open; stopSensors
        // removes them.
        if (linearAccelSensor != null && sensorManager != null) {
            sensorManager.registerListener(this, linearAccelSensor, SensorManager.SENSOR_DELAY_UI);
        }

        if (lightSensor != null && sensorManager != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (detectorOrientation != -1 && !fragmentReplacing) {
            resetCameraLayer();
            detectorActive = CaptureSettings.isVideoEnabled();
        }
        // The replace flag is consumed by this open, so later opens rebuild the recorder again.
        fragmentReplacing = false;

        // Reopening while the overlay is live reapplies the overlay state at once; otherwise the
        // overlay's own readiness triggers onReady.
        if (running) {
            onReady();
        }
    }

    @Override
    public void onScanComplete() {
        // Applies the customization to the overlay; does nothing before the first overlay exists.
        DocumentOverlayFragment overlay = view;
        if (overlay == null) {
            return;
        }

        String topHintText = CustomizationHelper.getTopHintText();
        // Custom top text is written with the lock briefly released, then locked so status
        // messages cannot replace it; without custom text the position is unlocked.
        if (topHintText != null) {
            if (!topHintLocked) {
                // A pending default-hint restore is cancelled only when the top hint was unlocked,
                // because a delayed restore is only posted then.
                mainHandler.removeCallbacks(showHintRunnable);
            }

            topHintLocked = false;
            showStatus(true, topHintText);
            topHintLocked = true;
        } else {
            topHintLocked = false;
        }

        String bottomHintText = CustomizationHelper.getBottomHintText();
        if (bottomHintText != null) {
            if (!bottomHintLocked) {
                mainHandler.removeCallbacks(hideHintRunnable);
            }

            bottomHintLocked = false;
            showStatus(false, bottomHintText);
            bottomHintLocked = true;
        } else {
            bottomHintLocked = false;
        }

        if (CustomizationHelper.isTopHintVisible()) {
            topHintVisibility = View.VISIBLE;
        } else {
            topHintVisibility = View.INVISIBLE;
        }

        overlay.setTextVisibility(true, topHintVisibility);

        // Hiding the bottom position also cancels a pending hide.
        if (!CustomizationHelper.isBottomHintVisible()) {
            mainHandler.removeCallbacks(hideHintRunnable);
            bottomHintVisibility = View.INVISIBLE;
        } else {
            bottomHintVisibility = View.VISIBLE;
        }

        overlay.setHintPosition(CustomizationHelper.getHintPosition());
        overlay.setTextVisibility(false, bottomHintVisibility);
        overlay.setTextColorFor(true, CustomizationHelper.getTopHintColor());
        overlay.setTextSizeFor(true, CustomizationHelper.getTopHintSize());
        overlay.setTextTypeface(true, CustomizationHelper.getTopHintTypeface());
        overlay.setTextBackgroundColor(true, CustomizationHelper.getTopHintBackground(this));
        overlay.setTextColorFor(false, CustomizationHelper.getBottomHintColor());
        overlay.setTextSizeFor(false, CustomizationHelper.getBottomHintSize());
        overlay.setTextTypeface(false, CustomizationHelper.getBottomHintTypeface());
        overlay.setTextBackgroundColor(false, CustomizationHelper.getBottomHintBackground(this));
        overlay.setStatusBackground(CustomizationHelper.getStatusBackground(this));
        overlay.setCloseButtonIcon(CustomizationHelper.getCloseButtonIcon(this));
        overlay.setShutterIcon(CustomizationHelper.getCaptureButtonIcon(this));
        overlay.setFrameCornerSize(CustomizationHelper.getFrameCornerSize());
        overlay.setCardBias(CustomizationHelper.getFrameOffset());
        overlay.setFrameBorder(CustomizationHelper.getFrameBorderDrawable(this), CustomizationHelper.getFrameBorderWidth(), CustomizationHelper.getFrameBorderLength());
        overlay.setStrokeCap(CustomizationHelper.getFrameLineCap());
        overlay.setShapeStyle(CustomizationHelper.getFrameShape());
        // The frame aspect ratio applies only when the helper allows it for this scenario and
        // camera; otherwise 0 is passed.
        overlay.setFrameAspectRatio(CustomizationHelper.isFrameAspectRatioApplied(scenarioConfig, cameraFragment.getCameraId(), cameraId) ? CustomizationHelper.getFrameAspectRatio() : 0);
        overlay.setCardColor(CustomizationHelper.getFrameLineColor());
        overlay.setFrameLineActiveColor(CustomizationHelper.getFrameLineActiveColor());
        overlay.setStrokeWidth(CustomizationHelper.getFrameLineWidth());
        overlay.setCornerRadius(CustomizationHelper.getFrameCornerRadius());
        overlay.setSwitchIcon(CustomizationHelper.getCameraSwitchIcon(this));
        overlay.setInsetPx(CustomizationHelper.getFramePadding());
        overlay.setPortraitImage(CustomizationHelper.getLogo(this), null, null);
        overlay.setMultipageIcon(CustomizationHelper.getMultipageIcon(this));
        overlay.setSkipIcon(CustomizationHelper.getSkipIcon(this));

        if (cameraFragment.isTorchOn()) {
            overlay.setFlashIcon(CustomizationHelper.getTorchOnIcon(this));
        } else {
            overlay.setFlashIcon(CustomizationHelper.getTorchOffIcon(this));
        }

        overlay.setGalleryIcon(getZoomIcon(zoomState));
        overlay.setHelpIcon(CustomizationHelper.getHelpIcon(this));
        overlay.setToolbarHeight((int)CustomizationHelper.getToolbarHeight(this));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a series is being recognized.
        if (framesState.serialInProgress) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x, y, z;

        switch (event.sensor.getType()) {
            // One-shot accelerometer reading. An x below -5 or above 5 with y between -5 and 5
            // gives 90 or -90, which is not passed on; only a 0 result reaches
            // handleOrientationChange. So x=-8, y=1 is dropped.
            case Sensor.TYPE_ACCELEROMETER:
                x = event.values[0];
                y = event.values[1];

                int angle = 0;
                int absThreshold = 5;
                if (x < -absThreshold && y < absThreshold && y > -absThreshold) {
                    angle = 90;
                } else if (x > absThreshold && y < absThreshold && y > -absThreshold) {
                    angle = -90;
                }
                if (angle == 0) {
                    handleOrientationChange(angle);
                }
                // Unregistered after its first event, so it provides only the starting
                // orientation.
                sensorManager.unregisterListener(this, accelerometer);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];

                long curTime = System.currentTimeMillis();
                long previousTime = lastSensorTime;

                // The speed is the change in x+y+z per millisecond times 10000: 0.5 over 40 ms
                // gives 125 (still), 0.8 over 40 ms gives 200 (moving, above 150).
                if ((curTime - previousTime) > 30) {
                    lastSensorTime = curTime;
                    float speed =
                            Math.abs(x + y + z - lastX - lastY - lastZ) / (curTime - previousTime) * 10000;
                    if (speed > 150) {
                        synchronized (lock) {
                            deviceMoving = true;
                        }
                        // Moving shows a bottom hint that hides one second after the last fast
                        // sample.
                        showHintWithDelay(false, DocumentReaderImpl.getInstance().getLocalizedString(this, null, ResourceIds.deviceMovingHint), 1000);
                    } else {
                        synchronized (lock) {
                            deviceMoving = false;
                        }
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                } else {
                    synchronized (lock) {
                        deviceMoving = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void disconnectBleDevice() {
        // Turns off every torch light before the inherited disconnect; Chameleon devices are also
        // released.
        if (mBLEDevice != null) {
            mBLEDevice.requestTurnOffAll();
        }
        if (DeviceUtils.isChameleon()) {
            BLEUtils.turnOffAll();
            BLEUtils.release();
        }
        super.disconnectBleDevice();
    }

    @Override
    protected BleListener createBleCallback() {
        return bleListener;
    }

    @Override
    protected boolean isBleServiceRequired() {
        // The BLE torch is needed only when the UV torch is enabled globally and the scenario uses
        // it.
        return CaptureSettings.isUvTorchEnabled() && scenarioConfig.uvTorch;
    }

    protected void resetCameraSettings() {
        // Reapplies the focus-pause and UV-torch settings; no-op before the camera fragment
        // exists.
        if (cameraFragment == null) {
            return;
        }
        focusPaused = CaptureSettings.isFocusPauseEnabled();
        cameraFragment.setUvTorchMode(CaptureSettings.isUvTorchEnabled());
    }
}
