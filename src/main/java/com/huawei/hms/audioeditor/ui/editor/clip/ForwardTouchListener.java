/*
 * Turns a press on the forward button into repeated seeks. ACTION_DOWN creates a fresh Handler and
 * schedules a ForwardSeekRunnable after 100 ms, and release or cancel removes it. When controls
 * are disabled, any pending repeat is removed and the touch is ignored.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ForwardTouchListener implements View.OnTouchListener {
    final DefaultPlayControlView view;

    ForwardTouchListener(DefaultPlayControlView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!view.controlEnabled) {
            if (view.forwardHandler != null) {
                view.forwardHandler.removeCallbacks(view.forwardRunnable);
            }
            return false;
        }
        this.view.prepareSeek();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.forwardHandler = new Handler();
                view.forwardRunnable = new ForwardSeekRunnable(this);
                view.forwardHandler.postDelayed(view.forwardRunnable, 100L);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL both stop the repeat.
                view.forwardHandler.removeCallbacks(view.forwardRunnable);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own press and click handling
        // still runs.
        return false;
    }
}
