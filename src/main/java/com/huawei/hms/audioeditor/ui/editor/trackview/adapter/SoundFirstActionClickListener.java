/*
 * Sends a tap on a sound row's first action to the adapter's access$5200 helper, passing action
 * index 0 and the row position captured at construction.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.view.View;

class SoundFirstActionClickListener implements View.OnClickListener {

    final SoundRecyclerViewAdapter adapter;

    final int position;

    SoundFirstActionClickListener(SoundRecyclerViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        SoundRecyclerViewAdapter.access$5200(adapter, 0, position);
    }
}
