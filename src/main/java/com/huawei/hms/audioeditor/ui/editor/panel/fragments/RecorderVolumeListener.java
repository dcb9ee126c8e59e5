/*
 * Receives recorder callbacks for AudioRecorderPanelFragment and posts the UI work to the main
 * thread through the fragment's activity. Volume updates refresh the elapsed time and the
 * waveform. A stop clears isRecording, then restores the time display from recordTime and the
 * recording state.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.recorder.RecorderCallback;

class RecorderVolumeListener implements RecorderCallback {
    final AudioRecorderPanelFragment fragment;

    RecorderVolumeListener(AudioRecorderPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVolumeChanged(int volDb, float currentTime) {
        SmartLog.d("AudioRecorderPanelFragment", "play volDb--->" + volDb);
        // When the fragment is detached, getActivity is null and the update is dropped.
        // runOnUiThread runs the lambda immediately if already on the main thread, otherwise posts
        // it.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> updateVolumeUi(currentTime, volDb));
        }
    }

    private void updateVolumeUi(float currentTime, int volDb) {
        // The float time is truncated to long, so 1234.9 becomes 1234.
        AudioRecorderPanelFragment.setRecordingTime(fragment, (long) currentTime);
        fragment.waveView.updateVolume(volDb);
    }

    @Override
    public void onRecordingStopped() {
        // Cleared before the post, so the flag is false even if no activity is attached, and
        // resetRecordingUi reads false.
        fragment.isRecording = false;
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> resetRecordingUi());
        }
    }

    private void resetRecordingUi() {
        AudioRecorderPanelFragment.setRecordingTime(fragment, fragment.recordTime);
        AudioRecorderPanelFragment.setRecording(fragment, fragment.isRecording);
    }
}
