/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and the one-argument forms use the shared tag.
 */
package com.eldarix.media.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "eldarix";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
