/*
 * Draws BulletMarginSpan on a canvas that only records circles, once for each of two lines of one
 * spanned text. It checks the margin width, the single bullet's position, radius and colour, and
 * that the caller's paint is left as it was.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BulletMarginSpanTest {
    /** Records the circles drawn and the paint's colour at the time. */
    static class RecordingCanvas extends Canvas {
        final List<float[]> circles = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // The colour and the style ordinal are stored as floats and cast back to int for the
            // checks.
            circles.add(new float[]{cx, cy, radius, paint.getColor(), paint.getStyle().ordinal()});
        }
    }

    @Test
    public void theBulletIsDrawnInTheMarginOfTheFirstLineOnly() {
        BulletMarginSpan span = new BulletMarginSpan(4, 10, Color.RED);
        SpannableString text = new SpannableString("first line\nsecond line");
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        RecordingCanvas canvas = new RecordingCanvas();

        span.drawLeadingMargin(canvas, paint, 2, 1, 0, 15, 20, text, 0, 10, true, null);
        // This line starts at offset 11 and passes false for the first-line flag; the assertions
        // expect no circle from it.
        span.drawLeadingMargin(canvas, paint, 2, 1, 20, 35, 40, text, 11, text.length(), false, null);

        // 18 equals 2 x 4 + 10, taken from the constructor's first two arguments; the radius drawn
        // is the first of them.
        assertEquals(18, span.getLeadingMargin(true));
        assertEquals(1, canvas.circles.size());
        float[] circle = canvas.circles.get(0);
        assertEquals(7f, circle[0], 0f);
        // The y is the middle of top 0 and bottom 20.
        assertEquals(10f, circle[1], 0f);
        assertEquals(4f, circle[2], 0f);
        assertEquals(Color.RED, (int) circle[3]);
        assertEquals(Paint.Style.FILL.ordinal(), (int) circle[4]);
        // The span draws in red fill but must restore the paint's black stroke for the text drawn
        // after it.
        assertEquals(Color.BLACK, paint.getColor());
        assertEquals(Paint.Style.STROKE, paint.getStyle());
    }
}
