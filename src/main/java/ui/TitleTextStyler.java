package ui;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * The overlay's title (top hint).
 */
public class TitleTextStyler {
    /**
     * A positive scale multiplies the text size. Portrait (orientation 0) allows two lines,
     * landscape one.
     */
    public static void apply(TextView text, double scale, int orientation) {
        if (scale > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize() * scale));
        }
        text.setMaxLines(orientation == 0 ? 2 : 1);
    }
}
