/*
 * Turns a press on the rewind button into repeated backward seeks. ACTION_DOWN creates a fresh
 * Handler and schedules a RewindSeekRunnable after 100 ms, and release or cancel removes it. When
 * controls are disabled, any pending repeat is removed and the touch is ignored.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RewindTouchListener implements View.OnTouchListener {
    final DefaultPlayControlView view;

    RewindTouchListener(DefaultPlayControlView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!view.controlEnabled) {
            if (view.rewindHandler != null) {
                view.rewindHandler.removeCallbacks(view.rewindRunnable);
            }
            return false;
        }
        this.view.prepareSeek();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.rewindHandler = new Handler();
                view.rewindRunnable = new RewindSeekRunnable(this);
                view.rewindHandler.postDelayed(view.rewindRunnable, 100L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL both stop the repeat.
                view.rewindHandler.removeCallbacks(view.rewindRunnable);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still runs.
        return false;
    }
}
