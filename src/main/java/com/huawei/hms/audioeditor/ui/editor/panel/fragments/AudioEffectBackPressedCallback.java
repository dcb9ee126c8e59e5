/*
 * Back-press handler for AudioEffectFragment that navigates the fragment's navController to the
 * audio edit menu destination.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import androidx.activity.OnBackPressedCallback;

import com.huawei.hms.audioeditor.ui.R;

class AudioEffectBackPressedCallback extends OnBackPressedCallback {
    final AudioEffectFragment fragment;

    AudioEffectBackPressedCallback(AudioEffectFragment fragment, boolean enabled) {
        // Only while enabled does the dispatcher route back presses here.
        super(enabled);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        fragment.navController.navigate(R.id.audioEditMenuFragment);
    }
}
