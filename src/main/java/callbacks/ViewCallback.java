package callbacks;

/**
 * An app's listener that setViewCallback holds; the scan screen tells it of the files a session
 * writes.
 */
public interface ViewCallback extends FileReadyCallback {
}
