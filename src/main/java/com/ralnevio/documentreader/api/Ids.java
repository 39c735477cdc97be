/*
 * Collects the view IDs of the capture overlay's layouts: the top and bottom layouts and action
 * panels, the progress bar, the texts, the images, and the shutter, flash, switch, gallery, help,
 * close, skip and face buttons. They are non-final static ints, so assigning one changes the id
 * that every later lookup uses. Layouts lists the overlay layouts, one for each orientation.
 */
package com.ralnevio.documentreader.api;

/**
 * View ids of the capture overlay's layouts.
 */
public abstract class Ids {
    public static int topLayout = R.id.overlay_top_layout;
    public static int actionPanelTop = R.id.overlay_action_panel_top;
    public static int actionPanelBottom = R.id.overlay_action_panel_bottom;
    public static int progressBar = R.id.overlay_progress_bar;
    public static int primaryText = R.id.overlay_primary_text;
    public static int secondaryText = R.id.overlay_secondary_text;
    public static int detailText = R.id.overlay_detail_text;
    public static int frontImage = R.id.overlay_front_image;
    public static int backImage = R.id.overlay_back_image;
    public static int primaryImage = R.id.overlay_primary_image;
    public static int portraitImage = R.id.overlay_portrait_image;
    public static int photoImage = R.id.overlay_photo_image;
    public static int shutterButton = R.id.overlay_shutter_button;
    public static int flashButton = R.id.overlay_flash_button;
    public static int switchButton = R.id.overlay_switch_button;
    public static int galleryButton = R.id.overlay_gallery_button;
    public static int helpButton = R.id.overlay_help_button;
    public static int closeButton = R.id.overlay_close_button;
    public static int bottomLayout = R.id.overlay_bottom_layout;
    public static int rectangleView = R.id.overlay_rectangle_view;
    public static int cardLayout = R.id.overlay_card_layout;
    public static int containerLayout = R.id.overlay_container_layout;
    public static int maskView = R.id.overlay_mask_view;
    public static int statusImage = R.id.overlay_status_image;
    public static int overlayImage = R.id.overlay_overlay_image;
    public static int overlayView = R.id.overlay_overlay_view;
    public static int hintText = R.id.overlay_hint_text;
    public static int guideline = R.id.overlay_guideline;
    public static int skipButton = R.id.overlay_skip_button;
    public static int pageImage = R.id.overlay_page_image;
    public static int faceButton = R.id.overlay_face_button;
}
