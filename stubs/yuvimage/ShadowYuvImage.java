/*
 * Encodes NV21 frames to JPEG in plain Java when Robolectric sends YuvImage's native compression
 * here, reading one VU pair for each 2×2 block of pixels.
 */
package yuvimage;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the platform's native YUV-to-JPEG encoder, which the Robolectric host lacks: a
 * Robolectric shadow of YuvImage's native compression, so YuvImage's own checks and offsets stay in
 * the path. An NV21 area is turned into RGB (the JPEG colour equations) and written as a JPEG of
 * the given quality by the JDK's encoder; other formats are not encoded.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] data, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] storage) {
        // YUY2, which YuvImage also accepts and Android encodes, gives false in this stub.
        if (format != ImageFormat.NV21) {
            return false;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = data[offsets[0] + row * strides[0] + col] & 0xff;
                int vu = offsets[1] + (row / 2) * strides[1] + (col / 2) * 2;
                int v = (data[vu] & 0xff) - 128;
                int u = (data[vu + 1] & 0xff) - 128;
                image.setRGB(col, row, clamp(y + 1.402 * v) << 16 | clamp(y - 0.344136 * u - 0.714136 * v) << 8
                        | clamp(y + 1.772 * u));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream output = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(output);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
