/*
 * A chip can be found from its tag only after getTag has put it, under its id, in a map that all
 * tests share and nothing empties, so two chips with the same id replace each other. The IsoDep
 * shadow looks the chip up when the IsoDep is made, and transceive fails until connect has run.
 */
package nfcchip;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a document's contactless chip, for which the Robolectric host has no radio: an
 * ISO-DEP android.nfc.Tag whose commands reach this chip through the Robolectric shadow of IsoDep
 * below (use it with @Config(shadows = {StandInChip.ShadowTagTechnology.class,
 * StandInChip.ShadowIsoDep.class})). The chip answers the
 * ISO 7816-4 commands it gets: a SELECT of an application by name succeeds (9000) when the chip
 * holds that application and fails (6A82) otherwise, other instructions are not supported (6D00),
 * and a command shorter than its header has a wrong length (6700).
 */
public class StandInChip {
    private static final Map<String, StandInChip> CHIPS = new ConcurrentHashMap<>();

    private final byte[] id;
    private final List<byte[]> applications;

    public StandInChip(byte[] id, byte[]... applications) {
        this.id = id.clone();
        this.applications = Arrays.asList(applications);
    }

    /**
     * The tag the phone's NFC adapter reports when this chip comes into its field.
     */
    public Tag getTag() {
        CHIPS.put(Arrays.toString(id), this);
        return Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
    }

    public byte[] answer(byte[] command) {
        if (command == null || command.length < 4) {
            return new byte[]{0x67, 0x00};
        }
        if (command[1] != (byte) 0xA4 || command[2] != 0x04) {
            return new byte[]{0x6D, 0x00};
        }
        int length = command.length > 4 ? command[4] & 0xFF : 0;
        byte[] name = Arrays.copyOfRange(command, Math.min(5, command.length), Math.min(5 + length, command.length));
        for (byte[] application : applications) {
            if (Arrays.equals(application, name)) {
                return new byte[]{(byte) 0x90, 0x00};
            }
        }
        return new byte[]{0x6A, (byte) 0x82};
    }

    /**
     * The connection of a stand-in chip's tag; the parent of the IsoDep shadow.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class ShadowTagTechnology {
        private boolean connected;

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected void connect() {
            connected = true;
        }

        @Implementation
        protected void close() {
            connected = false;
        }
    }

    /**
     * IsoDep of a stand-in chip's tag: its commands go to the chip.
     */
    @Implements(IsoDep.class)
    public static class ShadowIsoDep extends ShadowTagTechnology {
        private StandInChip chip;
        private int timeout = 300;

        @Implementation
        protected void __constructor__(Tag tag) {
            chip = CHIPS.get(Arrays.toString(tag.getId()));
        }

        @Implementation
        protected byte[] transceive(byte[] data) throws IOException {
            if (chip == null || !isConnected()) {
                throw new IOException("The tag is not connected");
            }
            return chip.answer(data);
        }

        @Implementation
        protected int getTimeout() {
            return timeout;
        }

        @Implementation
        protected void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
