/*
 * Mutable holder for a byte buffer, an offset and a limit, a FrameParams handle and a sequence
 * number, with plain getters and setters.
 */
package com.ralnevio.documentreader.api;

import params.FrameParams;

import java.nio.ByteBuffer;

/**
 * Only classes in this package can construct it; buffer and handle start null and the ints start
 * at zero until set, and no setter checks one field against another.
 */
class ReadState {
    private ByteBuffer buffer;
    private int offset;
    private int limit;
    private FrameParams handle;
    private int sequence;

    ReadState() {
    }

    public int getLimit() {
        return this.limit;
    }

    public int getOffset() {
        return this.offset;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    public FrameParams getHandle() {
        return this.handle;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBuffer(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    public void setHandle(FrameParams frameHandle) {
        this.handle = frameHandle;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
