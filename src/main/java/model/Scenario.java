/*
 * Plain holder filled by ScenarioParser; fields absent from the JSON stay false or 0.
 */
package model;

/**
 * A processing scenario the core offers: its name and the capture frame it wants.
 */
public class Scenario {
    /**
     * Always set by the parser, since a scenario without a name is rejected there.
     */
    public String name;
    public boolean usesResultMode;
    public boolean useDocumentFrame;
    /**
     * The wanted capture frame size, which is 0 when the scenario gives none.
     */
    public double frameWidth;
    public double frameHeight;
    /** The capture screen looks for the document's edges in each frame. */
    public boolean analyzeFrames;
    /** One page only: no next page is asked for. */
    public boolean singlePage;
    /** Takes UV frames with a torch. */
    public boolean uvTorch;
    /** The camera hint is restricted (see ScanPolicy.canUseRfidMode) and its delays apply. */
    public boolean hintMode;
    /** The screen orientation it asks for, coded as ScanPolicy.getOrientation (0 follows the device). */
    public int orientation;
}
