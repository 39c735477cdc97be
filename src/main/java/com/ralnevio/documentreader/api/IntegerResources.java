/*
 * Public static integer resource IDs. RfidActivity passes RETRY_DELAY and ANIMATION_DURATION to
 * getResources().getInteger to get the retry delay and the card fade-in time.
 */
package com.ralnevio.documentreader.api;

public abstract class IntegerResources {
    public static int DELAY_SHORT = 2131361813;
    public static int DELAY_MEDIUM = 2131361815;
    public static int RETRY_DELAY = 2131361816;
    public static int ANIMATION_DURATION = 2131361817;
    public static int animationDuration = R.integer.capture_animation_duration;
    public static int cardAnimationDuration = R.integer.overlay_card_animation_duration;
    public static int fadeDuration = R.integer.overlay_fade_duration;
    public static int cameraDistance = R.integer.overlay_camera_distance;
}
