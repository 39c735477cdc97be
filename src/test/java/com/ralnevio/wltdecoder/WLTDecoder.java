/*
 * Test decoder whose decodeWTLtoImage puts "image:" in front of its input, so a caller can see
 * that its output passed through.
 */
package com.ralnevio.wltdecoder;

/**
 * An app's optional decoder, as the reader looks it up by name.
 */
public class WLTDecoder {
    public static String decodeWTLtoImage(String data) {
        return "image:" + data;
    }
}
