/*
 * Static fields, so one value is shared across the whole process.
 */
package processing;

/**
 * Where the current input comes from.
 */
public class ProcessingState {
    public static int mode;
    public static String sourceId;
}
