/*
 * Custom view that dims the camera preview and leaves a rounded hole at the document frame. Paint
 * alpha controls the dimming, the rect and corner radii shape the hole, and onDraw rebuilds the
 * path on every draw.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the preview around the document frame: the whole view is covered except a rounded
 * cut-out at the frame's rectangle.
 */
public class PreviewMaskView extends View {
    /**
     * Black paint whose alpha alone sets how dark the mask is.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Eight values, an x and y radius for each corner in the order addRoundRect expects; all zero
     * gives square corners.
     */
    private float[] radius = new float[8];
    /**
     * Hole rectangle in this view's pixels; null draws a mask with no hole.
     */
    private Rect rect;

    public PreviewMaskView(Context context) {
        this(context, null);
    }

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        // Alpha 0 leaves the mask invisible until setBackgroundMaskAlpha is called.
        paint.setAlpha(0);
    }

    /**
     * Takes effect on the next draw; unlike setBackgroundMaskAlpha it does not call invalidate.
     */
    public void setRadius(float[] radius) {
        this.radius = radius;
    }

    /**
     * 0 hides the mask and 255 draws it fully opaque.
     */
    public void setBackgroundMaskAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Also waits for the next draw, as no redraw is requested here.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // With even-odd filling, the area covered by both the full rectangle and the rounded
        // rectangle is left unfilled, which makes the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rect != null) {
            path.addRoundRect(new RectF(rect), radius, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
