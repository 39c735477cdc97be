/*
 * Image bytes with their page, size and exposure data; @Keep preserves the field names that are
 * filled by name.
 */
package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * An image handed to the native core. CoreImageData fills these fields by name.
 */
@Keep
public class ImageResult {
    public byte[] imgBytes;
    public int pageIndex;
    public int light;
    public int width;
    public int height;
    public int exposure;
    public int type;
    public int iso;
    public double exposureTime;
}
