/*
 * A view that strokes one rectangle on demand and hides it again on a timer. drawRectangle sets
 * the bounds and marks the rectangle shown. A finished call posts the clear runnable, which
 * unmarks it and redraws. onDraw paints only while the rectangle is marked shown.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the focus square over the preview: a rectangle centred on a point, which a finished
 * focusing leaves on screen for the fade delay.
 */
public class DrawRectangleView extends View {
    private final Paint paint = new Paint();
    private final Rect rectangle = new Rect();
    /**
     * The delay in milliseconds before a finished rectangle disappears. It is read when the clear
     * is posted, so a change affects only later calls.
     */
    private int fadeAfter = 1000;
    private boolean shown;
    private final Runnable clear = () -> {
        shown = false;
        invalidate();
    };

    public DrawRectangleView(Context context) {
        this(context, null);
    }

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The paint starts transparent, so nothing is visible until setDrawingColor sets a colour.
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(4);
    }

    public void setDrawingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFadeAfter(int milliseconds) {
        fadeAfter = milliseconds;
    }

    public void setStrokeWidth(int width) {
        // Does not redraw by itself; the new width shows on the next draw.
        paint.setStrokeWidth(width);
    }

    /**
     * A pending focusing (finished false) stays until the next call; a finished one fades after
     * the delay.
     */
    public void drawRectangle(int centerX, int centerY, int width, int height, boolean finished) {
        // Halving is done on integers: width 101 at centerX 200 gives left 150 and right 250, so
        // an odd size loses a pixel.
        rectangle.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        shown = true;
        // Cancels any pending clear, so an earlier finished rectangle's timer cannot hide this
        // one.
        removeCallbacks(clear);
        if (finished) {
            postDelayed(clear, fadeAfter);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown) {
            canvas.drawRect(rectangle, paint);
        }
    }
}
