/*
 * Builds the screen-reader description for the audio-effect copy option of AudioCopyPanelFragment,
 * reading audioEffectIcon's selected state each time node info is built. When the option is not
 * selected, a clickable hint is appended after a period.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hms.audioeditor.ui.R;

class AudioCopyEffectAccessibilityDelegate extends View.AccessibilityDelegate {
    final AudioCopyPanelFragment fragment;

    AudioCopyEffectAccessibilityDelegate(AudioCopyPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
        if (view != null && info != null) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            if (fragment.audioEffectIcon.isSelected()) {
                info.setContentDescription(fragment.getResources().getString(R.string.audio_copy_audio_effect));
            } else {
                info.setContentDescription(
                    fragment.getResources().getString(R.string.audio_copy_audio_effect) + "." + fragment.getResources()
                        .getString(R.string.accessibility_clickable));
            }
            // Both the clickable flag and the click action are removed in either branch, so the
            // node never advertises a click itself.
            info.setClickable(false);
            info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }
}
