package chameleon;

import android.os.Handler;
import android.os.Looper;

import listeners.BleListener;

/**
 * Stand-in for the built-in UV/IR light control of a Chameleon device, which can't be had here.
 * It runs the light's flash sequence on the main thread and reports each step to the listener, as
 * the device's light does: start, UV on (after the warm-up), UV about to stop, and stopped (after
 * the cool-down). The step times are chosen values, not the device's.
 */
public class BLEUtils {
    static final long WARM_UP_MS = 150;
    static final long FLASH_MS = 300;
    static final long COOL_DOWN_MS = 150;

    public static volatile boolean preparing;
    public static volatile boolean flashingActive;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Makes the lights ready after the IR camera opened; ready after the warm-up.
     */
    public static void prepare() {
        preparing = true;
        handler.postDelayed(() -> preparing = false, WARM_UP_MS);
    }

    public static void startFlashing(BleListener listener) {
        flashingActive = true;
        listener.onStartFlashing();
        handler.postDelayed(listener::onStartFlashingWithDelay, WARM_UP_MS);
        handler.postDelayed(listener::onStopBeforeFinishFlashing, WARM_UP_MS + FLASH_MS);
        handler.postDelayed(() -> {
            flashingActive = false;
            listener.onStopFlashingWithDelay();
        }, WARM_UP_MS + FLASH_MS + COOL_DOWN_MS);
    }

    public static void turnOffAll() {
        handler.removeCallbacksAndMessages(null);
        flashingActive = false;
        preparing = false;
    }

    public static void release() {
        turnOffAll();
    }
}
