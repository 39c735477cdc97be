/*
 * Loads a decoder class by name at runtime. If it is absent, null is returned. Otherwise its
 * decodeWTLtoImage method is called reflectively, and only a String result is passed back.
 */
package com.ralnevio.documentreader.api;

import java.lang.reflect.Method;

import logging.Logger2;

import reflection.ReflectionUtils;

abstract class WltDecoderHelper {

    protected static String decodeWlt(String wltDataBase64Encoded) {
        Class wltDec = null;
        try {
            wltDec = Class.forName("com.ralnevio.wltdecoder.WLTDecoder");
        } catch (ClassNotFoundException e) {
            Logger2.debug("WLTDecoder is absent. You should include WLTDecoder to your project.");
            return null;
        }

        Method method = ReflectionUtils.getMethod(wltDec, "decodeWTLtoImage", String.class);
        Object result = ReflectionUtils.invoke(wltDec, method, wltDataBase64Encoded);

        return (result instanceof String) ? (String) result : null;
    }
}
