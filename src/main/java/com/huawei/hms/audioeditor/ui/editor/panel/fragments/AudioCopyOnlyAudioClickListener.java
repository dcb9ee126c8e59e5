/*
 * Marks the only-audio copy option as chosen in AudioCopyPanelFragment by swapping the two icons'
 * drawables, setting copyType and moving the selected flag. The matching accessibility delegate
 * reads that flag.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;

import com.huawei.hms.audioeditor.ui.R;

class AudioCopyOnlyAudioClickListener implements View.OnClickListener {
    final AudioCopyPanelFragment fragment;

    AudioCopyOnlyAudioClickListener(AudioCopyPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onlyAudioIcon.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.icon_chosen));
        fragment.audioEffectIcon.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.icon_chose));
        // 1 selects the only-audio option; the audio-effect listener writes 2 to the same field.
        fragment.copyType = 1;
        fragment.onlyAudioIcon.setSelected(true);
        fragment.audioEffectIcon.setSelected(false);
    }
}
