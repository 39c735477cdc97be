/*
 * Loads the native library once and exposes its functions through public capitalised methods, most
 * of which just forward to private native ones. initNativeWrapper must run first. It creates the
 * single instance, and if loading the library throws, it sets the instance back to null, so
 * getNativeWrapper keeps returning null and a later call tries again. The image and process
 * wrappers catch failures from native code, print them and return null instead of throwing.
 * SetSender hands native code a RequestResponseTransceiver, whose send method is resolved on the
 * caller's object by reflection at every call.
 */
package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import corelog.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class NativeWrapper {
    /**
     * Set only by initNativeWrapper, and left null when the library failed to load.
     */
    private static NativeWrapper instance;

    private final String DEBUG = "NativeWrapper";

    public NativeWrapper() {
    }

    /**
     * Invokes callback on object with params. An access failure or an exception thrown inside the
     * callback is logged and becomes a null result, the same value a callback returning null would
     * give.
     */
    private Object executeCallback(Object object, Method callback, Object... params) {
        try {
            return callback.invoke(object, params);
        } catch (IllegalAccessException e) {
            Logger.log(DEBUG, "callback method has not been called: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.log(DEBUG, "callback method has not been called: " + e.getMessage());
        }
        return null;
    }

    /**
     * Looks the method up on the object's runtime class by name and exact parameter types.
     * getDeclaredMethod finds only methods declared on that class itself, not inherited ones. A
     * failed lookup is rethrown as a NullPointerException with a message rather than returned as
     * null.
     */
    private Method getExecutionCallbackMethod(Object object, String methodName, Class<?>... paramTypes) {
        try {
            return Class.forName(object.getClass().getName()).getDeclaredMethod(methodName, paramTypes);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Make sure that class '" + object.getClass().getName() + "' is exist");
        } catch (NoSuchMethodException e) {
            throw new NullPointerException("Make sure that called method '" + methodName + "' is implemented");
        }
    }

    // Called from native code; forwards each request to the callback object's "send" method by reflection
    @Keep
    private class RequestResponseTransceiver {
        Object callback;

        RequestResponseTransceiver(Object object) {
            callback = object;
        }

        /**
         * Looks up send(Object) again on every call, so the callback object must declare a send
         * method taking exactly Object. The return value is cast to RequestResponse, so any other
         * type throws ClassCastException here, and a logged invoke failure yields null.
         */
        RequestResponse send(RequestResponse request) {
            return (RequestResponse) executeCallback(callback,
                    getExecutionCallbackMethod(callback, "send", Object.class), request);
        }
    }

    static public NativeWrapper getNativeWrapper() {
        return instance;
    }

    /**
     * Catches Throwable because a missing or incompatible library surfaces as
     * UnsatisfiedLinkError, an Error rather than an Exception. It returns false so the caller can
     * drop the instance.
     */
    private boolean init() {
        try {
            System.loadLibrary("AndroidSdk");
            Logger.log(DEBUG, "Native wrapper created v.6.9.9548");
            return true;
        } catch (Throwable e) {
            Logger.log(DEBUG, "NativeWrapper creating failed!");
            e.printStackTrace();
            return false;
        }
    }

    static public NativeWrapper initNativeWrapper() {
        if (instance == null) {
            instance = new NativeWrapper();
            // A failed load is not cached: instance goes back to null, so the next call loads the
            // library again.
            if (!instance.init()) {
                instance = null;
            }
        }

        return instance;
    }


    private native void addPKDCertificates(PKDCertificate[] certificate);


    public void AddPKDCertificates(PKDCertificate[] certificates) {
        addPKDCertificates(certificates);
    }

    private native void clearPKDCertificates();


    public void ClearPKDCertificates() {
        clearPKDCertificates();
    }

    static private native Bitmap[] getDocumentImages(Context context);


    /**
     * Only Exception is caught here, so an Error from native code still propagates. The Process
     * methods below catch Throwable instead.
     */
    public Bitmap[] GetDocumentImages(Context context) {
        try {
            return getDocumentImages(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    static private native Bitmap getImageResults(Context context);


    public Bitmap GetImageResults(Context context) {
        try {
            return getImageResults(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static private native ImageResult[] getRichDocumentImages(Context context);


    public ImageResult[] GetRichDocumentImages(Context context) {
        try {
            return getRichDocumentImages(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static private native String process(Context context, int action, byte[] other, String setID);


    /**
     * Logs the action code and returns null on any Throwable, so a null result may mean the native
     * call failed.
     */
    public String Process(Context context, int action, byte[] other, String setID) {
        try {
            return process(context, action, other, setID);
        } catch (Throwable e) {
            Logger.log(DEBUG, "Failed on command:" + action);
            e.printStackTrace();
            return null;
        }
    }

    static private native String processImgContainer(Context context, int action, ImageResult[] imgArr, String setID, byte[] other);

    /**
     * Overload for image-container input. Note that setID comes before other here, the reverse of
     * the byte-array overload.
     */
    public String Process(Context context, int action, ImageResult[] imgArr, String setID, byte[] other) {
        try {
            return processImgContainer(context, action, imgArr, setID, other);
        } catch (Throwable e) {
            Logger.log(DEBUG, "Failed on command:" + action);
            e.printStackTrace();
            return null;
        }
    }

    private native void setSender(RequestResponseTransceiver processor);

    /**
     * The object is not checked here; a missing send method only shows up as a
     * NullPointerException when native code first sends a request.
     */
    public void SetSender(Object object) {
        setSender(new RequestResponseTransceiver(object));
    }

    private native String readRfid(String accessKey);

    public String ReadRFID(String accessKey) {
        return readRfid(accessKey);
    }

    /**
     * Assigns a class-wide Logger flag, so it changes logging for every Logger user, not just this
     * wrapper.
     */
    public void setEnableLogs(boolean enable) {
        Logger.enabled = enable;
    }
}
