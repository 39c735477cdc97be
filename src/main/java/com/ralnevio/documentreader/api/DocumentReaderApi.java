/*
 * Declares the reader's entry points for an app: its initialisation state, the tracker, a session
 * start, and three ways to process a document, each reporting through a ProcessCallback.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import callbacks.ProcessCallback;
import config.Tracker;
import input.ScanInput;
import requests.ImageRequest;

/**
 * What the reader offers to an app.
 */
public interface DocumentReaderApi {
    boolean isInitialized();

    Tracker getTracker();

    void startSession();

    void startCameraScan(Context context, ScanInput data, ProcessCallback completion);

    void recognize(ImageRequest data, ProcessCallback completion);

    void processInputData(Context context, ImageRequest data, ProcessCallback callback);
}
