/*
 * Holds the RFID screen's string resource ids in public static fields that are not final, so
 * another id can be assigned to any of them at run time.
 */
package com.ralnevio.documentreader.api;

/**
 * String resource IDs of the RFID screen.
 */
public abstract class StringResources {
    public static int HINT_DEFAULT = R.string.rfid_hint_default;
    public static int RFID_HINT = R.string.rfid_hint_ble;
    public static int NFC_SETTINGS_BUTTON = R.string.rfid_nfc_settings;
    public static int ERROR_PREFIX = R.string.rfid_error_prefix;
    public static int STATUS_FINISHED = R.string.rfid_status_finished;
    public static int PROCESSING_TEXT = R.string.rfid_processing;
}
