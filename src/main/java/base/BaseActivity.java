/*
 * Registers one receiver for the actions from getActions in onCreate and unregisters it in
 * onDestroy, so subclasses extend both by overriding getActions and onAction. Also holds the
 * camera fragment and recorder state its subclasses share. feedDetector forwards frames only while
 * a recorder exists, detectorActive is true and a camera fragment is set.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import recorder.FileRecorder;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the library's screens. The actions from getActions() are registered as one receiver
 * while the screen exists, and each received intent is handed to onAction. The "finishActivity"
 * action, sent by DocumentReaderCore.broadcastFinish, closes the screen.
 */
public abstract class BaseActivity extends FragmentActivity {
    public static final String ACTION_FINISH = "finishActivity";

    /** The camera of a camera screen. */
    protected CameraFragment cameraFragment;
    /** Records the session's frames while detectorActive; made by the screen in initDetector. */
    protected FileRecorder detector;
    /** The screen orientation the recorder runs for; -1 until it is known. */
    protected int detectorOrientation = -1;
    protected boolean detectorActive;
    /** How the screen was closed: 1 by its close button. */
    protected int closeAction;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAction(intent);
        }
    };

    /**
     * Overrides should add to the set from super so that ACTION_FINISH stays registered; the set
     * is read only once, in onCreate, so later changes have no effect.
     */
    protected Set getActions() {
        Set actions = new HashSet();
        actions.add(ACTION_FINISH);
        return actions;
    }

    /**
     * Overrides should call super to keep the finish behaviour; a null intent or any other action
     * is ignored here.
     */
    public void onAction(Intent intent) {
        if (intent != null && ACTION_FINISH.equals(intent.getAction())) {
            finish();
        }
    }

    /**
     * Starts the recorder a subclass has made.
     */
    protected void initDetector() {
        if (detector != null) {
            detector.start();
        }
    }

    protected void stopDetector() {
        if (detector != null) {
            detector.stop();
        }
        // Cleared even when no recorder exists, so feedDetector forwards nothing after any stop
        // until a subclass sets the flag again.
        detectorActive = false;
    }

    /**
     * Hands a preview frame to the recorder while it runs.
     */
    protected void feedDetector(byte[] frame) {
        if (detector != null && detectorActive && cameraFragment != null) {
            // The preview size is read for every frame, so frames after a camera switch carry the
            // new dimensions.
            detector.addFrame(frame, cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (Object action : getActions()) {
            filter.addAction((String) action);
        }
        // From API 33, a receiver registered at runtime must say whether it is exported; not
        // exported keeps these actions to broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }
}
