/*
 * Focus success and failure colour ids, kept in public non-final static fields that callers may
 * reassign.
 */
package base;

import com.ralnevio.documentreader.api.R;

/**
 * Colour resource ids of the capture screen.
 */
public abstract class Colors {
    public static int focusSuccess = R.color.capture_focus_success;
    public static int focusFailure = R.color.capture_focus_failure;
}
