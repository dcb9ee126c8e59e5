/*
 * Shows a short toast with the application context, always on the main thread. Called there, it
 * shows at once; from any other thread it is posted to the main looper through MAIN and appears
 * later.
 */
package com.eldarix.media.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eldarix.media.App;

public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Callable from any thread: SDK and background callbacks toast too. */
    public static void showToast(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
