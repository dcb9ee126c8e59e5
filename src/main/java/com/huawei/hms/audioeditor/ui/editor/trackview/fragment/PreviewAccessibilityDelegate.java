/*
 * Gives the preview view a localized accessibility label by inserting the control_double_finger
 * string into the control_preview format string.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hms.audioeditor.ui.R;

class PreviewAccessibilityDelegate extends View.AccessibilityDelegate {

    final EditPreviewFragment fragment;

    PreviewAccessibilityDelegate(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // If host or info is null, nothing is set, not even the default node info.
        if (host == null || info == null) {
            return;
        }
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setContentDescription(
            String.format(fragment.getResources().getString(R.string.control_preview), fragment.getResources().getString(R.string.control_double_finger)));
    }
}
