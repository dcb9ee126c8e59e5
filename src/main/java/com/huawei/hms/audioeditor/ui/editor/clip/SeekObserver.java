/*
 * Stores each position posted to ClipViewModel as PlayController.currentTime. A posted -1 resets
 * it to 0 and leaves the seek flag unchanged.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import androidx.lifecycle.Observer;

class SeekObserver implements Observer {
    final PlayController owner;

    SeekObserver(PlayController owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        final Long seatTime = (Long) o;
        if (seatTime == -1L) {
            owner.currentTime = 0L;
        } else {
            owner.currentTime = seatTime;
            // the control view already shows the position when it started the seek itself
            if (!owner.assetViewModel.isSeekFromControl()) {
                owner.playControlView.updateProgress(seatTime);
            }
            // Cleared after every real position, so only the first update after a control seek is
            // skipped.
            owner.assetViewModel.setSeekFromControl(false);
        }
    }
}
