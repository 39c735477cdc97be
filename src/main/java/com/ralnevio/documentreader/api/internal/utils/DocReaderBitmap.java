/*
 * Holds one bitmap reference, fixed at construction and returned as is by getBitmap.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;

/**
 * An image of the reader's results.
 */
public class DocReaderBitmap {
    private final Bitmap bitmap;

    public DocReaderBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
