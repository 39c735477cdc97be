/*
 * Plain data holder for a found document's page, angle, area, country and four corner points.
 */
package results;

/**
 * Where a document lies on a page image.
 */
public class DocumentPosition {
    public int pageIndex;
    public double angle;
    public int area;
    /** The issuing country of the document found there, or null. */
    public String countryCode;
    /**
     * Each corner is its own Coordinate object and stays null until set.
     */
    public Coordinate topLeft;
    public Coordinate topRight;
    public Coordinate bottomLeft;
    public Coordinate bottomRight;
}
