/*
 * Accepts a folder path and does nothing with it.
 */
package logging;

/**
 * The folder the reader keeps its processing files in. Nothing in this library reads it back.
 */
public class LogFolder {
    public static void setFolder(String path) {
    }
}
