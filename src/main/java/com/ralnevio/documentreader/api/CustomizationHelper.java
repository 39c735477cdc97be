/*
 * Gives the capture screen's look, either as fixed values or read from the library's resources.
 * Each getter is a static lookup that caches nothing, so a changed resource is seen on the next
 * call. Colour, boolean and most dimension lookups go through AppContext.get(), while the icons
 * and a few sizes use the context the caller passes in. The private helpers color, pixels, flag
 * and drawable hold those lookups. A getter that answers null or 0 leaves the screen's own default
 * in place.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import common.AppContext;
import model.Scenario;

/**
 * The look of the capture screen: colours, sizes, icons, texts and animations, each read from the
 * library's resources. Getters without a context read them through the reader's context.
 */
public abstract class CustomizationHelper {
    /**
     * Resolves through the application context, so the colour follows that context's theme, not
     * the calling activity's.
     */
    private static int color(int id) {
        return ContextCompat.getColor(AppContext.get(), id);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size. The
     * corner getters below use getDimension instead, which keeps fractions.
     */
    private static int pixels(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Booleans are read through AppContext.get(), never through a caller's context.
     */
    private static boolean flag(int id) {
        return AppContext.get().getResources().getBoolean(id);
    }

    /**
     * Uses the caller's context, so the drawable is built with that context's theme.
     */
    private static Drawable drawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getFrameColor() {
        return color(R.color.capture_frame);
    }

    public static int getDetectedFrameColor() {
        return color(R.color.capture_frame_detected);
    }

    public static int getBackgroundColor() {
        return color(R.color.capture_background);
    }

    /**
     * The top and bottom hints share the capture_hint_text resource, so changing it recolours
     * both.
     */
    public static int getTopHintColor() {
        return color(R.color.capture_hint_text);
    }

    public static int getBottomHintColor() {
        return color(R.color.capture_hint_text);
    }

    /** In sp. */
    public static int getTopHintSize() {
        // Read as a plain integer, not as a dimension: a resource value of 14 comes back as 14,
        // and the caller must treat it as sp.
        return AppContext.get().getResources().getInteger(R.integer.capture_top_hint_size);
    }

    /** In sp. */
    public static int getBottomHintSize() {
        return AppContext.get().getResources().getInteger(R.integer.capture_bottom_hint_size);
    }

    public static int getTopHintBackground(Context context) {
        // Unlike color(), this resolves through the passed context. Both hint backgrounds share
        // one resource.
        return ContextCompat.getColor(context, R.color.capture_hint_background);
    }

    public static int getBottomHintBackground(Context context) {
        return ContextCompat.getColor(context, R.color.capture_hint_background);
    }

    /** Null: the screen's own status texts are shown. */
    public static String getTopHintText() {
        return null;
    }

    /** Null: the screen's own status texts are shown. */
    public static String getBottomHintText() {
        return null;
    }

    /** Null: the text's own typeface. */
    public static Typeface getTopHintTypeface() {
        return null;
    }

    /** Null: the text's own typeface. */
    public static Typeface getBottomHintTypeface() {
        return null;
    }

    /** The bottom hint's distance from the bottom of its area, in pixels. */
    public static int getHintPosition() {
        // Rounded to whole pixels by pixels().
        return pixels(AppContext.get(), R.dimen.capture_hint_position);
    }

    public static boolean isTopHintVisible() {
        return flag(R.bool.capture_top_hint_visible);
    }

    public static boolean isBottomHintVisible() {
        return flag(R.bool.capture_bottom_hint_visible);
    }

    /** The fill inside the document frame. */
    public static int getFrameLineColor() {
        return color(R.color.capture_frame_fill);
    }

    /** The inside of the frame while a document is found in it. */
    public static int getFrameLineActiveColor() {
        return color(R.color.capture_frame_fill_active);
    }

    /** 0 a rectangle, 1 a rounded rectangle. */
    public static int getFrameShape() {
        // Any value other than 0 or 1 is not described by the comment above.
        return AppContext.get().getResources().getInteger(R.integer.capture_frame_shape);
    }

    public static int getFrameLineWidth() {
        return pixels(AppContext.get(), R.dimen.capture_frame_line_width);
    }

    public static int getFramePadding() {
        return pixels(AppContext.get(), R.dimen.capture_frame_padding);
    }

    public static float getFrameCornerRadius() {
        // getDimension keeps the fractional pixel value, for example 6.5, which suits a radius
        // drawn as a float.
        return AppContext.get().getResources().getDimension(R.dimen.capture_frame_corner_radius);
    }

    /** The room kept at each side of the frame for its corners. */
    public static float getFrameCornerSize() {
        return AppContext.get().getResources().getDimension(R.dimen.capture_corner_radius);
    }

    /** Null: the frame's drawn line. */
    public static Drawable getFrameBorderDrawable(Context context) {
        return null;
    }

    /** In pixels; 0: the frame line's width. */
    public static int getFrameBorderWidth() {
        return 0;
    }

    /** The dash length of the frame's line, in pixels; 0: an unbroken line. */
    public static int getFrameBorderLength() {
        return 0;
    }

    /** Width over height; 0: the document's own shape. */
    public static double getFrameAspectRatio() {
        return 0;
    }

    /**
     * The set ratio shapes the frame unless the scenario has a frame of its own or the device's
     * special (infrared or dual) camera is open.
     */
    public static boolean isFrameAspectRatioApplied(Scenario scenario, int openCameraId, int specialCameraId) {
        // A null scenario always gives false. Both frame sides must be positive to count as the
        // scenario's own frame: a 3 by 0 frame still lets the ratio apply. The camera part turns
        // on CaptureSettings.isSameValue for the two camera ids.
        return scenario != null && !(scenario.frameWidth > 0 && scenario.frameHeight > 0) && !CaptureSettings.isSameValue(openCameraId, specialCameraId);
    }

    public static Paint.Cap getFrameLineCap() {
        return Paint.Cap.ROUND;
    }

    /** The frame's vertical place: 1 centres it, less moves it up. */
    public static double getFrameOffset() {
        return 1.0;
    }

    public static float getToolbarHeight(Context context) {
        // Unrounded pixels, resolved through the caller's context.
        return context.getResources().getDimension(R.dimen.capture_toolbar_height);
    }

    public static Drawable getZoomMaxIcon(Context context) {
        return drawable(context, R.drawable.capture_zoom_max);
    }

    public static Drawable getZoomDefaultIcon(Context context) {
        return drawable(context, R.drawable.capture_zoom_default);
    }

    public static Drawable getTorchOnIcon(Context context) {
        return drawable(context, R.drawable.capture_torch_on);
    }

    public static Drawable getTorchOffIcon(Context context) {
        return drawable(context, R.drawable.capture_torch_off);
    }

    public static Drawable getCloseButtonIcon(Context context) {
        return drawable(context, R.drawable.capture_close);
    }

    public static Drawable getCaptureButtonIcon(Context context) {
        return drawable(context, R.drawable.capture_shutter);
    }

    public static Drawable getCameraSwitchIcon(Context context) {
        return drawable(context, R.drawable.capture_switch);
    }

    public static Drawable getLogo(Context context) {
        return drawable(context, R.drawable.capture_logo);
    }

    public static Drawable getMultipageIcon(Context context) {
        return drawable(context, R.drawable.capture_multipage);
    }

    public static Drawable getSkipIcon(Context context) {
        return drawable(context, R.drawable.capture_skip);
    }

    public static Drawable getHelpIcon(Context context) {
        return drawable(context, R.drawable.capture_help);
    }

    public static Drawable getStatusBackground(Context context) {
        return drawable(context, R.drawable.capture_status_background);
    }

    public static boolean isNextPageAnimationEnabled() {
        return flag(R.bool.capture_next_page_animation);
    }

    public static Drawable getNextPageAnimationStartImage(Context context) {
        return drawable(context, R.drawable.capture_page_front);
    }

    public static ImageView.ScaleType getNextPageAnimationStartTint() {
        // FIT_CENTER scales the image to fit, keeping its aspect ratio, and centres it.
        return ImageView.ScaleType.FIT_CENTER;
    }

    /** Null: no image matrix. */
    public static Matrix getNextPageAnimationStartScale() {
        return null;
    }

    public static Drawable getNextPageAnimationEndImage(Context context) {
        return drawable(context, R.drawable.capture_page_back);
    }

    public static ImageView.ScaleType getNextPageAnimationEndTint() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    /** Null: no image matrix. */
    public static Matrix getNextPageAnimationEndScale() {
        return null;
    }

    public static boolean isHelpAnimationEnabled() {
        return flag(R.bool.capture_help_animation);
    }

    /**
     * A scenario that reads the document's chip frames the whole document page; others show the
     * card.
     */
    public static Drawable getHelpAnimationImage(Context context, Scenario scenario) {
        // A null scenario gets the card image.
        return drawable(context, scenario != null && scenario.useDocumentFrame ? R.drawable.capture_page_front : R.drawable.capture_help_card);
    }

    public static ImageView.ScaleType getHelpAnimationTint() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    /** Null: no image matrix. */
    public static Matrix getHelpAnimationScale() {
        return null;
    }

    public static Drawable getRotationAnimationImage() {
        // Takes no context: unlike the other icons, this one is built through AppContext.get().
        return drawable(AppContext.get(), R.drawable.capture_rotation);
    }

    /** The image's size against the frame: 1 leaves it as laid out. */
    public static double getRotationAnimationTint() {
        return 1.0;
    }

    public static ImageView.ScaleType getRotationAnimationScale() {
        // FIT_CENTER keeps the whole image visible and centred.
        return ImageView.ScaleType.FIT_CENTER;
    }

    /** Null: no image matrix. */
    public static Matrix getRotationAnimationMode() {
        return null;
    }
}
