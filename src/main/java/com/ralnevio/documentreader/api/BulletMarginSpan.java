/*
 * Draws a filled round bullet in a paragraph's leading margin and reserves room for it in the
 * indent. The layout asks getLeadingMargin for the indent width, then calls drawLeadingMargin for
 * each line. A bullet is drawn only on the line where the span begins: with a cached Path on
 * hardware-accelerated canvases, and with drawCircle otherwise. The paint's style and color are
 * put back afterwards because text drawing shares the paint.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

class BulletMarginSpan implements LeadingMarginSpan {
    private final int gapWidth;
    private final boolean useColor;
    private final int radius;
    private final int bulletColor;
    /**
     * Built on the first hardware-accelerated draw, centred on the origin, and reused by
     * translating the canvas.
     */
    private Path circlePath;

    public BulletMarginSpan(int radius, int gapWidth, int bulletColor) {
        this.gapWidth = gapWidth;
        this.radius = radius;
        this.useColor = true;
        this.bulletColor = bulletColor;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int left, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        Spanned spanText = (Spanned)text;
        // Only the line where the span starts gets a bullet; wrapped lines keep the indent but
        // draw nothing.
        if (spanText.getSpanStart(this) == start) {
            Paint.Style originalStyle = paint.getStyle();
            int originalColor = 0;
            if (useColor) {
                originalColor = paint.getColor();
                paint.setColor(bulletColor);
            }

            paint.setStyle(Paint.Style.FILL);
            if (canvas.isHardwareAccelerated()) {
                if (circlePath == null) {
                    circlePath = new Path();
                    circlePath.addCircle(0.0f, 0.0f, 1.2f * (float)radius, Path.Direction.CW);
                }

                canvas.save();
                // For radius 4, left 0 and dir 1, x = 0 + 1 × (1 + 4.8) = 5.8; with dir -1 the
                // offset goes the other way. y is the middle of the line.
                canvas.translate((float) left + (float)dir * (1.0f + 1.2f * (float)radius), ((float)bottom + (float)top) / 2.0f);
                canvas.drawPath(circlePath, paint);
                canvas.restore();
            } else {
                // This branch uses the plain radius, while the cached path uses 1.2 × radius.
                canvas.drawCircle((float)left + (float)dir * (1.0f + (float)radius), ((float)bottom + (float)top) / 2.0f, (float)radius, paint);
            }

            if (useColor) {
                paint.setColor(originalColor);
            }

            paint.setStyle(originalStyle);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The indent is the bullet diameter plus the gap on every line; radius 4 and gap 2 give
        // 10.
        return 2 * radius + gapWidth;
    }
}
