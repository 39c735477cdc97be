package com.ralnevio.documentreader.api;

/**
 * Defaults: NFC, RFID and barcode are on; camera, MRZ, OCR and UV are off. Null ReadState fields
 * mean no per-source options are set.
 */
class ScanOptions {
    boolean useCamera = false;
    boolean useNfc = true;
    boolean useRfid = true;
    boolean useBarcode = true;
    boolean useMrz = false;
    boolean useOcr = false;
    boolean useUv = false;

    int level;
    boolean enabled;
    boolean forced;

    ReadState pageOptions = null;
    ReadState frontOptions = null;
    ReadState backOptions = null;
    ReadState rfidOptions = null;
    ReadState barcodeOptions = null;
    ReadState mrzOptions = null;
    ReadState photoOptions = null;
    ReadState ocrOptions = null;
    ReadState uvOptions = null;
}
