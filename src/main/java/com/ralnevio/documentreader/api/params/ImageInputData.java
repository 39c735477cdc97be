/*
 * Carries one page image for processing along with its type, light value and page index. The
 * bitmap constructor leaves the byte array null and width, height and light at 0; the byte
 * constructor leaves the bitmap null. Callers tell which form they have by checking which field is
 * not null.
 */
package com.ralnevio.documentreader.api.params;

import android.graphics.Bitmap;

/**
 * One page image given to the reader: a bitmap, or raw bytes with their size.
 */
public class ImageInputData {
    /**
     * Set only by the bitmap constructor.
     */
    private Bitmap bitmap;
    /**
     * Set only by the byte constructor, which gives their size in width and height.
     */
    private byte[] imgBytes;
    private int width;
    private int height;
    private int type;
    private int light;
    /**
     * Which page of a document this image is, as given by the caller.
     */
    private int pageIndex;

    public ImageInputData(Bitmap bitmap, int type, int pageIndex) {
        this.bitmap = bitmap;
        this.type = type;
        this.pageIndex = pageIndex;
    }

    public ImageInputData(byte[] imgBytes, int width, int height, int type, int light, int pageIndex) {
        this.imgBytes = imgBytes;
        this.width = width;
        this.height = height;
        this.type = type;
        this.light = light;
        this.pageIndex = pageIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getImgBytes() {
        return imgBytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public int getLight() {
        return light;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
