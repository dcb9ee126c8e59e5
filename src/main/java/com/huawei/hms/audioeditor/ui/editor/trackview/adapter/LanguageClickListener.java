/*
 * Handles a tap on a LanguageAdapter row: records in selectStates that only the tapped position is
 * selected, redraws the list, then passes the tap to the adapter's listener.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {

    final LanguageAdapter adapter;

    final int position;

    LanguageClickListener(LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Writes one entry for each language index.
        for (int i = 0; i < adapter.languages.size(); i++) {
            if (i == position) {
                adapter.selectStates.put(i, true);
            } else {
                adapter.selectStates.put(i, false);
            }
        }
        adapter.notifyDataSetChanged();

        adapter.listener.onItemClick(view, position);
    }
}
