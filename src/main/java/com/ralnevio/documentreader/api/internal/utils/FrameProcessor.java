/*
 * Finds a document's bounds in a camera frame from its brightness plane alone. process samples the
 * plane on a coarse grid and counts sharp brightness steps per grid row and per grid column in the
 * shared edges buffer. The outermost rows and columns with enough steps bound the region, which is
 * then averaged with the region found in the frame before. The previous region is state kept
 * between calls, so frames must come in order from one camera; reset forgets it when the scene
 * changes, and release also drops the buffer.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;

import params.FrameRegion;

/**
 * Looks for a document in camera frames by its edges: the brightness plane is sampled on a grid,
 * strong brightness steps count as edges, and the rows and columns rich in edges bound the
 * region. The region is smoothed over the frames that follow each other; reset starts afresh.
 */
public class FrameProcessor {
    /**
     * Sum of the horizontal and vertical brightness differences (0 to 510) above which a sample
     * counts as an edge; for example 100 against 150 to the right and 95 below gives 50 + 5 = 55,
     * an edge.
     */
    private static final int EDGE_STEP = 40;
    /**
     * Per-frame edge counts: the first rows entries are grid rows, the next columns entries are
     * grid columns. The buffer is reused and only grows.
     */
    private int[] edges;
    /**
     * Region returned for the last frame, or null after reset, release or a frame without edges;
     * the next region is averaged with it.
     */
    private FrameRegion previous;

    /**
     * The context is the application's; nothing of it is needed for the analysis itself.
     */
    public FrameProcessor(Context context) {
    }

    /**
     * The luminance plane starts at offset in the buffer; the region is in the frame's own
     * (sensor) pixels, whatever the rotation. Formats without a luminance plane (encoded
     * pictures) give no region; so does a frame without edges.
     */
    public FrameRegion[] process(ByteBuffer image, int width, int height, int format, int rotation, int offset) {
        // Only the YUV formats start with a full-resolution luminance plane of width x height
        // bytes, which is all this reads; the capacity check keeps every sampled index inside the
        // buffer.
        if (format != ImageFormat.NV21 && format != ImageFormat.YV12 && format != ImageFormat.YUV_420_888
                || width <= 2 || height <= 2 || image.capacity() < offset + width * height) {
            return new FrameRegion[0];
        }
        // Grid spacing is about one 120th of the shorter side, at least 1; a 640 x 480 frame gets
        // step 4.
        int step = Math.max(1, Math.min(width, height) / 120);
        // Subtracting 1 leaves room for the right and lower neighbours, so index + step and index
        // + step * width stay inside the plane; 640 x 480 gives 159 columns and 119 rows.
        int columns = (width - 1) / step;
        int rows = (height - 1) / step;
        // Reallocate only when this frame's grid is larger than any seen before.
        if (edges == null || edges.length < rows + columns) {
            edges = new int[rows + columns];
        }
        // The whole buffer is cleared, including any tail left from a larger earlier frame.
        Arrays.fill(edges, 0);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Plane index of the grid point; the mask & 0xff below reads the signed byte as
                // brightness 0 to 255.
                int index = offset + row * step * width + column * step;
                int here = image.get(index) & 0xff;
                int right = image.get(index + step) & 0xff;
                int below = image.get(index + step * width) & 0xff;
                if (Math.abs(here - right) + Math.abs(here - below) > EDGE_STEP) {
                    edges[row]++;
                    edges[rows + column]++;
                }
            }
        }
        // A row bounds the region only when more than a tenth of the columns found an edge on it
        // (more than 15 of 159 in the 640 x 480 case); first and last give indexes counted from
        // the start of that half of the buffer.
        int top = first(edges, 0, rows, columns / 10);
        int bottom = last(edges, 0, rows, columns / 10);
        // Columns use the row count for their threshold, so the same share of a column must hold
        // edges.
        int left = first(edges, rows, columns, rows / 10);
        int right = last(edges, rows, columns, rows / 10);
        // No qualifying row or column, or bounds that collapse to a line, gives no region and also
        // drops the smoothing history.
        if (top < 0 || left < 0 || bottom <= top || right <= left) {
            previous = null;
            return new FrameRegion[0];
        }
        // Each edge was counted once in a row and once in a column, so summing the rows alone
        // counts every edge once.
        int edgeCount = 0;
        for (int i = 0; i < rows; i++) {
            edgeCount += edges[i];
        }
        // Perimeter of the found box in grid cells; confidence is edges per perimeter cell, capped
        // at 1, and the maximum with 1 avoids dividing by zero.
        float border = 2f * ((bottom - top) + (right - left));
        // Grid indexes are multiplied by step to give sensor pixels; with step 4, grid row 10
        // becomes pixel row 40.
        FrameRegion region = new FrameRegion(left * step, top * step, right * step, bottom * step,
                Math.min(1f, edgeCount / Math.max(border, 1f)));
        // Each bound is the integer mean of this frame's and the last frame's; left 100 after 120
        // gives 110. Confidence is taken from this frame only.
        if (previous != null) {
            region = new FrameRegion((region.left + previous.left) / 2, (region.top + previous.top) / 2,
                    (region.right + previous.right) / 2, (region.bottom + previous.bottom) / 2, region.confidence);
        }
        // The smoothed region becomes the history, so older frames keep a share that halves with
        // every frame.
        previous = region;
        return new FrameRegion[]{region};
    }

    /**
     * Index, relative to start, of the first of length counts above minimum, or -1 when none is.
     */
    private static int first(int[] counts, int start, int length, int minimum) {
        for (int i = 0; i < length; i++) {
            if (counts[start + i] > minimum) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same as first but scanning from the end, so it gives the last index above minimum, or -1.
     */
    private static int last(int[] counts, int start, int length, int minimum) {
        for (int i = length - 1; i >= 0; i--) {
            if (counts[start + i] > minimum) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Call when the next frame is unrelated to the last, so it is not averaged with an old region.
     */
    public void reset() {
        previous = null;
    }

    /**
     * The next process call allocates the buffer again.
     */
    public void release() {
        previous = null;
        edges = null;
    }
}
