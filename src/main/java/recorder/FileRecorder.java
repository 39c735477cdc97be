/*
 * Turns NV21 camera frames into JPEG images written back to back in one fixed-name file. start,
 * addFrame and stop only queue work on one single-thread executor, so opening, writing and closing
 * run in call order, and output and frames are only touched on that thread. The started flag gates
 * the caller side, so frames are taken only between start and stop.
 */
package recorder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger2;

/**
 * Records a scan session's camera frames as a Motion JPEG file (the frames' JPEGs one after
 * another). Frames are compressed and written on a worker thread; stop closes the file and tells
 * the listener its type (TYPE_VIDEO, or TYPE_EMPTY when no frame was written) and path.
 */
public class FileRecorder {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_EMPTY = 2;

    public interface OnFinishedListener {
        void onFinished(int type, String path);
    }

    private final File file;
    private final boolean append;
    /**
     * One worker thread keeps open, writes and close in submission order.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private OutputStream output;
    private OnFinishedListener listener;
    private int frames;
    private boolean started;

    /**
     * append keeps what an earlier recording left in the file.
     */
    public FileRecorder(Context context, boolean append, RecorderSettings settings) {
        File folder = settings != null && settings.folder != null ? new File(settings.folder) : context.getCacheDir();
        // The name is fixed, so without append each recording replaces the last one.
        this.file = new File(folder, "session.mjpeg");
        this.append = append;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        writer.execute(() -> {
            try {
                file.getParentFile().mkdirs();
                // If opening fails, output stays null and every queued frame is skipped.
                output = new FileOutputStream(file, append);
            } catch (IOException e) {
                Logger2.logException(e);
            }
        });
    }

    /**
     * One NV21 frame; frames before start or after stop are not recorded.
     */
    public void addFrame(byte[] nv21, int width, int height) {
        if (!started || width <= 0 || height <= 0) {
            return;
        }
        // Copied before queuing because the frame is compressed later on the worker thread, after
        // the caller may have reused its buffer.
        byte[] copy = nv21.clone();
        writer.execute(() -> {
            if (output == null) {
                return;
            }
            try {
                if (new YuvImage(copy, ImageFormat.NV21, width, height, null)
                        .compressToJpeg(new Rect(0, 0, width, height), 80, output)) {
                    // Counts only frames the compressor reports as written; stop uses this count
                    // to choose TYPE_EMPTY.
                    frames++;
                }
            } catch (RuntimeException e) {
                Logger2.logException(e);
            }
        });
    }

    public void stop() {
        if (!started) {
            return;
        }
        // Cleared before the close is queued, so later frames are dropped while frames already
        // queued still get written.
        started = false;
        writer.execute(() -> {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Logger2.logException(e);
            }
            output = null;
            if (listener != null) {
                // The listener runs on the worker thread, not on the caller's.
                listener.onFinished(frames > 0 ? TYPE_VIDEO : TYPE_EMPTY, file.getPath());
            }
        });
        // Tasks already queued, including the close, still run; new ones are refused.
        writer.shutdown();
    }
}
