/*
 * Runs while the rewind button is held: each run seeks backward from the view's current progress,
 * then reposts itself on the same handler 100 ms later until RewindTouchListener removes it.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

class RewindSeekRunnable implements Runnable {
    final RewindTouchListener owner;

    RewindSeekRunnable(RewindTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DefaultPlayControlView.OnControlListener listener = owner.view.controlListener;
        long position = owner.view.currentProgress;
        ((PlayControlListener) listener).seekBackward(position);
        owner.view.rewindHandler.postDelayed(this, 100L);
    }
}
