/*
 * A functional interface, so a lambda can take the action code, the processing results and a
 * ReaderError.
 */
package callbacks;

import com.ralnevio.documentreader.api.ProcessingResults;

import errors.ReaderError;

@FunctionalInterface
public interface ProcessCallback {
    void onProcessingCompleted(int action, ProcessingResults results, ReaderError error);
}
