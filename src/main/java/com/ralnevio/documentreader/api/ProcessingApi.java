package com.ralnevio.documentreader.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ImageInputData;

import callbacks.ProcessCallback;
import requests.ImageRequest;
import requests.SessionRequest;

/**
 * Subclass of DocumentReaderCore
 * Contains methods for recognition of data from different sources.
 */
public abstract class ProcessingApi extends DocumentReaderCore {

    /**
     * Recognizes data from the bitmap.
     *
     * @param bitmap   the customer supplied bitmap image for recognition
     * @param callback callback for receiving recognition results.
     */
    public void recognizeBitmap(Bitmap bitmap, final ProcessCallback callback) {
        // The server URL is read from the shared DocumentReaderImpl tracker, not from this
        // object's own getTracker(). The same builder pattern repeats for each input type below.
        ImageRequest request = new ImageRequest.Builder(DocumentReaderImpl.getInstance().getTracker().serverUrl)
            .setBitmap(bitmap)
            .build();
        recognize(request, callback);
    }

    public void recognizeBytes(byte[] bytes, ProcessCallback callback) {
        ImageRequest request = new ImageRequest.Builder(DocumentReaderImpl.getInstance().getTracker().serverUrl)
            .setBytes(bytes)
            .build();
        recognize(request, callback);
    }

    public void recognizeBitmaps(Bitmap[] bitmaps, ProcessCallback callback) {
        ImageRequest request = new ImageRequest.Builder(DocumentReaderImpl.getInstance().getTracker().serverUrl)
            .setBitmaps(bitmaps)
            .build();
        recognize(request, callback);
    }

    public void recognizeImageInputs(ImageInputData[] images, ProcessCallback callback) {
        ImageRequest request = new ImageRequest.Builder(DocumentReaderImpl.getInstance().getTracker().serverUrl)
            .setImageInputs(images)
            .build();
        recognize(request, callback);
    }

    /**
     * Unlike the image variants, the URL comes from this object's own getTracker(). The session
     * type is passed through unchanged, and the context goes along to
     * processInputData.
     */
    public void recognizeSession(Context context, int sessionType, ProcessCallback callback) {
        SessionRequest request = new SessionRequest.Builder(getTracker().getServerUrl())
                .setSessionType(sessionType)
                .build();
        processInputData(context, request, callback);
    }
}
