/*
 * Names the RFID screen's card, frame, status icon and battery drawables as non-final static ints.
 * Assigning one changes what every later reader of it gets.
 */
package com.ralnevio.documentreader.api;

/**
 * Drawable resource IDs of the RFID screen.
 */
public abstract class DrawableResources {
    public static int CARD_DEFAULT = R.drawable.rfid_card_default;
    public static int CARD_USA = R.drawable.rfid_card_usa;
    public static int CARD_COMBINED = R.drawable.rfid_card_combined;
    public static int FRAME_NFC = R.drawable.rfid_frame_nfc;
    public static int FRAME_BLE = R.drawable.rfid_frame_ble;
    public static int ICON_ERROR = R.drawable.rfid_icon_error;
    public static int ICON_SUCCESS = R.drawable.rfid_icon_success;
    public static int BATTERY = R.drawable.rfid_battery;
}
