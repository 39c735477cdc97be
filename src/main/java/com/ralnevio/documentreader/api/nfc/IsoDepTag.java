/*
 * Adapts Android's IsoDep to IUniversalNfcTag. Each call goes straight to IsoDep, and IOException
 * is wrapped in UncheckedIOException, because the interface methods declare no checked exceptions.
 */
package com.ralnevio.documentreader.api.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The phone's ISO-DEP tag as an IUniversalNfcTag.
 */
public class IsoDepTag implements IUniversalNfcTag {
    private final IsoDep isoDep;

    public IsoDepTag(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void connect() {
        try {
            isoDep.connect();
        } catch (IOException e) {
            // The original IOException stays reachable through getCause.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int getTransceiveTimeout() {
        // IsoDep gives the timeout in milliseconds.
        return isoDep.getTimeout();
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        isoDep.setTimeout(timeout);
    }

    @Override
    public byte[] transceive(byte[] command) {
        try {
            // Returns the chip's raw response bytes, status word included.
            return isoDep.transceive(command);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
