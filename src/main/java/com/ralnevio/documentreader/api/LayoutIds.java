/*
 * Names the capture activity and crop fragment layouts as non-final static ints.
 */
package com.ralnevio.documentreader.api;

/**
 * Layout of the capture screen.
 */
public abstract class LayoutIds {
    public static int captureActivity = R.layout.capture_activity;
    public static int cropFragment = R.layout.crop_fragment;
}
