/*
 * Handles a tap on one row of AiTypeNameRecycleViewAdapter: marks that row's SelectableItem
 * selected and every other item unselected, redraws the list, then passes the tap to the adapter's
 * listener.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;

import com.huawei.hms.audioeditor.ui.bean.SelectableItem;

class AiTypeClickListener implements View.OnClickListener {
    final AiTypeNameRecycleViewAdapter adapter;

    final int position;

    AiTypeClickListener(AiTypeNameRecycleViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Each item is cast to SelectableItem, so the list must hold only that type.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (i == position) {
                ((SelectableItem) adapter.items.get(i)).setSelected(true);
            } else {
                ((SelectableItem) adapter.items.get(i)).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();

        adapter.listener.onItemClick(view, position);
    }
}
