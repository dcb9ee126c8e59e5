/*
 * Mirrors the scrolling of the RecyclerView it is attached to onto the fragment's
 * trackRecyclerView, so the two lists move together.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class LineScrollListener extends RecyclerView.OnScrollListener {
    final EditPreviewFragment fragment;

    LineScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int scrollState = recyclerView.getScrollState();
        // Copies only scrolls made while dragging or settling. A programmatic scrollBy leaves the
        // state idle, so a scroll mirrored in by TrackScrollListener is not sent back again.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            fragment.trackRecyclerView.scrollBy(dx, dy);
        }
    }
}
