/*
 * Reads the overlay theme from the settings, with a fallback.
 */
package ui;

import config.Settings;

/**
 * The overlay's theme.
 */
public class UiUtils {
    /**
     * The reader's theme setting: 2 is dark; none (null settings) is the light one, 1.
     */
    public static int getTheme(Settings settings) {
        // Any stored value is passed through as it is; only null settings fall back.
        return settings != null ? settings.theme : 1;
    }
}
