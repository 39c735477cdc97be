/*
 * Copies a bitmap's raw pixels into a new byte array.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * The bitmap's pixels as the core takes them.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        // Sized by getByteCount, for example 20000 bytes for a 100x50 ARGB_8888 bitmap.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
