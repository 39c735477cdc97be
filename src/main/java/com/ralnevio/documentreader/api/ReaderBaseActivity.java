/*
 * Base for reader screens that listen to event-bus intents. On top of the superclass's actions it
 * subscribes to scan completion and to data-transfer events. Scan completion is handled on the
 * delivering thread, while each data transfer is handed to onDataReceived on a new thread.
 * onCreate stops the screen when the reader is neither initialized nor licensed.
 */
package com.ralnevio.documentreader.api;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import com.ralnevio.common.http.RequestResponseData;

import config.ScanCompleteEvent;

import errors.ReaderError;

import java.util.HashSet;
import java.util.Set;

import logging.Logger2;

abstract class ReaderBaseActivity extends BaseActivity {
    /**
     * Set in onCreate when checkInitialized fails, so subclasses can see that the screen is
     * already finishing.
     */
    protected boolean startBlocked = false;

    /**
     * @return - the superclass's event bus actions plus the ones handled here
     */
    @Override
    protected Set getActions() {
        Set actions = new HashSet(super.getActions());
        actions.add(ScanCompleteEvent.class.getCanonicalName());
        actions.add(UniversalDataTransceiver.class.getCanonicalName());
        return actions;
    }

    @Override
    public void onAction(Intent intent) {
        // The superclass handles the intent first, including a null one.
        super.onAction(intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals(ScanCompleteEvent.class.getCanonicalName())) {
            onScanComplete();
        } else if (action.equals(UniversalDataTransceiver.class.getCanonicalName())) {
            RequestResponseData requestData = (RequestResponseData) intent.getSerializableExtra("UDT_ExtraParam");
            boolean sync = intent.getBooleanExtra("UDT_ExtraParam_Sync", false);
            String hash = intent.getStringExtra("UDT_ExtraParam_Hash");
            // Runs each received transfer on its own new thread, so onDataReceived must not touch
            // views directly.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onDataReceived(requestData, sync, hash);
                }
            }).start();
        }
    }

    public abstract void onScanComplete();
    public abstract void onDataReceived(RequestResponseData requestData, boolean sync, String hash);

    /**
     * Fails only when the reader is both uninitialized and without a license. In that case the
     * screen is finished with action 4 and ReaderError 500.
     */
    protected boolean checkInitialized() {
        if (!DocumentReaderImpl.getInstance().isInitialized() && !ScanPolicy.hasLicense()) {
            Logger2.warning("Document reader is not ready");
            DocumentReaderImpl.getInstance().finishActivity(this,
                    4,
                    new ReaderError(500, "Initialization has not performed yet, or it passed with an error"));
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkInitialized()) {
            Logger2.warning("Don't allow to start activity");
            startBlocked = true;
            finish();
        }
        if (DocumentReaderImpl.getInstance().getActivityReference() != null) {
            android.support.v4.media.session.b_2.a(DocumentReaderImpl.getInstance().getActivityReference().get());
        }
    }

}
