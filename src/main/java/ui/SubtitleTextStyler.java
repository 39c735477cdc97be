/*
 * Scales the subtitle text and, in portrait, moves it to sit under another view.
 */
package ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The overlay's subtitle (bottom hint).
 */
public class SubtitleTextStyler {
    /**
     * Its own positive scale multiplies the text size, else the title's. In portrait it sits
     * right under the title (anchorId) when both share a ConstraintLayout.
     */
    public static void apply(TextView text, double titleScale, double scale, int orientation, int anchorId) {
        // Example: scale 0 with titleScale 1.2 uses 1.2; scale 0.8 uses 0.8 whatever the title's
        // is.
        DetailTextStyler.apply(text, scale > 0 ? scale : titleScale);
        if (orientation == 0 && text.getLayoutParams() instanceof ConstraintLayout.LayoutParams
                && text.getParent() != null && ((View) text.getParent()).findViewById(anchorId) != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) text.getLayoutParams();
            params.topToBottom = anchorId;
            // The top-to-top constraint is cleared so it does not conflict with the new
            // top-to-bottom one.
            params.topToTop = ConstraintLayout.LayoutParams.UNSET;
            // Setting the params back requests a new layout with the changed constraints.
            text.setLayoutParams(params);
        }
    }
}
