/*
 * A singleton facade over NativeWrapper. createInstance loads the native side and stores the
 * instance, getInstance and getCore return it, and release clears it. Every call goes straight to
 * a NativeWrapper method, using AppContext wherever no context is passed in.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.core.ImageResult;
import com.ralnevio.core.NativeWrapper;

import common.AppContext;

import java.lang.reflect.Array;
import java.util.List;

/**
 * The reader's side of the native core: each call goes to the matching NativeWrapper method.
 * There is one instance while the native library is loaded.
 */
public class CoreWrapper {
    /**
     * Null until createInstance succeeds and again after release or a failed load, so callers of
     * getInstance must handle null.
     */
    private static CoreWrapper instance;
    private final NativeWrapper nativeWrapper;

    private CoreWrapper(NativeWrapper nativeWrapper) {
        this.nativeWrapper = nativeWrapper;
    }

    /**
     * Null when the native library cannot be loaded.
     */
    static CoreWrapper createInstance() {
        NativeWrapper nativeWrapper = NativeWrapper.initNativeWrapper();
        // A failed load also overwrites any earlier instance with null.
        instance = nativeWrapper == null ? null : new CoreWrapper(nativeWrapper);
        return instance;
    }

    public static CoreWrapper getInstance() {
        return instance;
    }

    static CoreWrapper getCore() {
        return getInstance();
    }

    String initialize(Context context, int command, byte[] resource, String request) {
        return nativeWrapper.Process(context, command, resource, request);
    }

    String processData(int command, byte[] data, String params) {
        return nativeWrapper.Process(AppContext.get(), command, data, params);
    }

    String processImageData(int command, CoreImageData[] coreImages, String params) {
        // Array.newInstance gives the array the runtime type of getResultClass(), so the cast
        // below succeeds only when that class is ImageResult or a subtype of it.
        Object imageResults = Array.newInstance(CoreImageData.getResultClass(), coreImages.length);
        for (int i = 0; i < coreImages.length; i++) {
            Array.set(imageResults, i, coreImages[i].toImageResult());
        }
        return nativeWrapper.Process(AppContext.get(), command, (ImageResult[]) imageResults, params, null);
    }

    String getResults(String params) {
        return nativeWrapper.ReadRFID(params);
    }

    void setTransceiver(UniversalDataTransceiver transceiver) {
        nativeWrapper.SetSender(transceiver);
    }

    void setLogsEnabled(boolean enabled) {
        nativeWrapper.setEnableLogs(enabled);
    }

    /**
     * The core reads no pending images from this side, so nothing is kept.
     */
    void setImages(List images) {
    }

    void release() {
        // Only the static reference is dropped; nothing is called on nativeWrapper.
        instance = null;
    }
}
