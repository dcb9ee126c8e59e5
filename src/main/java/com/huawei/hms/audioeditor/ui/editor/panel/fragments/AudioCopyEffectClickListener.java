/*
 * Marks the audio-effect copy option as chosen in AudioCopyPanelFragment by swapping the two
 * icons' drawables, setting copyType and moving the selected flag. The matching accessibility
 * delegate reads that flag.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;

import com.huawei.hms.audioeditor.ui.R;

class AudioCopyEffectClickListener implements View.OnClickListener {
    final AudioCopyPanelFragment fragment;

    AudioCopyEffectClickListener(AudioCopyPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.audioEffectIcon.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.icon_chosen));
        fragment.onlyAudioIcon.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.icon_chose));
        // 2 selects the audio-effect option; the only-audio listener writes 1 to the same field.
        fragment.copyType = 2;
        fragment.audioEffectIcon.setSelected(true);
        fragment.onlyAudioIcon.setSelected(false);
    }
}
