/*
 * Sends one command from the native side and returns its answer by one of two paths. A tag in
 * nfcTag answers directly on the calling thread. Without a tag, the request goes out as a
 * broadcast within the app. The calling thread then blocks on a latch registered in
 * RequestRegistry under a fresh UUID. Afterwards the answer is read back from the registry under
 * that UUID.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.Intent;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.core.RequestResponse;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

import rfid.CertificateRequester;
import rfid.NfcResultCallback;

/**
 * What the native core sends its requests through. With a chip connected the request goes to
 * the chip; otherwise it is broadcast to the open reader screen, and the answer that screen puts
 * into RequestRegistry under the request's hash is returned.
 */
public class UniversalDataTransceiver {
    public IUniversalNfcTag nfcTag;
    public CertificateRequester certificateRequester;
    public NfcResultCallback statusListener;

    public UniversalDataTransceiver() {
    }

    /**
     * Called by the native wrapper through reflection with a RequestResponse; returns the answer,
     * or null when none came.
     */
    public Object send(Object request) {
        // Anything other than a RequestResponse fails here with a ClassCastException.
        RequestResponse outgoing = (RequestResponse) request;
        RequestResponse answer = new RequestResponse();
        answer.command = outgoing.command;
        // The field is read once into a local, so a change to it during the call cannot switch
        // paths halfway.
        IUniversalNfcTag tag = nfcTag;
        if (tag != null) {
            answer.data = tag.transceive(outgoing.data);
            return answer;
        }
        Context context = DocumentReaderImpl.getInstance().getContext();
        if (context == null) {
            return null;
        }
        String hash = UUID.randomUUID().toString();
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is registered before the broadcast, so an answer that arrives at once still
        // finds it.
        RequestRegistry.getInstance().register(latch, hash);
        RequestResponseData data = new RequestResponseData();
        data.command = outgoing.command;
        data.data = outgoing.data;
        Intent intent = new Intent(UniversalDataTransceiver.class.getCanonicalName());
        // Delivery is limited to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("UDT_ExtraParam", data);
        intent.putExtra("UDT_ExtraParam_Sync", true);
        intent.putExtra("UDT_ExtraParam_Hash", hash);
        context.sendBroadcast(intent);
        try {
            // The wait is at most 15 seconds. After a timeout, any answer already stored is still
            // used.
            if (!latch.await(15000, TimeUnit.MILLISECONDS)) {
                Logger2.warning("No answer to request " + hash);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then goes on to read whatever answer was stored.
            Thread.currentThread().interrupt();
        }
        RequestResponseData response = RequestRegistry.getInstance().getResponse(hash);
        // Both entries are removed on every outcome, so no hash stays in the registry after the
        // call.
        RequestRegistry.getInstance().removeLatch(hash);
        RequestRegistry.getInstance().removeResponse(hash);
        if (response == null || response.data == null) {
            return null;
        }
        // A received answer replaces the request's command with the responder's.
        answer.command = response.command;
        answer.data = response.data;
        return answer;
    }
}
