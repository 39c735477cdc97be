/*
 * Names the overlay's quality-rate and photo placeholder drawables as non-final static ints, so a
 * reassignment applies to every later reader.
 */
package com.ralnevio.documentreader.api;

/**
 * Drawables of the capture overlay.
 */
public abstract class Drawables {
    public static int rateHigh = R.drawable.overlay_rate_high;
    public static int rateGood = R.drawable.overlay_rate_good;
    public static int rateMedium = R.drawable.overlay_rate_medium;
    public static int rateLow = R.drawable.overlay_rate_low;
    public static int photoPlaceholder = R.drawable.overlay_photo_placeholder;
    public static int photoPlaceholderDark = R.drawable.overlay_photo_placeholder_dark;
}
