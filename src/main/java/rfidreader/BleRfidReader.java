/*
 * Adapts a BLE card reader to the chip interface by turning each transceive into a send followed
 * by a blocking wait. Answers arrive on the BLE listener and reach the waiting caller through a
 * blocking queue; connect must run first so that the listener is registered, and
 * handleCardStatusChange releases a pending wait.
 */
package rfidreader;

import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import listeners.BleListener;

/**
 * The card on a BLE reader as a chip the reader talks to: each command goes to the reader as an
 * APDU and the call waits for the reader's answer.
 */
public class BleRfidReader implements IUniversalNfcTag {
    /**
     * A sentinel compared by identity, so an empty answer from the card is not mistaken for it.
     */
    private static final byte[] NO_ANSWER = new byte[0];

    private final BLEWrapper bleWrapper;
    private final BlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
    private int transceiveTimeout = 5000;
    private final BleListener listener = new BleListener() {
        @Override
        public void onReceivedAPDUResponse(byte[] response) {
            answers.offer(response);
        }
    };

    public BleRfidReader(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    @Override
    public void connect() {
        if (!bleWrapper.isConnected()) {
            throw new UncheckedIOException(new IOException("The reader is not connected"));
        }
        bleWrapper.addCallback(listener);
    }

    @Override
    public int getTransceiveTimeout() {
        return transceiveTimeout;
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        transceiveTimeout = timeout;
    }

    @Override
    public byte[] transceive(byte[] command) {
        // Drops stale answers and any sentinel left by a card change while no command was waiting.
        answers.clear();
        bleWrapper.sendApdu(command);
        byte[] answer;
        try {
            // Waits up to transceiveTimeout milliseconds, 5000 by default; a timeout of 0 or less
            // returns at once.
            answer = answers.poll(transceiveTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and treats the interrupt like a missing answer.
            Thread.currentThread().interrupt();
            answer = null;
        }
        if (answer == null || answer == NO_ANSWER) {
            throw new UncheckedIOException(new IOException("The card did not answer"));
        }
        return answer;
    }

    /**
     * The card was taken off or changed: a command waiting for its answer fails at once.
     */
    public void handleCardStatusChange() {
        answers.offer(NO_ANSWER);
    }
}
