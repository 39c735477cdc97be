/*
 * Carries a numeric code beside the usual exception message or cause.
 */
package errors;

/**
 * The one error type the reader reports: a code and a message.
 */
public class ReaderError extends Exception {
    private int code;

    public ReaderError(int code) {
        this.code = code;
    }

    public ReaderError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * With only a message, code stays 0, as it does with the cause-only constructor.
     */
    public ReaderError(String message) {
        super(message);
    }

    public ReaderError(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }
}
