/*
 * Returns the application Context held by the DocumentReaderImpl singleton.
 */
package common;

import android.content.Context;

import com.ralnevio.documentreader.api.DocumentReaderImpl;

/**
 * The application context the reader was started with.
 */
public class AppContext {
    public static Context get() {
        return DocumentReaderImpl.getInstance().getContext();
    }
}
