/*
 * Gives the play button a spoken label that follows its selected state: selected is announced with
 * the pause string, otherwise with the play string. The label is rebuilt whenever accessibility
 * services request node info, so it needs no update when playback toggles.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hms.audioeditor.ui.R;

class PlayButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    final DefaultPlayControlView playControlView;

    PlayButtonAccessibilityDelegate(DefaultPlayControlView playControlView) {
        super();
        this.playControlView = playControlView;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (host == null || info == null) {
            return;
        }
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (playControlView.playButton.isSelected()) {
            info.setContentDescription(playControlView.getResources().getString(R.string.control_pause));
        } else {
            info.setContentDescription(playControlView.getResources().getString(R.string.control_play));
        }
    }
}
