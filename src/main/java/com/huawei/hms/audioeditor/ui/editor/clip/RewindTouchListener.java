package com.huawei.hms.audioeditor.ui.editor.clip;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts repeated backward seeking on press and stops it on release.
 */
class RewindTouchListener implements View.OnTouchListener {
    final DefaultPlayControlView view;

    RewindTouchListener(DefaultPlayControlView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!view.controlEnabled) {
            return false;
        }
        this.view.prepareSeek();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new Handler is made on every press; the first step runs after 100 ms.
                view.rewindHandler = new Handler();
                view.rewindRunnable = new RewindSeekRunnable(this);
                view.rewindHandler.postDelayed(view.rewindRunnable, 100L);
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP stops the repeat; ACTION_CANCEL does not remove the callback.
                view.rewindHandler.removeCallbacks(view.rewindRunnable);
                break;
        }
        return false;
    }
}
