/*
 * @Keep stops code shrinking from renaming or removing this class and its fields.
 */
package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A request from the native core and the answer to it (NativeWrapper's sender): a command and
 * its bytes.
 */
@Keep
public class RequestResponse {
    public int command;
    public byte[] data;
}
