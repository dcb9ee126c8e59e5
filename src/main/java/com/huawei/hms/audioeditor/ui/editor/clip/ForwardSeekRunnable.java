/*
 * Runs while the forward button is held: each run seeks forward from the view's current progress,
 * then reposts itself on the same handler 100 ms later until ForwardTouchListener removes it.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

class ForwardSeekRunnable implements Runnable {
    final ForwardTouchListener owner;

    ForwardSeekRunnable(ForwardTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DefaultPlayControlView.OnControlListener listener = owner.view.controlListener;
        long position = owner.view.currentProgress;
        ((PlayControlListener) listener).seekForward(position);
        owner.view.forwardHandler.postDelayed(this, 100L);
    }
}
