/*
 * Maps a check code from 0 to 8 to its fixed name string through one static switch.
 */
package app.messages;

public abstract class CheckNames {
    public static String getCheckName(int code) {
        switch (code) {
            case 0:
                return "glaresCheck";
            case 1:
                return "focusCheck";
            case 2:
                return "dpiThreshold";
            case 3:
                return "colornessCheck";
            case 4:
                return "IQC_Perspective";
            case 5:
                return "documentPosition";
            case 6:
                return "moireCheck";
            case 7:
                return "IQC_Portrait";
            case 8:
                return "IQC_Handwritten";
            // Unknown codes, such as 9 or -1, give null rather than an empty string, so results
            // need a null check before use.
            default:
                return null;
        }
    }
}
