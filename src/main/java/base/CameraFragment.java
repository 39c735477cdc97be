/*
 * Base of the camera fragments: it holds the camera state that subclasses fill in and the getters
 * expose, and it routes camera opens and preview frames to the host activity. On attach the
 * context is cast to CameraCallback and the camera id is read from the arguments. On detach the
 * host is cleared, after which notifyCameraOpened and deliverFrame drop their events. Subclasses
 * implement the abstract camera controls and use displayRotationDegrees and closestSize to orient
 * the preview and to pick a size near the requested resolution.
 */
package base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.nio.ByteBuffer;

import androidx.fragment.app.Fragment;

/**
 * A camera preview that hands every preview frame (NV21) and each camera open to the hosting
 * activity, which implements CameraCallback. The camera to open comes in the "cameraID" argument;
 * -1 or none means the first back-facing camera. Camera1Fragment and Camera2Fragment drive the
 * two camera APIs.
 */
public abstract class CameraFragment extends Fragment {
    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public interface FocusCallback {
        void onFocusFinished(boolean success);
    }

    /**
     * Bound to the main looper when the fragment is constructed, so it posts work to the UI thread
     * from any thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected CameraCallback host;
    /**
     * Replaced from the arguments on each attach; it stays -1 when the arguments lack the key.
     */
    protected int cameraId = -1;
    /**
     * closestSize divides by these, so they must stay positive; setResolution only ever stores
     * positive values.
     */
    protected int requestedWidth = 1280;
    protected int requestedHeight = 720;
    protected float initialZoom = 1f;
    protected int previewWidth;
    protected int previewHeight;
    protected int previewFormat = ImageFormat.NV21;
    protected int pictureWidth;
    protected int pictureHeight;
    protected int sensorOrientation;
    protected boolean torchOn;
    protected boolean uvTorchMode;
    protected boolean focusing;
    protected boolean previewStarted;
    /**
     * In this class only deliverFrame sets it.
     */
    protected boolean frameReady;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement CameraCallback, or this cast throws
        // ClassCastException during attach.
        host = (CameraCallback) context;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives -1; with no arguments at all, the previous id is kept.
            cameraId = arguments.getInt("cameraID", -1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host cleared, later camera events are dropped instead of reaching a detached
        // activity.
        host = null;
    }

    /**
     * Opens the camera with this id in place of the current one; the host hears of it through
     * onCameraOpened.
     */
    public abstract void openCamera(int id);

    public abstract void takePicture(ShutterCallback shutter, PictureCallback callback);

    /**
     * Focuses on a point of the sensor's image on the camera focus grid: -1000..1000 on each axis,
     * (-1000, -1000) the top left.
     */
    public abstract void focusAt(Point point, FocusCallback callback);

    public abstract void setTorchEnabled(boolean enabled);

    public abstract boolean hasTorch();

    public abstract void setZoom(float zoom);

    public abstract float getZoom();

    public abstract float getMaxZoom();

    /**
     * Holds the auto exposure and the auto white balance where they are, or lets them adapt again.
     */
    public abstract void setSettingsLocked(boolean exposureLocked, boolean whiteBalanceLocked);

    /**
     * Keeps the focus where it is (no continuous refocusing) while the core says so.
     */
    public abstract void setFocusLocked(boolean locked);

    public abstract boolean isTapFocusSupported();

    public abstract boolean isFaceDetectionAvailable();

    public abstract boolean isExposureStable();

    public abstract Integer getIso();

    /**
     * The exposure time of the last frame in seconds, or null when the camera does not tell it.
     */
    public abstract Float getExposureTime();

    /**
     * The preview size to pick: the supported size closest to it.
     */
    public void setResolution(int width, int height) {
        // Non-positive sizes are ignored, which keeps the divisors in closestSize non-zero.
        if (width > 0 && height > 0) {
            requestedWidth = width;
            requestedHeight = height;
        }
    }

    /**
     * The zoom the camera opens with.
     */
    public void setInitialZoom(float zoom) {
        initialZoom = zoom;
    }

    /**
     * With the UV torch in use the phone's own torch is not offered.
     */
    public void setUvTorchMode(boolean enabled) {
        uvTorchMode = enabled;
    }

    public void stopFlash() {
        setTorchEnabled(false);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public int getSurfaceWidth() {
        // Returns 0 when the fragment has no view.
        View view = getView();
        return view != null ? view.getWidth() : 0;
    }

    public int getSurfaceHeight() {
        View view = getView();
        return view != null ? view.getHeight() : 0;
    }

    /**
     * Frames are NV21 bytes, never encoded pictures.
     */
    public boolean isBitmapFrames() {
        return false;
    }

    public boolean isFocusing() {
        return focusing;
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    /**
     * True once a frame has come since the preview (re)started.
     */
    public boolean isFrameReady() {
        return frameReady;
    }

    public ByteBuffer wrapFrame(byte[] frame) {
        // ByteBuffer.wrap does not copy, so the buffer and the frame array share their bytes.
        return ByteBuffer.wrap(frame);
    }

    protected void notifyCameraOpened(boolean opened) {
        if (host != null) {
            host.onCameraOpened(opened);
        }
    }

    protected void deliverFrame(byte[] frame) {
        // The flag is set even when no host is attached, so isFrameReady also counts frames that
        // reached no host.
        frameReady = true;
        if (host != null) {
            host.onFrame(frame);
        }
    }

    /**
     * The rotation that shows the sensor's image upright on the current display.
     */
    protected int displayRotationDegrees(boolean frontFacing) {
        int degrees = 0;
        if (getActivity() != null) {
            // The display rotation constant (0 to 3) times 90 gives 0, 90, 180 or 270 degrees;
            // with no activity, the display is taken as unrotated.
            degrees = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
        }
        if (frontFacing) {
            // Front camera example: sensor 270 on an unrotated display gives (360 - 270) % 360 =
            // 90; the outer % 360 turns a result of 360 into 0.
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        // Back camera example: sensor 90 with the display at 90 gives (90 - 90 + 360) % 360 = 0.
        // The +360 keeps the result non-negative when the display rotation exceeds the sensor
        // orientation.
        return (sensorOrientation - degrees + 360) % 360;
    }

    /**
     * The one of the sizes (width, height pairs) closest in area and shape to the requested size.
     */
    protected int closestSize(int[][] sizes) {
        // An empty array returns 0, so callers must pass at least one size.
        int best = 0;
        double bestScore = Double.MAX_VALUE;
        double wanted = (double) requestedWidth / requestedHeight;
        for (int i = 0; i < sizes.length; i++) {
            // The score adds the relative area difference to the absolute aspect-ratio difference,
            // all in double so the products cannot overflow. For 1280x720, 1920x1080 scores 1.25 +
            // 0 = 1.25, while 640x480 scores 0.667 + 0.444 = 1.11 and wins.
            double score = Math.abs((double) sizes[i][0] * sizes[i][1] - (double) requestedWidth * requestedHeight)
                    / ((double) requestedWidth * requestedHeight)
                    + Math.abs((double) sizes[i][0] / sizes[i][1] - wanted);
            // A strict comparison keeps the first of several sizes with equal scores.
            if (score < bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }
}
