package com.ralnevio.documentreader.api;

/**
 * Defaults: acceptFrames is on; every other flag is off. Null ReadState fields mean no frame is
 * stored in that slot.
 */
class ScanOptions {
    boolean useCamera = false;
    boolean uvStarted;
    boolean uvStopping;
    boolean whiteReady;
    boolean captureStarted;
    boolean frameProcessed;
    boolean acceptFrames = true;

    int level;
    boolean serialInProgress;
    boolean forced;

    ReadState currentFrame = null;
    ReadState lastFrame = null;
    ReadState baseFrame = null;
    ReadState uvFrame1 = null;
    ReadState uvFrame2 = null;
    ReadState whiteFrame = null;
    ReadState extraFrame = null;
    ReadState irLeftFrame = null;
    ReadState irFullFrame = null;
}
