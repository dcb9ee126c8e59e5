/*
 * Adds no state or behaviour to BaseViewModel; it only passes the Application on to the
 * superclass.
 */
package com.eldarix.media.ui.viewmodel;

import android.app.Application;

import com.eldarix.media.base.BaseViewModel;

public class EmptyViewModel extends BaseViewModel {

    public EmptyViewModel(Application application) {
        super(application);
    }
}
