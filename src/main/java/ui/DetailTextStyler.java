/*
 * Scales a text view's font size in place.
 */
package ui;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * The overlay's detail text.
 */
public class DetailTextStyler {
    /**
     * A positive scale multiplies the text size.
     */
    public static void apply(TextView text, double scale) {
        if (scale > 0) {
            // getTextSize is in pixels, so the size is set back in pixels: 40 px with scale 1.5
            // gives 60 px, and each call multiplies the current size again.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize() * scale));
        }
    }
}
