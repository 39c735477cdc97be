/*
 * Checks that WltDecoderHelper.decodeWlt reaches the WLTDecoder in the test sources and passes
 * back its result unchanged, so "abc" gives "image:abc".
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WltDecoderHelperTest {
    @Test
    public void theOptionalDecoderIsFoundByName() {
        assertEquals("image:abc", WltDecoderHelper.decodeWlt("abc"));
    }
}
