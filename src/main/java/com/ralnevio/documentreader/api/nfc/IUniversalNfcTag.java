/*
 * Minimal chip interface the reader talks through: connect once, then exchange command and
 * response bytes, with an adjustable timeout for each exchange.
 */
package com.ralnevio.documentreader.api.nfc;

/**
 * A chip the reader talks to: connected once, then sent commands.
 */
public interface IUniversalNfcTag {
    void connect();

    int getTransceiveTimeout();

    void setTransceiveTimeout(int timeout);

    byte[] transceive(byte[] command);
}
