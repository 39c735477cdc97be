/*
 * A serializable pair of a command code and raw bytes, with public mutable fields.
 */
package com.ralnevio.common.http;

import java.io.Serializable;

/**
 * A request or response that travels in an intent extra between the data transceiver and a
 * reader screen.
 */
public class RequestResponseData implements Serializable {
    public int command;
    public byte[] data;
}
