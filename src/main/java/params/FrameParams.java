/*
 * Describes one frame for the core. The constructor sets only width, height and format, so the
 * other fields start at 0, false or null until set. FrameJson sends only those three values.
 */
package params;

/**
 * The size and pixel format of an image or camera frame given to the core.
 */
public class FrameParams {
    public int width;
    public int height;
    public int format;
    /** The light the frame was taken in (6 white, 24 IR with the torch, 128 UV, 8 and 16 IR halves). */
    public int light;
    public int type;
    public int iso;
    /** In seconds. */
    public double exposureTime;
    /** 1 when the frame is an encoded picture, 0 for raw preview bytes. */
    public int bitmapFrame;
    public int page;
    /** Degrees that turn the frame upright. */
    public int rotation;
    public boolean bleConnected;
    public boolean chameleon;
    public boolean torch;
    /** The part of the frame under the overlay's document frame, in frame pixels; null for all. */
    public android.graphics.Rect cropArea;

    public FrameParams(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
