/*
 * Drives the camera2 API behind the CameraFragment contract. onResume starts a camera thread and
 * calls open, which picks the sizes and creates both ImageReaders; the device's onOpened then
 * builds a capture session, and its onConfigured starts the repeating preview request.
 * previewRequest is the one shared request: focus, torch, zoom and the locks change it, and repeat
 * resubmits it. Each completed repeat frame updates iso, exposureTime and aeState and ends a
 * pending tap focus. Camera callbacks run on cameraHandler; the host is reached through
 * mainHandler.
 */
package base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.DeviceUtils;
import logging.Logger2;

/**
 * The camera through android.hardware.camera2. The preview shows on a TextureView; a YUV
 * ImageReader gives the frames, which are handed to the host as NV21 bytes, and a JPEG
 * ImageReader takes the pictures. Camera work runs on a background thread; the host is called on
 * the main thread.
 */
public class Camera2Fragment extends CameraFragment implements TextureView.SurfaceTextureListener {
    private TextureView textureView;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewRequest;
    private ImageReader frameReader;
    private ImageReader pictureReader;
    private CameraCharacteristics characteristics;
    private String cameraName;
    /**
     * Current zoom factor, kept between 1 and getMaxZoom; applyZoom turns it into a crop region.
     */
    private float zoom = 1f;
    private Integer iso;
    private Float exposureTime;
    /**
     * Last auto-exposure state from a completed repeating capture; null until the first result
     * arrives.
     */
    private Integer aeState;
    private boolean frontFacing;
    /**
     * Held from takePicture until the JPEG arrives in onPictureAvailable, which clears it.
     */
    private PictureCallback pendingPicture;
    /**
     * Held from focusAt until a completed capture reports a locked autofocus state.
     */
    private FocusCallback pendingFocus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraThread = new HandlerThread("camera2");
        cameraThread.start();
        // The thread and handler exist before open because the device, session and reader
        // callbacks are all given cameraHandler.
        cameraHandler = new Handler(cameraThread.getLooper());
        open(cameraId);
    }

    @Override
    public void onPause() {
        // The camera is closed before the thread quits; quitSafely still runs messages already
        // queued.
        close();
        cameraThread.quitSafely();
        cameraThread = null;
        cameraHandler = null;
        super.onPause();
    }

    @Override
    public void openCamera(int id) {
        close();
        open(id);
    }

    @SuppressLint("MissingPermission")
    private void open(int id) {
        CameraManager manager = (CameraManager) requireContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] names = manager.getCameraIdList();
            // A negative id picks the first back camera in the list, or index 0 when there is
            // none.
            int index = id;
            if (index < 0) {
                index = 0;
                for (int i = 0; i < names.length; i++) {
                    Integer facing = manager.getCameraCharacteristics(names[i]).get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraMetadata.LENS_FACING_BACK) {
                        index = i;
                        break;
                    }
                }
            }
            // Also covers an empty camera list, where even index 0 is past the end.
            if (index >= names.length) {
                notifyCameraOpened(false);
                return;
            }
            // cameraId is the position in getCameraIdList, and cameraName is the id string the
            // manager uses.
            cameraId = index;
            cameraName = names[index];
            characteristics = manager.getCameraCharacteristics(cameraName);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation != null ? orientation : 0;
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            frontFacing = facing != null && facing == CameraMetadata.LENS_FACING_FRONT;
            // Must run before openCamera, because startSession adds both readers' surfaces to the
            // session.
            chooseSizes();
            manager.openCamera(cameraName, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    cameraDevice = device;
                    // Runs on the camera thread; the host hears of the open camera on the main
                    // thread.
                    startSession();
                    mainHandler.post(() -> notifyCameraOpened(true));
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // The host is not notified here; the device is closed and cleared, so
                    // startSession and takePicture do nothing.
                    device.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    cameraDevice = null;
                    mainHandler.post(() -> notifyCameraOpened(false));
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.logException(e);
            notifyCameraOpened(false);
        }
    }

    private void chooseSizes() {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size preview = new Size(requestedWidth, requestedHeight);
        Size picture = preview;
        if (map != null) {
            // Falls back to the requested size when the camera lists no YUV sizes.
            preview = closest(map.getOutputSizes(ImageFormat.YUV_420_888), preview);
            Size[] jpegSizes = map.getOutputSizes(ImageFormat.JPEG);
            if (jpegSizes != null && jpegSizes.length > 0) {
                // The largest JPEG size by pixel count. The long product avoids int overflow when
                // comparing very large sizes.
                picture = Arrays.stream(jpegSizes).max((a, b) -> Long.compare((long) a.getWidth() * a.getHeight(),
                        (long) b.getWidth() * b.getHeight())).get();
            }
        }
        previewWidth = preview.getWidth();
        previewHeight = preview.getHeight();
        previewFormat = ImageFormat.NV21;
        pictureWidth = picture.getWidth();
        pictureHeight = picture.getHeight();
        // acquireLatestImage needs room for at least two images to drop older frames in favour of
        // the newest.
        frameReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 2);
        frameReader.setOnImageAvailableListener(this::onFrameAvailable, cameraHandler);
        pictureReader = ImageReader.newInstance(pictureWidth, pictureHeight, ImageFormat.JPEG, 1);
        pictureReader.setOnImageAvailableListener(this::onPictureAvailable, cameraHandler);
    }

    private Size closest(Size[] sizes, Size fallback) {
        if (sizes == null || sizes.length == 0) {
            return fallback;
        }
        int[][] pairs = new int[sizes.length][];
        for (int i = 0; i < sizes.length; i++) {
            pairs[i] = new int[]{sizes[i].getWidth(), sizes[i].getHeight()};
        }
        return sizes[closestSize(pairs)];
    }

    /**
     * The session carries the frame reader, the picture reader and, once the TextureView has its
     * surface, the preview.
     */
    private void startSession() {
        if (cameraDevice == null) {
            return;
        }
        try {
            List<Surface> outputs = new ArrayList<>();
            previewRequest = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Without an available texture, the session carries only the readers.
            // onSurfaceTextureAvailable later rebuilds it with the preview.
            if (textureView != null && textureView.isAvailable()) {
                SurfaceTexture texture = textureView.getSurfaceTexture();
                // Makes the texture's buffers match the frame size, so the preview and the frames
                // come from one stream size.
                texture.setDefaultBufferSize(previewWidth, previewHeight);
                Surface previewSurface = new Surface(texture);
                outputs.add(previewSurface);
                previewRequest.addTarget(previewSurface);
            }
            outputs.add(frameReader.getSurface());
            // The picture reader must be a session output for takePicture to target it, though the
            // preview request never writes to it.
            outputs.add(pictureReader.getSurface());
            previewRequest.addTarget(frameReader.getSurface());
            previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    if (initialZoom != 1f) {
                        // The zoom is applied to previewRequest before the first repeat, so the
                        // first frames already carry the crop.
                        zoom = Math.min(initialZoom, getMaxZoom());
                        applyZoom();
                    }
                    frameReady = false;
                    // previewStarted reflects whether the repeating request was accepted.
                    previewStarted = repeat();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    Logger2.log("Camera2 session configuration failed");
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.logException(e);
        }
    }

    private boolean repeat() {
        if (session == null) {
            return false;
        }
        try {
            // Replaces any earlier repeating request, so changes to previewRequest take effect
            // only after this call.
            session.setRepeatingRequest(previewRequest.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession captureSession, CaptureRequest request,
                                               TotalCaptureResult result) {
                    iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                    Long time = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    // Exposure time arrives in nanoseconds: 33,333,333 ns becomes about 0.0333 s.
                    exposureTime = time != null ? time / 1000000000f : null;
                    aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // Both locked states end a tap focus. FOCUSED_LOCKED reports success and
                    // NOT_FOCUSED_LOCKED reports failure.
                    if (pendingFocus != null && afState != null
                            && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                            || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                        FocusCallback callback = pendingFocus;
                        // Cleared before posting, so later frames that still report the locked
                        // state do not call the callback again.
                        pendingFocus = null;
                        focusing = false;
                        boolean success = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
                        mainHandler.post(() -> callback.onFocusFinished(success));
                    }
                }
            }, cameraHandler);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.logException(e);
            return false;
        }
    }

    private void close() {
        // The session goes first, then the device, then the readers whose surfaces the session
        // used.
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (frameReader != null) {
            frameReader.close();
            frameReader = null;
        }
        if (pictureReader != null) {
            pictureReader.close();
            pictureReader = null;
        }
        previewStarted = false;
        focusing = false;
    }

    private void onFrameAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        byte[] nv21 = toNv21(image);
        // The image is closed right after copying, so its reader slot is free for the next frame
        // before the host gets the bytes.
        image.close();
        mainHandler.post(() -> deliverFrame(nv21));
    }

    /**
     * YUV_420_888 planes to NV21: the Y plane row by row, then V and U interleaved.
     */
    static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // NV21 holds a full Y plane plus a quarter-size V/U plane pair: 640×480 gives 307,200 +
        // 153,600 = 460,800 bytes.
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int position = 0;
        for (int row = 0; row < height; row++) {
            int rowStart = row * yRowStride;
            for (int col = 0; col < width; col++) {
                // Row and pixel strides skip any padding or interleaving, so only width bytes per
                // row are copied.
                out[position++] = yBuffer.get(rowStart + col * yPixelStride);
            }
        }
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // Chroma is subsampled 2×2, so each (row, col) here covers four Y pixels; NV21
                // puts V before U.
                out[position++] = vBuffer.get(row * vRowStride + col * vPixelStride);
                out[position++] = uBuffer.get(row * uRowStride + col * uPixelStride);
            }
        }
        return out;
    }

    private void onPictureAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // The bytes are copied out because the plane's buffer is no longer valid once the image is
        // closed.
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        image.close();
        Bitmap bitmap = DeviceUtils.decodeBitmap(jpeg, 0, 0);
        PictureCallback callback = pendingPicture;
        pendingPicture = null;
        if (callback != null) {
            mainHandler.post(() -> callback.onPictureTaken(bitmap));
        }
    }

    @Override
    public void takePicture(ShutterCallback shutter, PictureCallback callback) {
        if (cameraDevice == null || session == null) {
            // Called at once with null when no session exists, so callers always get an answer.
            callback.onPictureTaken(null);
            return;
        }
        try {
            CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(pictureReader.getSurface());
            // The JPEG is rotated by the sensor orientation only; device rotation is not added.
            request.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            // Copying the preview's crop region makes the picture match the zoomed preview.
            request.set(CaptureRequest.SCALER_CROP_REGION, previewRequest.get(CaptureRequest.SCALER_CROP_REGION));
            if (torchOn) {
                request.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }
            // Set before capture, since the JPEG can arrive on the camera thread before capture
            // returns.
            pendingPicture = callback;
            session.capture(request.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureStarted(CameraCaptureSession captureSession, CaptureRequest captureRequest,
                                             long timestamp, long frameNumber) {
                    mainHandler.post(shutter::onShutter);
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.logException(e);
            pendingPicture = null;
            callback.onPictureTaken(null);
        }
    }

    /**
     * The point on the focus grid is mapped into the sensor's active array.
     */
    @Override
    public void focusAt(Point point, FocusCallback callback) {
        // A tap is dropped while a focus is pending, and its callback is never called.
        if (session == null || focusing || !isTapFocusSupported()) {
            return;
        }
        Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // The -1000 to 1000 grid maps linearly onto the active array. For a 4000×3000 array at
        // (0,0), point (500, -1000) maps to (3000, 0). half is then 200, so the region starts at
        // (2800, 0) and is 400×400.
        int x = array.left + (Math.max(-1000, Math.min(1000, point.x)) + 1000) * array.width() / 2000;
        int y = array.top + (Math.max(-1000, Math.min(1000, point.y)) + 1000) * array.height() / 2000;
        int half = Math.max(array.width(), array.height()) / 20;
        MeteringRectangle area = new MeteringRectangle(Math.max(x - half, array.left), Math.max(y - half, array.top),
                half * 2, half * 2, MeteringRectangle.METERING_WEIGHT_MAX);
        previewRequest.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{area});
        // The mode stays AUTO after the focus ends, until setFocusLocked(false) or a new session
        // sets continuous focus again.
        previewRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        focusing = true;
        pendingFocus = callback;
        try {
            previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // The start trigger goes out once as a single capture. It is reset to idle before
            // repeat, so the repeating request does not trigger focus again on every frame.
            session.capture(previewRequest.build(), null, cameraHandler);
            previewRequest.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            repeat();
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.logException(e);
            // On failure, the callback is dropped without being called.
            focusing = false;
            pendingFocus = null;
        }
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        if (previewRequest == null || !hasTorch()) {
            torchOn = false;
            return;
        }
        // The flash mode is only stored on previewRequest; repeat is what sends it to the camera.
        previewRequest.set(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        torchOn = enabled;
        repeat();
    }

    @Override
    public boolean hasTorch() {
        if (characteristics == null || uvTorchMode) {
            return false;
        }
        Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return flash != null && flash;
    }

    @Override
    public void setZoom(float value) {
        // For example, with a maximum of 4, a request of 6 gives 4 and a request of 0.5 gives 1.
        zoom = Math.max(1f, Math.min(value, getMaxZoom()));
        applyZoom();
        repeat();
    }

    private void applyZoom() {
        Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (array == null || previewRequest == null) {
            return;
        }
        // The crop is the active array divided by zoom, centred. For a 4000×3000 array at zoom 2,
        // the crop is 2000×1500 at left 1000 and top 750.
        int cropWidth = (int) (array.width() / zoom);
        int cropHeight = (int) (array.height() / zoom);
        int left = array.left + (array.width() - cropWidth) / 2;
        int top = array.top + (array.height() - cropHeight) / 2;
        previewRequest.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + cropWidth, top + cropHeight));
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    @Override
    public float getMaxZoom() {
        if (characteristics == null) {
            return 1f;
        }
        Float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        return max != null ? max : 1f;
    }

    @Override
    public void setSettingsLocked(boolean exposureLocked, boolean whiteBalanceLocked) {
        if (previewRequest == null) {
            return;
        }
        previewRequest.set(CaptureRequest.CONTROL_AE_LOCK, exposureLocked);
        previewRequest.set(CaptureRequest.CONTROL_AWB_LOCK, whiteBalanceLocked);
        repeat();
    }

    @Override
    public void setFocusLocked(boolean locked) {
        // Ignored while a tap focus is pending, so it does not change the AF mode the trigger
        // relies on.
        if (previewRequest == null || focusing) {
            return;
        }
        int mode = locked ? CaptureRequest.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        Integer current = previewRequest.get(CaptureRequest.CONTROL_AF_MODE);
        if (current == null || current != mode) {
            previewRequest.set(CaptureRequest.CONTROL_AF_MODE, mode);
            repeat();
        }
    }

    @Override
    public boolean isTapFocusSupported() {
        if (characteristics == null) {
            return false;
        }
        Integer regions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return regions != null && regions > 0;
    }

    @Override
    public boolean isFaceDetectionAvailable() {
        if (characteristics == null) {
            return false;
        }
        Integer faces = characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
        return faces != null && faces > 0;
    }

    @Override
    public boolean isExposureStable() {
        // False until the first completed capture reports a state.
        return aeState != null && (aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED
                || aeState == CaptureResult.CONTROL_AE_STATE_LOCKED);
    }

    @Override
    public Integer getIso() {
        return iso;
    }

    @Override
    public Float getExposureTime() {
        return exposureTime;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The rebuild runs on the camera thread, in order with other camera work. If the device is
        // not open yet, startSession in onOpened finds the texture available instead.
        if (cameraDevice != null && cameraHandler != null) {
            cameraHandler.post(() -> {
                if (session != null) {
                    session.close();
                    session = null;
                }
                startSession();
            });
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
