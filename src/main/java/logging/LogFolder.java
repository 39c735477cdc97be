package logging;

/**
 * The folder the reader keeps its processing files in.
 */
public class LogFolder {
    private static String folder;

    public static void setFolder(String path) {
        folder = path;
    }
}
