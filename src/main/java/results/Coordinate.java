/*
 * A mutable integer point, used for the corners of a document position.
 */
package results;

public class Coordinate {
    public int x;
    public int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
