/*
 * The primary RFID colour id, in a public non-final static field that callers may reassign.
 */
package com.ralnevio.documentreader.api;

/**
 * Color resource IDs of the RFID screen.
 */
public abstract class ColorResources {
    public static int COLOR_PRIMARY = R.color.rfid_primary;
}
