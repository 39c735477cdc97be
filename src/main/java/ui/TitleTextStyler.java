/*
 * Scales the title text and limits its lines by orientation.
 */
package ui;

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
        DetailTextStyler.apply(text, scale);
        // Any orientation other than 0 gets a single line.
        text.setMaxLines(orientation == 0 ? 2 : 1);
    }
}
