/*
 * Drives the older camera API behind the CameraFragment contract. onResume opens the camera and
 * configures it; the preview starts once both the camera and the SurfaceView's surface exist,
 * whichever comes last. A single callback buffer carries every preview frame: it is sized in
 * startPreview from the configured preview size and handed back after each deliverFrame. Focus,
 * torch, zoom and the locks all read the parameters, change them and write them back, so each of
 * these does nothing without an open camera.
 */
package base;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import common.DeviceUtils;
import logging.Logger2;

/**
 * The camera through android.hardware.Camera. The camera opens on resume and closes on pause; the
 * preview runs on the fragment's SurfaceView once its surface exists, and each preview frame goes
 * to the host through a reused callback buffer.
 */
public class Camera1Fragment extends CameraFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks; lets open start the preview at once if the surface came first.
     */
    private boolean surfaceReady;
    private boolean frontFacing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cameraId is kept from the last open, so a resumed fragment reopens the same camera.
        open(cameraId);
    }

    @Override
    public void onPause() {
        // The camera is released before the fragment pauses, so another app can open it while this
        // one is in the background.
        close();
        super.onPause();
    }

    @Override
    public void openCamera(int id) {
        close();
        open(id);
    }

    private void open(int id) {
        try {
            // A negative id asks for the first back camera; the chosen index is stored so that a
            // later resume reopens it.
            cameraId = id >= 0 ? id : firstBackCamera();
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            // For an id past the camera count, info keeps its field defaults, so the orientation
            // reads 0.
            if (cameraId < Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(cameraId, info);
            }
            sensorOrientation = info.orientation;
            frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            configure();
        } catch (RuntimeException e) {
            Logger2.logException(e);
            camera = null;
            notifyCameraOpened(false);
            return;
        }
        // Without a surface yet, surfaceCreated starts the preview later; the host is told the
        // camera is open either way.
        if (surfaceReady) {
            startPreview();
        }
        notifyCameraOpened(true);
    }

    private static int firstBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // Also 0 when the device has no back camera or no cameras at all.
        return 0;
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            int[][] pairs = new int[sizes.size()][];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = new int[]{sizes.get(i).width, sizes.get(i).height};
            }
            // closestSize returns an index into the pairs array, which matches the order of sizes.
            Camera.Size size = sizes.get(closestSize(pairs));
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Read back after setParameters so the stored sizes and format are the ones the camera
        // actually applied. startPreview sizes its buffer from these values, so configure must run
        // before it.
        Camera.Parameters applied = camera.getParameters();
        previewWidth = applied.getPreviewSize().width;
        previewHeight = applied.getPreviewSize().height;
        previewFormat = applied.getPreviewFormat();
        pictureWidth = applied.getPictureSize().width;
        pictureHeight = applied.getPictureSize().height;
        // A freshly opened camera has not been given the torch flash mode, so the flag is cleared
        // to match.
        torchOn = false;
        camera.setDisplayOrientation(displayRotationDegrees(frontFacing));
        if (initialZoom != 1f) {
            setZoom(initialZoom);
        }
    }

    private void startPreview() {
        // The previewStarted guard means surfaceCreated followed by surfaceChanged starts the
        // preview only once.
        if (camera == null || previewStarted) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Logger2.logException(e);
            return;
        }
        camera.setPreviewCallbackWithBuffer(this);
        // Buffer size in bytes is width × height × bits per pixel ÷ 8. For example, 1280×720 in
        // NV21 at 12 bits gives 1280×720×12/8 = 1,382,400 bytes.
        camera.addCallbackBuffer(new byte[previewWidth * previewHeight * ImageFormat.getBitsPerPixel(previewFormat) / 8]);
        frameReady = false;
        camera.startPreview();
        previewStarted = true;
    }

    private void close() {
        if (camera == null) {
            return;
        }
        // The frame callback is detached before stopping and releasing, so no frame arrives for a
        // released camera.
        camera.setPreviewCallbackWithBuffer(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // Reset so that the next open starts the preview again and accepts a new focus tap.
        previewStarted = false;
        focusing = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (data == null || camera == null) {
            return;
        }
        deliverFrame(data);
        // If the camera was closed while deliverFrame ran, the buffer is not handed back.
        if (camera != null) {
            // With setPreviewCallbackWithBuffer, a frame is dropped when no buffer is queued.
            // Returning the only buffer is what lets the next frame arrive.
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open; the next surfaceCreated restarts the preview on the new surface.
        if (camera != null) {
            camera.stopPreview();
            previewStarted = false;
        }
    }

    /**
     * The JPEG is decoded; a picture that does not decode reaches the callback as null. The
     * preview starts again afterwards, as taking a picture stops it.
     */
    @Override
    public void takePicture(ShutterCallback shutter, PictureCallback callback) {
        if (camera == null) {
            callback.onPictureTaken(null);
            return;
        }
        // The raw-image callback is null, so only the JPEG callback receives data.
        camera.takePicture(shutter::onShutter, null, (data, pictureCamera) -> {
            Bitmap bitmap = DeviceUtils.decodeBitmap(data, 0, 0);
            // Cleared first because startPreview returns early while the flag is set, and the
            // capture has already stopped the preview.
            previewStarted = false;
            startPreview();
            callback.onPictureTaken(bitmap);
        });
    }

    @Override
    public void focusAt(Point point, FocusCallback callback) {
        // A tap during an autofocus that is still running is dropped, and its callback is never
        // called.
        if (camera == null || focusing) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Focus areas use the camera's -1000 to 1000 grid. A point (950, -20) gives the
            // rectangle (850, -120, 1000, 80), clipped at the grid edge.
            int x = Math.max(-1000, Math.min(1000, point.x));
            int y = Math.max(-1000, Math.min(1000, point.y));
            Rect area = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                    Math.min(x + 100, 1000), Math.min(y + 100, 1000));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        // Set before autoFocus and cleared in its callback, so close also clears it for a camera
        // released mid-focus.
        focusing = true;
        camera.autoFocus((success, focusCamera) -> {
            focusing = false;
            callback.onFocusFinished(success);
        });
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        // The flag is cleared when no camera or torch is available, so it never reports a torch
        // that is not on.
        if (camera == null || !hasTorch()) {
            torchOn = false;
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        torchOn = enabled;
    }

    @Override
    public boolean hasTorch() {
        if (camera == null || uvTorchMode) {
            return false;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Picks the camera's zoom step whose ratio is closest to the given one.
     */
    @Override
    public void setZoom(float zoom) {
        Camera.Parameters parameters = zoomParameters();
        if (parameters == null) {
            return;
        }
        // Ratios are in hundredths, where 100 means 1×. With ratios [100, 150, 200] and zoom 1.8,
        // the distances are 0.8, 0.3 and 0.2, so index 2 is chosen. The strict < keeps the earlier
        // index on a tie.
        List<Integer> ratios = parameters.getZoomRatios();
        int best = 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (Math.abs(ratios.get(i) / 100f - zoom) < Math.abs(ratios.get(best) / 100f - zoom)) {
                best = i;
            }
        }
        parameters.setZoom(best);
        camera.setParameters(parameters);
    }

    @Override
    public float getZoom() {
        Camera.Parameters parameters = zoomParameters();
        // getZoom holds an index into getZoomRatios, so the ratio at that index divided by 100
        // gives the factor.
        return parameters == null ? 1f : parameters.getZoomRatios().get(parameters.getZoom()) / 100f;
    }

    @Override
    public float getMaxZoom() {
        Camera.Parameters parameters = zoomParameters();
        return parameters == null ? 1f : parameters.getZoomRatios().get(parameters.getMaxZoom()) / 100f;
    }

    /**
     * The camera's parameters, or null without a camera that zooms by ratios.
     */
    private Camera.Parameters zoomParameters() {
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Also null when the ratio list is missing, so the zoom getters fall back to 1.
        return parameters.isZoomSupported() && parameters.getZoomRatios() != null ? parameters : null;
    }

    @Override
    public void setSettingsLocked(boolean exposureLocked, boolean whiteBalanceLocked) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // A lock the camera does not support is skipped without notice, while any supported one is
        // still applied.
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(exposureLocked);
        }
        if (parameters.isAutoWhiteBalanceLockSupported()) {
            parameters.setAutoWhiteBalanceLock(whiteBalanceLocked);
        }
        camera.setParameters(parameters);
    }

    /**
     * Locked, the focus stays where the last focusing left it; unlocked, continuous focus resumes.
     */
    @Override
    public void setFocusLocked(boolean locked) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // FOCUS_MODE_AUTO holds the lens until the next autoFocus call, while continuous picture
        // mode keeps refocusing.
        String mode = locked ? Camera.Parameters.FOCUS_MODE_AUTO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        // Nothing changes when the mode is unsupported or already active, which avoids a needless
        // setParameters.
        if (focusModes != null && focusModes.contains(mode) && !mode.equals(parameters.getFocusMode())) {
            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        }
    }

    @Override
    public boolean isTapFocusSupported() {
        return camera != null && camera.getParameters().getMaxNumFocusAreas() > 0;
    }

    @Override
    public boolean isFaceDetectionAvailable() {
        return camera != null && camera.getParameters().getMaxNumDetectedFaces() > 0;
    }

    /**
     * This camera API tells nothing of the exposure state; it counts as stable.
     */
    @Override
    public boolean isExposureStable() {
        return true;
    }

    @Override
    public Integer getIso() {
        // Null tells callers that no value is available from this camera path.
        return null;
    }

    @Override
    public Float getExposureTime() {
        return null;
    }
}
