/*
 * Builds an RfidViewModel from the stored Application for ViewModelProvider, whatever class is
 * asked for.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the RFID screen's view model for the app.
 */
public class RfidViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public RfidViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Class.cast throws ClassCastException when modelClass is neither RfidViewModel nor a
        // supertype of it.
        return modelClass.cast(new RfidViewModel(application));
    }
}
