/*
 * Reports a long press on a sound row to the adapter's soundListener with an empty string, and
 * returns true so the press is consumed.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;

class SoundLongClickListener implements View.OnLongClickListener {
    final SoundRecyclerViewAdapter adapter;

    SoundLongClickListener(SoundRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.soundListener.onItemLongClick("");
        return true;
    }
}
