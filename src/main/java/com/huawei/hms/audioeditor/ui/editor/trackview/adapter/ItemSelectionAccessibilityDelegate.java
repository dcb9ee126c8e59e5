/*
 * Sets an accessibility label on a row's layout: the row description followed by a localized
 * selected or not-selected suffix. The suffix depends on the selection state passed in when the
 * delegate was built.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import com.huawei.hms.audioeditor.ui.R;

class ItemSelectionAccessibilityDelegate extends View.AccessibilityDelegate {

    final AiTypeNameRecycleViewAdapter adapter;

    /**
     * This is fixed at construction, so the delegate has to be replaced when the row's selection
     * changes, or the spoken state goes stale.
     */
    final boolean selected;

    final RelativeLayout layout;

    final String description;

    ItemSelectionAccessibilityDelegate(AiTypeNameRecycleViewAdapter adapter, boolean selected,
        RelativeLayout layout,String description) {
        this.adapter = adapter;
        this.selected = selected;
        this.layout = layout;
        this.description = description;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // If host or info is null, no label is set and the default node info is skipped.
        if (host == null || info == null) {
            return;
        }
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (selected) {
            // The label goes on the layout view, not on info.
            layout.setContentDescription(description
                +adapter.context.getResources().getString(R.string.view_selected));
        } else {
            layout.setContentDescription(description
                +adapter.context.getResources().getString(R.string.view_no_selected));
        }
    }
}
