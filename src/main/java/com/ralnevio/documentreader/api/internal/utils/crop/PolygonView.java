/*
 * Crop editor view with four draggable corners. setPoints copies corners in, onDraw outlines them
 * in green while they form a convex shape and in red otherwise, onTouchEvent drags the nearest
 * corner, and getPoints gives them back scaled to the bitmap. Points are stored without the
 * padding, which is added for drawing and removed from touches. setScale must be set for the
 * current image before getPoints is read.
 */
package com.ralnevio.documentreader.api.internal.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevio.documentreader.api.DimenIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Four draggable corners over the crop image. Keys 0 to 3 are top-left, top-right, bottom-left
 * and bottom-right, in the image view's pixels; the view is larger than the image by the polygon
 * padding on every side. The scale turns them back into bitmap pixels.
 */
public class PolygonView extends View {
    /**
     * Keys in the order of the outline: top-left, top-right, bottom-right, bottom-left, so lines
     * follow the edges instead of crossing the middle.
     */
    private static final int[] OUTLINE = {0, 1, 3, 2};

    /**
     * Stored corners are private copies; outside code changes them only through setPoints.
     */
    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Margin between the view's edge and the image, in pixels; it leaves room to draw and grab
     * corners at the image border.
     */
    private final float padding;
    /**
     * Drawn corner radius; a touch up to twice this from a corner grabs it.
     */
    private final float cornerRadius;
    /**
     * Image-view pixels are multiplied by these to give bitmap pixels; 1 leaves them unchanged.
     */
    private float scaleX = 1, scaleY = 1;
    /**
     * Key of the corner being dragged, or null when no drag is under way.
     */
    private Integer dragged;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = getResources().getDimension(DimenIds.polygonPadding);
        cornerRadius = padding * 0.75f;
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * The given points are copied, so later changes to the caller's PointF objects do not move the
     * corners.
     */
    public void setPoints(Map<Integer, PointF> pointsMap) {
        points.clear();
        for (Map.Entry<Integer, PointF> entry : pointsMap.entrySet()) {
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    /**
     * The corners in bitmap pixels, or null while they do not make a convex shape.
     */
    public Map<Integer, PointF> getPoints() {
        // Null when the corners are missing, collinear or crossing, so callers must check before
        // cropping.
        if (!isValidShape(points)) {
            return null;
        }
        Map<Integer, PointF> result = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            // With scale 2 and 1.5, a corner at (100, 40) in the view becomes (200, 60) in the
            // bitmap.
            result.put(entry.getKey(), new PointF(entry.getValue().x * scaleX, entry.getValue().y * scaleY));
        }
        return result;
    }

    /**
     * True for four corners that, taken around the outline, always turn the same way.
     */
    public boolean isValidShape(Map<Integer, PointF> pointsMap) {
        // Anything but exactly four entries is rejected; the null checks below also reject keys
        // other than 0 to 3.
        if (pointsMap == null || pointsMap.size() != 4) {
            return false;
        }
        // Sign of the first turn; each later turn must match it.
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = pointsMap.get(OUTLINE[i]);
            PointF b = pointsMap.get(OUTLINE[(i + 1) % 4]);
            PointF c = pointsMap.get(OUTLINE[(i + 2) % 4]);
            if (a == null || b == null || c == null) {
                return false;
            }
            // Cross product of edge a-b with edge b-c; its sign is the turn direction at b. For
            // (0,0), (10,0), (10,10) it is 10 * 10 - 0 * 0 = 100, a positive turn.
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            int turn = (int) Math.signum(cross);
            // A straight corner (zero) or a turn the other way (a concave or self-crossing shape)
            // makes the shape invalid.
            if (turn == 0 || (sign != 0 && turn != sign)) {
                return false;
            }
            sign = turn;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until all four corners are set.
        if (points.size() != 4) {
            return;
        }
        int color = isValidShape(points) ? Color.GREEN : Color.RED;
        linePaint.setColor(color);
        cornerPaint.setColor(color);
        for (int i = 0; i < 4; i++) {
            PointF a = points.get(OUTLINE[i]);
            PointF b = points.get(OUTLINE[(i + 1) % 4]);
            // The padding moves stored image coordinates into the view's coordinates.
            canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
            canvas.drawCircle(a.x + padding, a.y + padding, cornerRadius, cornerPaint);
        }
    }

    /**
     * A touch near a corner drags it, kept inside the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removing the padding puts the touch into the same coordinates as the stored points.
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The closest corner within twice the corner radius wins; a touch farther from
                // every corner grabs nothing.
                float nearest = cornerRadius * 2;
                for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
                    float distance = (float) Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
                    if (distance <= nearest) {
                        nearest = distance;
                        dragged = entry.getKey();
                    }
                }
                // Returning false on a down with no corner nearby stops this view from receiving
                // the rest of that gesture.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Corners are kept inside the image area, the view size less the padding on
                    // both sides, and never below 0.
                    float maxX = Math.max(getWidth() - 2 * padding, 0);
                    float maxY = Math.max(getHeight() - 2 * padding, 0);
                    // The stored PointF is changed in place.
                    points.get(dragged).set(Math.min(Math.max(x, 0), maxX), Math.min(Math.max(y, 0), maxY));
                    invalidate();
                }
                return dragged != null;
            // Up, cancel and any other action end the drag.
            default:
                dragged = null;
                return true;
        }
    }
}
