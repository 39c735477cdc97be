/*
 * Shared base for reader classes; the results field holds the latest ProcessingResults and screens
 * replace it directly.
 */
package core;

import com.ralnevio.documentreader.api.ProcessingResults;

/**
 * Holds the latest results the reader produced; the screens read and update them.
 */
public abstract class BaseReader {
    public ProcessingResults results;
}
