/*
 * Holds only the server address that results go to.
 */
package processing;

/**
 * Where finished results are sent for reprocessing.
 */
public class ReprocessingParams {
    public String serviceUrl;
}
