/*
 * Names the portrait, landscape and reverse-landscape overlay layouts as non-final static ints.
 */
package com.ralnevio.documentreader.api;

/**
 * Layouts of the capture overlay, one per screen orientation.
 */
public abstract class Layouts {
    public static int overlayFragment = R.layout.overlay_fragment;
    public static int overlayFragmentLandscape = R.layout.overlay_fragment_landscape;
    public static int overlayFragmentLandscapeReverse = R.layout.overlay_fragment_landscape_reverse;
}
