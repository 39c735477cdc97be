/*
 * Manual crop screen hosting CropFragment in crop_container, reusing the fragment the manager
 * restores after recreation. Confirm takes the corner map and bitmap from the fragment, warps the
 * quadrilateral into a rectangle with crop and sends it to DocumentReaderImpl.recognize. The
 * result is posted to the UI thread before the activity finishes with it.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.Map;

import base.BaseActivity;

import requests.ImageRequest;

/**
 * Manual crop screen, opened by DocumentReaderCore.startManualCrop. It shows CropFragment over
 * the last result's image; confirming recognizes the image cut to the polygon and hands that
 * result to the pending callback, cancelling ends with 3.
 */
public class CropImageActivity extends BaseActivity {
    private CropFragment cropFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentById(R.id.crop_container);
        // A fragment is created only when none was restored, so recreation does not add a second
        // one.
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.crop_container, cropFragment).commit();
        }
        findViewById(R.id.crop_cancel_button).setOnClickListener(v ->
                DocumentReaderImpl.getInstance().finishActivity(this, 3, null));
        findViewById(R.id.crop_confirm_button).setOnClickListener(v -> confirm());
    }

    /**
     * CropFragment shows its error and gives no points while the polygon is not a valid shape.
     */
    private void confirm() {
        Map points = cropFragment.getPoints();
        Bitmap bitmap = cropFragment.getBitmap();
        if (points == null || bitmap == null) {
            return;
        }
        // Disabling the button blocks a second recognition while the first is running; it is not
        // re-enabled here, since the result finishes the screen.
        findViewById(R.id.crop_confirm_button).setEnabled(false);
        ImageRequest request = new ImageRequest(crop(bitmap, points));
        DocumentReaderImpl.getInstance().recognize(request, (action, results, error) -> runOnUiThread(() ->
                DocumentReaderImpl.getInstance().finishActivityWithResult(this, action, results, error)));
    }

    /**
     * Maps the four corners (bitmap pixels) onto an upright rectangle as wide as the longer of the
     * top and bottom edges and as high as the longer side edge.
     */
    static Bitmap crop(Bitmap source, Map<Integer, PointF> points) {
        // Keys 0 to 3 are top-left, top-right, bottom-left and bottom-right; all four must be
        // present, or a null corner throws below.
        PointF topLeft = points.get(0);
        PointF topRight = points.get(1);
        PointF bottomLeft = points.get(2);
        PointF bottomRight = points.get(3);
        // Example: corners (0,0), (100,0), (0,50), (110,60) give a width of max(100, 110.45)
        // rounded to 110 and a height of max(50, 60.83) rounded to 61. The floor of 1 keeps a
        // collapsed shape from asking createBitmap for a zero size, which would throw.
        int width = Math.max(1, Math.round(Math.max(distance(topLeft, topRight), distance(bottomLeft, bottomRight))));
        int height = Math.max(1, Math.round(Math.max(distance(topLeft, bottomLeft), distance(topRight, bottomRight))));
        Matrix matrix = new Matrix();
        // Source corners are listed clockwise, bottom-right before bottom-left, to match the
        // destination rectangle's corner order.
        matrix.setPolyToPoly(new float[]{topLeft.x, topLeft.y, topRight.x, topRight.y,
                        bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y}, 0,
                new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths the resampled pixels while the image is stretched or skewed.
        new Canvas(cropped).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
