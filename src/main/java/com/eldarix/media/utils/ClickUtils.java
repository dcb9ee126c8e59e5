/*
 * Debounces taps by comparing SystemClock.elapsedRealtime with one shared timestamp. A call inside
 * the window returns true and leaves the timestamp alone; any other call records the time and
 * returns false.
 */
package com.eldarix.media.utils;

import android.os.SystemClock;

/**
 * 防抖快速点击，防止点击透传
 */
public class ClickUtils {

    /**
     * Shared by both methods, so an accepted normal click also starts the back-click window.
     */
    private static long mLastClickTime;

    private static final int SPACE_TIME = 500;


    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - mLastClickTime <= SPACE_TIME) {
            return true;
        } else {
            mLastClickTime = time;
            return false;
        }
    }

    public static boolean isFastDoubleBackClick() {
        long time = SystemClock.elapsedRealtime();
        // The window is 2000 ms. With the last accepted call at 1000, a call at 2900 returns true
        // and a call at 3100 returns false.
        if (time - mLastClickTime <= SPACE_TIME * 4) {
            return true;
        } else {
            mLastClickTime = time;
            return false;
        }
    }


}
