/*
 * Handles play, seek-forward and seek-backward actions from the control view by working directly
 * on PlayController's shared fields. Toggling play first fits the position into the selected
 * asset's span, then either plays the timeline from that position to endTime or pauses through the
 * activity, and finally posts the new state. Each seek moves the position by PLAY_OFFSET, clamps
 * it, updates view and timeline, and posts a non-playing state.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.ui.viewmodel.DisplayUtils;

class PlayControlListener implements DefaultPlayControlView.OnControlListener {
    final PlayController controller;

    PlayControlListener(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayToggled(boolean isPlaying) {
        HuaweiAudioEditor audioEditor = controller.editor;
        if (audioEditor == null) {
            return;
        }
        controller.playing = isPlaying;
        // Finds the selected asset by UUID. On a match, endTime becomes its end, and a position
        // outside its start-to-end span moves to its start. Without a match, both fields keep
        // their values.
        for (int i = 0; i < controller.assetViewModel.getAudioAssets().size(); i++) {
            if (controller.assetViewModel.getAudioAssets().get(i).getUuid().equals(controller.assetViewModel.getSelectedUuid().getValue())) {
                controller.endTime = controller.assetViewModel.getAudioAssets().get(i).getEndTime();
                if (controller.currentTime < controller.assetViewModel.getAudioAssets().get(i).getStartTime()
                        || controller.currentTime > controller.endTime) {
                    controller.currentTime = controller.assetViewModel.getAudioAssets().get(i).getStartTime();
                }
                break;
            }
        }
        if (controller.playing) {
            // too little left before the end: start again from the beginning
            if ((controller.endTime - controller.currentTime) < 120L) {
                // Example: endTime 5000 and currentTime 4900 leave 100, under 120, so play
                // restarts at the selected asset's start, or at 0 when nothing is selected or
                // found.
                if (DisplayUtils.isEmpty(controller.assetViewModel.getSelectedUuid().getValue())) {
                    controller.currentTime = 0L;
                } else {
                    controller.currentTime = 0L;
                    if (controller.assetViewModel.getAudioAsset(controller.assetViewModel.getSelectedUuid().getValue()) != null) {
                        controller.currentTime = controller.assetViewModel.getAudioAsset(controller.assetViewModel.getSelectedUuid().getValue())
                                .getStartTime();
                    }
                }
            }
            // Play never starts before the timeline's own start, and the seek keeps the editor at
            // the corrected position.
            if (controller.currentTime < audioEditor.getTimeLine().getStartTime()) {
                controller.currentTime = audioEditor.getTimeLine().getStartTime();
                audioEditor.seekTimeLine(controller.currentTime);
            }
            audioEditor.playTimeLine(controller.currentTime, controller.endTime);
        } else {
            controller.activity.pausePlayback();
        }
        controller.clipViewModel.setPlaying(isPlaying);
    }

    @Override
    public void seekBackward(long progress) {
        // Marks this seek as started here, so SeekObserver does not redraw a position this method
        // already shows.
        controller.assetViewModel.setSeekFromControl(true);
        progress -= PlayController.PLAY_OFFSET;
        // Clamps at zero: a progress of 50 minus 100 gives 0.
        if (progress <= 0) {
            progress = 0;
        }
        controller.playControlView.updateProgress(progress);
        controller.assetViewModel.seekTimeLine(progress);
        controller.clipViewModel.setPlaying(false);
    }

    @Override
    public void seekForward(long progress) {
        controller.assetViewModel.setSeekFromControl(true);
        progress += PlayController.PLAY_OFFSET;
        // The clamp applies only once an end is known; while endTime is 0 there is no upper limit.
        if (controller.endTime > 0L && progress >= controller.endTime) {
            progress = controller.endTime;
        }
        controller.playControlView.updateProgress(progress);
        controller.assetViewModel.seekTimeLine(progress);
        controller.clipViewModel.setPlaying(false);
    }
}
