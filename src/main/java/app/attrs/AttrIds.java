/*
 * Holds public static int values and int arrays and defines no methods.
 */
package app.attrs;

// Attribute id arrays and index constants for styled attributes.
public abstract class AttrIds {
    /**
     * Has no initializer, so it is 0; unsetValue and fallbackValue are likewise 0.
     */
    public static int unusedDefault;
    /**
     * None of these fields is final, so an assignment anywhere changes the value for every later
     * reader.
     */
    public static int enumValueOne = 1;
    public static int enumValueTwo = 2;
    public static int enumValueThree = 3;
    public static int enumValueFour = 4;
    public static int enumValueFive = 5;
    public static int unsetValue;
    public static int enumValueOneAlt = 1;
    public static int fallbackValue;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
    /**
     * Arrays are shared objects: writing an element through this field changes it for all code
     * holding the same reference.
     */
    public static int[] colorAttributes = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] sizeAttributes = new int[]{16842960, 16843161};
    public static int[] paddingAttributes = new int[]{16843161, 16843849, 16843850, 16843851};
    public static int[] textAttributes = new int[]{16843173, 16843551, 16844359, 2130968618, 2130969030};
    public static int[] lineAttributes = new int[]{2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951};
    public static int[] insetAttributes = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968943, 2130968952, 2130968953, 2130968954, 2130969462};
    public static int[] gestureAttributes = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] pairAttributes = new int[]{16843173, 16844052};
    /**
     * Holds the same six values as colorAttributes but is a separate array, so writing an element
     * of one leaves the other unchanged.
     */
    public static int[] colorAttributesCopy = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] singleAttribute = new int[]{16843161};
}
