/*
 * Reflection helpers for the base screens. create finds the view-model class and asks a
 * ViewModelProvider for it, and hasSubscribers decides whether EventBus registration is possible.
 */
package com.eldarix.media.base;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Creates the screen's view model from the type argument its class gives the base class. */
final class ViewModels {

    private ViewModels() {
    }

    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> VM create(Object screen, ViewModelStoreOwner owner, Application application) {
        Class<?> cls = screen.getClass();
        // Walks up from the concrete class. For example, ReverseAudioActivity's generic superclass
        // BaseActivity<EditViewModel> yields EditViewModel on the first step.
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Only the first type argument is checked. A type variable instead of a class is
                // skipped, and the walk continues upward.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                    // ViewModelProvider returns the instance already in owner's store when there
                    // is one, so a recreated screen keeps its view model.
                    return (VM) new ViewModelProvider(owner,
                            ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get((Class<VM>) arg);
                }
            }
            cls = cls.getSuperclass();
        }
        // Reached when no superclass names a BaseViewModel subclass, and the caller then gets
        // null.
        return null;
    }

    /** Whether the screen has EventBus @Subscribe methods of its own. */
    static boolean hasSubscribers(Object screen) {
        // Stops at framework classes. Names starting with "android" also cover androidx, so only
        // the app's own classes are scanned.
        for (Class<?> cls = screen.getClass(); cls != null && !cls.getName().startsWith("android"); cls = cls.getSuperclass()) {
            for (java.lang.reflect.Method m : cls.getDeclaredMethods()) {
                if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
