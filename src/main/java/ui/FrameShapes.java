/*
 * Computes the overlay frame's pixel size and builds its drawable. computeSize gives the width and
 * height that createShape takes; the shape then goes into createBackground, whose paint draws the
 * outline while the shape keeps its own fill paint.
 */
package ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Size and look of the document frame on the capture overlay.
 */
public class FrameShapes {
    /**
     * Immutable pair of pixel sizes, created only by computeSize.
     */
    public static class FrameSize {
        private final int width;
        private final int height;

        FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The frame fits the container less the inset and the corner radius on each side, and less
     * what of it the preview does not cover (previewWidth, previewHeight: the preview's shown size
     * when known). A ratio (width over height) above 0 gives a frame of that shape spanning scale
     * of the room; "max", "none" or no ratio take all of it.
     */
    public static FrameSize computeSize(String borders, int orientation, int containerWidth, int containerHeight,
                                        int previewWidth, int previewHeight, double ratio, double scale,
                                        float cornerRadius, int inset) {
        int width = containerWidth;
        int height = containerHeight;
        if (previewWidth > 0 && previewHeight > 0) {
            width = Math.min(width, previewWidth);
            height = Math.min(height, previewHeight);
        }
        // The corner radius is cut to whole pixels and, like the inset, taken off both sides.
        width -= 2 * (inset + (int) cornerRadius);
        height -= 2 * (inset + (int) cornerRadius);
        if ("max".equals(borders) || "none".equals(borders) || ratio <= 0) {
            // Room that went negative after the subtractions is clamped to 0.
            return new FrameSize(Math.max(width, 0), Math.max(height, 0));
        }
        // Example: room 964 by 764, ratio 1.5 and scale 0.9 give 867.6 by 578.4, under the 687.6
        // height limit, so the frame is 867 by 578.
        double frameWidth = width * scale;
        double frameHeight = frameWidth / ratio;
        // If the width-led height is too tall, the height is capped and the width follows it: room
        // 564 by 964, ratio 0.5 and scale 1 give 1128 high, so the frame becomes 482 by 964.
        if (frameHeight > height * scale) {
            frameHeight = height * scale;
            frameWidth = frameHeight * ratio;
        }
        return new FrameSize(Math.max((int) frameWidth, 0), Math.max((int) frameHeight, 0));
    }

    /**
     * Style 0 is a rectangle, any other a rectangle with rounded corners. Its inside is filled with
     * fillColor; the outline is drawn with the drawable's paint.
     */
    public static Shape createShape(int style, float radius, int fillColor, int width, int height) {
        // Style 0 forces a zero radius whatever radius is passed.
        Shape shape = new CardShape(style == 0 ? 0 : radius, fillColor);
        shape.resize(width, height);
        return shape;
    }

    public static Drawable createBackground(Shape shape, Paint.Cap cap, int strokeWidth, int lineColor) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A null cap falls back to BUTT.
        paint.setStrokeCap(cap != null ? cap : Paint.Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        return drawable;
    }

    static class CardShape extends Shape {
        private final float radius;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

        CardShape(float radius, int fillColor) {
            this.radius = radius;
            fill.setColor(fillColor);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The bounds are pulled in by half the stroke width so the outline is not clipped at
            // the shape's edges.
            float half = paint.getStrokeWidth() / 2;
            RectF bounds = new RectF(half, half, getWidth() - half, getHeight() - half);
            // Fill first, then the outline on top, both on the same rounded rectangle.
            canvas.drawRoundRect(bounds, radius, radius, fill);
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
    }
}
