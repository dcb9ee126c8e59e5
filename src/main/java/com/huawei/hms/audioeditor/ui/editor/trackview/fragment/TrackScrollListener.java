/*
 * Mirrors the scrolling of the RecyclerView it is attached to onto the fragment's
 * mainLineRecyclerView; LineScrollListener does the same toward trackRecyclerView.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class TrackScrollListener extends RecyclerView.OnScrollListener {
    final EditPreviewFragment fragment;

    TrackScrollListener(EditPreviewFragment fragment) {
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
        // Skips idle-state scrolls. A programmatic scrollBy leaves the state idle, so a scroll
        // mirrored in from the other list is not sent back.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            fragment.mainLineRecyclerView.scrollBy(dx, dy);
        }
    }
}
