/*
 * Holds the crop screen's polygon padding dimension ID in a non-final static field, so assigning
 * it changes what every later reader gets.
 */
package com.ralnevio.documentreader.api;

/**
 * Dimension resource IDs of the crop screen.
 */
public abstract class DimenIds {
    public static int polygonPadding = R.dimen.crop_polygon_padding;
}
