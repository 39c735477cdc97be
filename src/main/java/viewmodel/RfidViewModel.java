/*
 * Holds the RFID screen's state as LiveData and runs one chip read at a time. startReading marks
 * the read as running, arms a timeout on the main looper and hands the tag to the reader's
 * recognizeNfcTag, whose callback is posted back to the main thread into onReadFinished. That
 * method cancels the timeout, sets progress to 100, clears the running flag and publishes the
 * message and results. The screen observes the getters, while reset and onCleared tidy up
 * afterwards.
 */
package viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.documentreader.api.DocumentReaderImpl;
import com.ralnevio.documentreader.api.ProcessingResults;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import errors.ReaderError;

import results.ProgressEvent;

import rfid.NfcRequest;

/**
 * Runs the RFID screen's chip read through the reader's own NFC path and keeps what the screen
 * shows: whether a read runs, a message, the progress, the results, commands and the timeout.
 */
public class RfidViewModel extends AndroidViewModel {
    /** A read that gives no result within this time ends with the timeout. */
    public static final long READ_TIMEOUT_MILLIS = 30000;

    /**
     * Starts as false so the first startReading is not refused; it also serves as the guard
     * against a second read.
     */
    private final MutableLiveData<Boolean> processingState = new MutableLiveData<>(false);
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<ProgressEvent> progress = new MutableLiveData<>();
    private final MutableLiveData<ProcessingResults> results = new MutableLiveData<>();
    private final MutableLiveData<RfidCommand> commands = new MutableLiveData<>();
    /**
     * A null value is set, so observers react to the event itself rather than to a payload.
     */
    private final MutableLiveData<Void> timeout = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When this runs, only the timeout stream fires; the running flag and the results are left as
     * they are.
     */
    private final Runnable timeoutRunnable = () -> timeout.setValue(null);
    private IUniversalNfcTag tag;

    public RfidViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getProcessingState() {
        return processingState;
    }

    public LiveData<String> getMessage() {
        return message;
    }

    public LiveData<ProgressEvent> getProgress() {
        return progress;
    }

    public LiveData<ProcessingResults> getResults() {
        return results;
    }

    public LiveData<RfidCommand> getCommands() {
        return commands;
    }

    public LiveData<Void> getTimeout() {
        return timeout;
    }

    public IUniversalNfcTag getTag() {
        return tag;
    }

    public void setTag(IUniversalNfcTag tag) {
        this.tag = tag;
    }

    /**
     * Starts reading the chip unless a read already runs. The outcome comes back on the main
     * thread as the results, or as a message when the read failed without any.
     */
    public void startReading(IUniversalNfcTag tag, int readMode) {
        // With no tag, or with a read already running, the call does nothing and posts no message.
        if (tag == null || Boolean.TRUE.equals(processingState.getValue())) {
            return;
        }
        this.tag = tag;
        processingState.setValue(true);
        progress.setValue(new ProgressEvent(0));
        // Armed before the read starts, so a callback that never comes still ends in the timeout
        // after 30 s.
        mainHandler.postDelayed(timeoutRunnable, READ_TIMEOUT_MILLIS);
        // The callback may come on another thread; posting it keeps every setValue on the main
        // thread, where LiveData requires it.
        NfcRequest request = (action, readResults, error) -> mainHandler.post(() -> onReadFinished(readResults, error));
        DocumentReaderImpl.getInstance().recognizeNfcTag(tag, request, null);
    }

    private void onReadFinished(ProcessingResults readResults, ReaderError error) {
        mainHandler.removeCallbacks(timeoutRunnable);
        progress.setValue(new ProgressEvent(100));
        processingState.setValue(false);
        if (error != null) {
            message.setValue(error.getMessage());
        }
        // Set even when null, so a failed read with no results still reaches results observers
        // after the message.
        results.setValue(readResults);
    }

    /**
     * Clears the last results and the processing state, so nothing is replayed to the screen.
     */
    public void reset() {
        results.setValue(null);
        processingState.setValue(false);
    }

    @Override
    protected void onCleared() {
        // Drops a pending timeout so it cannot fire after the view model is gone.
        mainHandler.removeCallbacks(timeoutRunnable);
    }
}
