/*
 * Immutable holder of one progress value, set once at construction.
 */
package results;

/**
 * How far a chip read has come, in percent.
 */
public class ProgressEvent {
    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
