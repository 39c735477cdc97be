/*
 * Plain mutable holder set in one step by the constructor; nothing checks that left is below right
 * or that confidence stays in range.
 */
package params;

/**
 * A part of a camera frame where a document's edges were seen, in frame pixels, with the share
 * of its border that showed edges (0..1).
 */
public class FrameRegion {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float confidence;

    public FrameRegion(int left, int top, int right, int bottom, float confidence) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.confidence = confidence;
    }
}
