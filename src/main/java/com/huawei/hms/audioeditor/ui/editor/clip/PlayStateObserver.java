/*
 * Pushes each playing flag posted to ClipViewModel into the control view, so its button tracks
 * playback.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

class PlayStateObserver implements Observer {
    final PlayController owner;

    PlayStateObserver(PlayController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        owner.playControlView.setPlaying((Boolean) o);
    }
}
