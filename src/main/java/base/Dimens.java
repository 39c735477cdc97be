/*
 * Focus stroke and corner radius dimension ids, in public non-final static fields that callers may
 * reassign.
 */
package base;

import com.ralnevio.documentreader.api.R;

/**
 * Dimension resource ids of the capture screen and its overlay.
 */
public abstract class Dimens {
    public static int focusStroke = R.dimen.capture_focus_stroke;
    public static int cornerRadius = R.dimen.capture_corner_radius;
}
