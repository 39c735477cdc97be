/*
 * Card-flip animator resource ids, in public non-final static fields that callers may reassign.
 */
package com.ralnevio.documentreader.api;

/**
 * Animators of the capture overlay's next-page card flip.
 */
public abstract class Animators {
    public static int cardFlipFront = R.animator.overlay_card_flip_front;
    public static int cardFlipBack = R.animator.overlay_card_flip_back;
}
