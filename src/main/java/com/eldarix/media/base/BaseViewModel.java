/*
 * Base of every screen's view model: an AndroidViewModel holding the Application, built through
 * ViewModels.create.
 */
package com.eldarix.media.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }
}
