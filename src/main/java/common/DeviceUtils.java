/*
 * Stateless helpers for the capture screen: device checks, decoding and greying frames, converting
 * tap positions into camera focus coordinates, and formatting times.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

/**
 * Device kinds and frame helpers of the capture screen.
 */
public class DeviceUtils {
    /**
     * A Chameleon device has the UV and IR lights built in; it needs no BLE torch.
     */
    public static boolean isChameleon() {
        // Matches the model name without regard to case, using Locale.US so the lowercasing does
        // not depend on the device language.
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.US).contains("chameleon");
    }

    /**
     * A device with an infrared camera can take the full authenticity (UV and IR) frames.
     */
    public static boolean isFullAuthSupported() {
        return utils.DeviceUtils.isInfraredDevice();
    }

    /**
     * Decodes an encoded picture (JPEG or PNG); one of another size is scaled to width x height.
     * Null when it does not decode.
     */
    public static Bitmap decodeBitmap(byte[] data, int width, int height) {
        // Null or empty input returns null without calling the decoder.
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A failed decode, a non-positive target size, or a picture already of that size is
        // returned without scaling.
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Scaled with filtering; the aspect ratio is not kept, so a 400 x 300 picture asked for at
        // 300 x 300 is stretched.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * An IR frame carries light only in its brightness: the NV21 colour plane is set to neutral,
     * so the frame is plain grey.
     */
    public static byte[] convertIrImage(byte[] image, int width, int height) {
        // Works on a copy, so the caller's frame is left unchanged.
        byte[] grey = Arrays.copyOf(image, image.length);
        // In NV21, the first width x height bytes are luminance and the rest hold colour, for
        // which 128 means no colour; Math.min keeps the fill inside a short array.
        Arrays.fill(grey, Math.min(width * height, grey.length), grey.length, (byte) 128);
        return grey;
    }

    /**
     * Maps a point on the preview surface (surfaceWidth x surfaceHeight, as shown) to the camera's
     * focus grid, -1000..1000 on each axis of the sensor's own orientation.
     */
    public static Point mapPointToCamera(Point point, int sensorOrientation, int surfaceWidth, int surfaceHeight) {
        // A surface with no size maps to the grid centre, (0, 0).
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return new Point(0, 0);
        }
        // Position as a fraction 0 to 1 of the shown surface.
        float x = (float) point.x / surfaceWidth;
        float y = (float) point.y / surfaceHeight;
        float sensorX;
        float sensorY;
        // Rotates the fraction back into the sensor's axes. With orientation 90, a tap at (250,
        // 500) on a 1000 x 2000 surface gives fractions (0.25, 0.25), so sensor (0.25, 0.75).
        switch (sensorOrientation) {
            case 90:
                sensorX = y;
                sensorY = 1 - x;
                break;
            case 180:
                sensorX = 1 - x;
                sensorY = 1 - y;
                break;
            case 270:
                sensorX = 1 - y;
                sensorY = x;
                break;
            default:
                sensorX = x;
                sensorY = y;
        }
        return new Point(clamp(sensorX), clamp(sensorY));
    }

    private static int clamp(float fraction) {
        // Maps fraction 0 to 1 linearly onto -1000 to 1000 and clamps any overshoot: 0.25 gives
        // -500 and 0.75 gives 500.
        return Math.max(-1000, Math.min(1000, Math.round(fraction * 2000 - 1000)));
    }

    /**
     * For example 20000000 gives "20.0 ms".
     */
    public static String formatNanoseconds(long nanoseconds) {
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.1f ms", nanoseconds / 1000000.0);
    }
}
