/*
 * Maps the capture screen's orientation codes to signed rotation angles, so the two landscape
 * codes turn in opposite directions.
 */
package rotation;

/**
 * Screen orientation codes of the capture screen: 0 portrait, 1 landscape (turned left), 2
 * reverse landscape.
 */
public class RotationUtils {
    /**
     * 0 gives 0, 1 gives 90 and 2 gives -90 degrees; other codes give 0.
     */
    public static int toDegrees(int orientation) {
        switch (orientation) {
            case 1:
                return 90;
            case 2:
                return -90;
            default:
                return 0;
        }
    }
}
