/*
 * Shows the document image taken from the current DocumentReaderImpl results and lets the user
 * adjust a four-point polygon over it. onCreateView loads the bitmap and adds a 20%-inset position
 * to the shared results when none exists. 300 ms after the view is created, updatePolygon computes
 * the bitmap-to-view scale and places the polygon from the first document position. getPoints
 * returns the polygon's points, or shows an error dialog and returns null.
 */
package com.ralnevio.documentreader.api;

import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.internal.utils.crop.PolygonView;

import java.util.HashMap;
import java.util.Map;

import logging.Logger2;

import results.Coordinate;
import results.DocumentPosition;

public class CropFragment extends Fragment {

    private ImageView imageView;
    private PolygonView polygonView;
    private ProgressBar progressBar;
    private Bitmap bitmap;

    /**
     * Bound to the main looper, so the delayed runnable touches views on the UI thread. It is
     * nulled in onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Bitmap pixels per view pixel. They stay 1 until updatePolygon has measured the image view.
     */
    private float scaleX = 1, scaleY = 1;

    /**
     * Converts bitmap coordinates to view coordinates by dividing by the scale. Keys 0 to 3 are
     * top-left, top-right, bottom-left and bottom-right. For example, with a 2000-pixel-wide
     * bitmap in a 1000-pixel view, scaleX is 2 and x = 600 maps to 300.
     */
    private Map scalePoints(DocumentPosition initialPoint) {
        float tlx = (float) initialPoint.topLeft.x / scaleX;
        float trx = (float) initialPoint.topRight.x / scaleX;
        float blx = (float) initialPoint.bottomLeft.x / scaleX;
        float brx = (float) initialPoint.bottomRight.x / scaleX;

        float tly = (float) initialPoint.topLeft.y / scaleY;
        float try_ = (float) initialPoint.topRight.y / scaleY;
        float bly = (float) initialPoint.bottomLeft.y / scaleY;
        float bry = (float) initialPoint.bottomRight.y / scaleY;
        Map map = new HashMap();
        map.put(0, new PointF(tlx, tly));
        map.put(1, new PointF(trx, try_));
        map.put(2, new PointF(blx, bly));
        map.put(3, new PointF(brx, bry));

        return map;
    }

    private Map getInitialPoints() {
        Map pointsMap = null;

        try {
            // A null results object or a null positions list throws here. The exception is caught
            // below and leaves pointsMap null, so the defaults are used.
            if (DocumentReaderImpl.getInstance().results.documentPositions.size() > 0) {
                DocumentPosition initialPoint = (DocumentPosition) DocumentReaderImpl.getInstance().results.documentPositions.get(0);
                pointsMap = scalePoints(initialPoint);
            }
        } catch (NullPointerException e) {
            Logger2.logException(e);
        }

        // Points the polygon view rejects are replaced by the bitmap's four corners, in view pixels.
        return validateOrDefault(pointsMap);
    }

    /**
     * Corner points of the whole bitmap, divided by the scale, so they match the image view's
     * measured size and use the same key order as scalePoints.
     */
    private Map getDefaultPoints(Bitmap bitmap) {
        Map pointsMap = new HashMap();
        pointsMap.put(0, new PointF(0f, 0f));
        pointsMap.put(1, new PointF(bitmap.getWidth() / scaleX, 0f));
        pointsMap.put(2, new PointF(0f, bitmap.getHeight() / scaleY));
        pointsMap.put(3, new PointF(bitmap.getWidth() / scaleX, bitmap.getHeight() / scaleY));

        return pointsMap;
    }

    private void bindViews(View view) {
        imageView = view.findViewById(ViewIds.cropImage);
        polygonView = view.findViewById(ViewIds.polygonView);
        progressBar = view.findViewById(ViewIds.progressBar);
    }

    /**
     * Only checks for a non-null map with exactly four entries; the shape itself is not checked.
     */
    private boolean isValidPoints(Map pointsMap) {
        return pointsMap != null && pointsMap.size() == 4;
    }

    private Map validateOrDefault(Map pointsMap) {
        pointsMap = polygonView.isValidShape(pointsMap) ? pointsMap : getDefaultPoints(bitmap);

        return pointsMap;
    }

    /**
     * Returns early, leaving bitmap null and the image view empty, when results have no matching
     * graphic or the graphic has no bitmap.
     */
    private void loadImage() {
        DocReaderBitmap docBitmap = DocumentReaderImpl.getInstance().results.getGraphicBitmap(207, 1, 0, 6);

        if (docBitmap == null) {
            return;
        }

        bitmap = docBitmap.getBitmap();

        if (bitmap == null) {
            return;
        }

        // Without a detected position, start from a frame inset by 20% on each side
        if (DocumentReaderImpl.getInstance().results.documentPositions.size() == 0) {
            DocumentPosition initialPoint = new DocumentPosition();
            // The (int) casts truncate. For a 1000x800 bitmap the corners are (200,160),
            // (800,160), (200,640) and (800,640).
            initialPoint.topLeft = new Coordinate((int) (bitmap.getWidth() * 0.2), (int) (bitmap.getHeight() * 0.2));
            initialPoint.bottomLeft = new Coordinate((int) (bitmap.getWidth() * 0.2), bitmap.getHeight() - (int) (bitmap.getHeight() * 0.2));
            initialPoint.topRight = new Coordinate(bitmap.getWidth() - (int) (bitmap.getWidth() * 0.2), (int) (bitmap.getHeight() * 0.2));
            initialPoint.bottomRight = new Coordinate(bitmap.getWidth() - (int) (bitmap.getWidth() * 0.2), bitmap.getHeight() - (int) (bitmap.getHeight() * 0.2));

            // Adds to the shared results list, so the inset frame becomes the first position that
            // getInitialPoints reads.
            DocumentReaderImpl.getInstance().results.documentPositions.add(initialPoint);
        }

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Dismisses on the OK button only. It needs an attached activity because of requireActivity.
     */
    private void showCropError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setPositiveButton(ResourceIds.okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(ResourceIds.cropErrorTitle);
        builder.setMessage("Can't crop the image, change the points");
        builder.show();
    }

    private void updatePolygon() {
        if (getContext() == null) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        // Uses the view's laid-out size; this runs from the delayed runnable posted in onViewCreated.
        scaleX = (float) bitmap.getWidth() / imageView.getWidth();
        scaleY = (float) bitmap.getHeight() / imageView.getHeight();

        Map pointsMap = getInitialPoints();

        polygonView.setScale(scaleX, scaleY);
        polygonView.setPoints(pointsMap);
        polygonView.setVisibility(View.VISIBLE);
        int padding = (int) getResources().getDimension(DimenIds.polygonPadding);

        // Sizes the polygon view to the image view plus padding on every side, centered, so
        // handles at the image edges stay inside it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageView.getWidth() + 2*padding, imageView.getHeight() + 2*padding);
        layoutParams.gravity = Gravity.CENTER;

        polygonView.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so any layout params in the root XML are not applied from a
        // container.
        View view = inflater.inflate(LayoutIds.cropFragment, null);

        bindViews(view);

        loadImage();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed runnable, so updatePolygon cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public Map getPoints() {
        Map pointsMap = polygonView.getPoints();
        if (isValidPoints(pointsMap)) {
            return pointsMap;
        } else {
            showCropError();
            return null;
        }
    }

    /**
     * Null until loadImage has found a bitmap.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The 300 ms delay lets the image view be laid out before updatePolygon reads its width
        // and height.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                updatePolygon();
            }
        }, 300);
    }
}
