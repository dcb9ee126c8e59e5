/*
 * Stores each loop flag posted to ClipViewModel in PlayController, where the stop and finish
 * callbacks read it, and shows it on the control view.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

class LoopObserver implements Observer {
    final PlayController owner;

    LoopObserver(PlayController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        owner.loopEnabled = (Boolean) o;
        owner.playControlView.setLoopEnabled(owner.loopEnabled);
    }
}
