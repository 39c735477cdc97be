/*
 * Extends Logger2 with a warn alias for warning.
 */
package utils;

/**
 * The reader's log under the name some files import.
 */
public class Logger extends logging.Logger2 {
    public static void warn(String message) {
        warning(message);
    }
}
