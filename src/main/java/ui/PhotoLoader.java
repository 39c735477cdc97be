/*
 * Runs an endless back-and-forth rotation on one ImageView until release stops it and hides the
 * view.
 */
package ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the "turn the document" prompt: the photo image turns to the given angle and back, over
 * and over, until release.
 */
public class PhotoLoader {
    static final long TURN_MS = 800;
    private final ImageView image;
    private ObjectAnimator animator;

    public PhotoLoader(ImageView image) {
        this.image = image;
    }

    public void start(int angle) {
        image.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(image, View.ROTATION, 0, angle);
        animator.setDuration(TURN_MS);
        // REVERSE with INFINITE repeats plays 0 to angle, then angle back to 0, each leg taking
        // TURN_MS.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // cancel leaves the view at its current angle, so it is set back to 0 before hiding.
        image.setRotation(0);
        image.setVisibility(View.INVISIBLE);
    }
}
