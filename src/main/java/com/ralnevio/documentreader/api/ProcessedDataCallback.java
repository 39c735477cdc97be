/*
 * Continues a database load once the core has initialized. If a core was received and a database
 * is set, it calls showScanner to start the download service for databaseId. A core without a
 * database reports success at once, and no core reports a 500 error.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import callbacks.ProgressCallback;
import errors.ReaderError;

class ProcessedDataCallback implements CoreProcessor.ResultCallback {
    Context context;
    String databaseId;
    ProgressCallback callback;
    DocumentReaderImpl reader;

    public ProcessedDataCallback(DocumentReaderImpl reader, Context context, String databaseId, ProgressCallback callback) {
        this.reader = reader;
        this.context = context;
        this.databaseId = databaseId;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean coreRecieved, boolean dbSet) {
        if (coreRecieved) {
            if (dbSet) {
                reader.showScanner(context, databaseId, callback);
            } else {
                callback.onResult(true, null);
            }
        } else {
            callback.onResult(false, new ReaderError(500, "Processed core data cannot be null"));
        }
    }
}
