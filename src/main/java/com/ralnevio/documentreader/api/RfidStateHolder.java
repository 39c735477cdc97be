package com.ralnevio.documentreader.api;

/**
 * Process-wide RFID state kept in static fields; the class is never instantiated.
 */
abstract class RfidStateHolder {

    static boolean nfcReadingActive;
    static boolean nfcSessionOpen;

    // Pending state whose result code replaces the RFID result code of the next RFID read results
    static RfidState pendingRfidState;

    static class RfidState {
        int resultCode;
        boolean sessionActive;
        int readerStatus;
    }
}
