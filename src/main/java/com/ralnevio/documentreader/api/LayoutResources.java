/*
 * Public static layout resource IDs. RfidActivity passes RFID_LAYOUT to setContentView; none of
 * the fields is final, so any code can reassign them.
 */
package com.ralnevio.documentreader.api;

public abstract class LayoutResources {
    public static int LAYOUT_1 = 2131492895;
    public static int LAYOUT_2 = 2131492896;
    public static int LAYOUT_3 = 2131492915;
    public static int LAYOUT_4 = 2131492976;
    public static int RFID_LAYOUT = 2131492977;
    public static int LAYOUT_6 = 2131492980;
    public static int LAYOUT_7 = 2131492999;
    public static int LAYOUT_8 = 2131493000;
    public static int LAYOUT_9 = 2131493001;
}
