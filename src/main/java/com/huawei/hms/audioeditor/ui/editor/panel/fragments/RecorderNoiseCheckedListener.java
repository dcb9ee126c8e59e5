/*
 * Applies the noise-reduction switch of AudioRecorderPanelFragment. It restyles the switch text
 * and rewrites the layout's spoken on or off state. It stores the choice in isNoiseReduction and
 * forwards it to the recorder when one exists.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.CompoundButton;

import com.huawei.hms.audioeditor.ui.R;

class RecorderNoiseCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AudioRecorderPanelFragment fragment;

    RecorderNoiseCheckedListener(AudioRecorderPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.noiseSwitch.setSwitchTextAppearance(fragment.getContext(), R.style.s_true);
            // The state string is a format with one placeholder, filled by the open or close
            // label.
            fragment.noiseLayout.setContentDescription(String.format(fragment.getResources().getString(
                R.string.recording_noise_state), fragment.getResources().getString(R.string.recording_noise_open)));
        } else {
            fragment.noiseSwitch.setSwitchTextAppearance(fragment.getContext(), R.style.s_false);
            fragment.noiseLayout.setContentDescription(String.format(fragment.getResources().getString(
                R.string.recording_noise_state), fragment.getResources().getString(R.string.recording_noise_close)));
        }
        // Stored even when recorder is null, so the choice is kept on the fragment.
        fragment.isNoiseReduction = isChecked;
        if (fragment.recorder != null) {
            fragment.recorder.setNoiseReduction(fragment.isNoiseReduction);
        }
    }
}
