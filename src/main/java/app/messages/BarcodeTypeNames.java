/*
 * Turns an integer barcode type code into a fixed text label through one static switch and holds
 * no state.
 */
package app.messages;

public abstract class BarcodeTypeNames {
    /**
     * Codes 0 to 19 each return one literal prefixed with bct_; for example, 14 returns bct_QRCODE
     * and 0 returns bct_unknown.
     */
    public static String getBarcodeTypeName(int code) {
        switch (code) {
            case 0:
                return "bct_unknown";
            case 1:
                return "bct_Code128";
            case 2:
                return "bct_Code39";
            case 3:
                return "bct_EAN8";
            case 4:
                return "bct_ITF";
            case 5:
                return "bct_PDF417";
            case 6:
                return "bct_STF";
            case 7:
                return "bct_MTF";
            case 8:
                return "bct_IATA";
            case 9:
                return "bct_CODABAR";
            case 10:
                return "bct_UPCA";
            case 11:
                return "bct_CODE93";
            case 12:
                return "bct_UPCE";
            case 13:
                return "bct_EAN13";
            case 14:
                return "bct_QRCODE";
            case 15:
                return "bct_AZTEC";
            case 16:
                return "bct_DATAMATRIX";
            case 17:
                return "bct_ALL_1D";
            case 18:
                return "bct_Code11";
            case 19:
                return "bct_JABCODE";
            // Negative codes and codes above 19 return an empty string rather than null, so the
            // result is never null; CheckNames instead returns null for unknown codes.
            default:
                return "";
        }
    }
}
