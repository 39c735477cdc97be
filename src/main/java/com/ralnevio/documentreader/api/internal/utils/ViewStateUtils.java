package com.ralnevio.documentreader.api.internal.utils;

import android.widget.ImageView;

/**
 * Puts a view's animated properties back to their plain values.
 */
public class ViewStateUtils {
    public static void reset(ImageView view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
    }
}
