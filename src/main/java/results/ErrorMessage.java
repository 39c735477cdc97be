/*
 * Immutable wrapper around one message string.
 */
package results;

/**
 * A message the database service sends back about a check.
 */
public class ErrorMessage {
    private final String message;

    private ErrorMessage(String message) {
        this.message = message;
    }

    /**
     * The only way to create one, as the constructor is private.
     */
    public static ErrorMessage fromMessage(String message) {
        return new ErrorMessage(message);
    }

    public String getMessage() {
        return message;
    }
}
