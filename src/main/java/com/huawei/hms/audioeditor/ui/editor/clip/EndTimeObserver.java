/*
 * Copies each end time posted to ClipViewModel into PlayController.endTime, which limits forward
 * seeks and the span played.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

class EndTimeObserver implements Observer {
    final PlayController owner;

    EndTimeObserver(PlayController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object endTime) {
        owner.endTime = (Long) endTime;
    }
}
