/*
 * Names the views of the RFID screen's layout, from the skip and NFC settings buttons through the
 * progress, battery, status, card and title views, as non-final static ints.
 */
package com.ralnevio.documentreader.api;

/**
 * View IDs of the RFID screen's layout.
 */
public abstract class IdResources {
    public static int SKIP_BUTTON = R.id.rfid_skip_button;
    public static int NFC_SETTINGS_BUTTON = R.id.rfid_nfc_settings_button;
    public static int PROGRESS_BAR = R.id.rfid_progress_bar;
    public static int BATTERY_LAYOUT = R.id.rfid_battery_layout;
    public static int BATTERY_ICON = R.id.rfid_battery_icon;
    public static int BLUETOOTH_ICON = R.id.rfid_bluetooth_icon;
    public static int STATUS_LAYOUT = R.id.rfid_status_layout;
    public static int STATUS_TEXT = R.id.rfid_status_text;
    public static int HINT_TEXT = R.id.rfid_hint_text;
    public static int CARD_IMAGE = R.id.rfid_card_image;
    public static int CARD_FRAME = R.id.rfid_card_frame;
    public static int STATUS_ICON = R.id.rfid_status_icon;
    public static int TITLE_TEXT = R.id.rfid_title_text;
    public static int TCC_LAYER = R.id.rfid_tcc_layer;
}
