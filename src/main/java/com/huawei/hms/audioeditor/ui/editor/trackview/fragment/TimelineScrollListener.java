/*
 * On each scroll, applies the fragment's selected track index and track scale again through its
 * access$6600 and access$6400 helpers, using the current view-model values.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class TimelineScrollListener extends RecyclerView.OnScrollListener {

    final EditPreviewFragment fragment;

    TimelineScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Does nothing until the timeline layout and the adapter exist and the adapter holds at
        // least three items.
        if (fragment.timelineLayout == null || fragment.mainLineAdapter == null
            || fragment.mainLineAdapter.data.getItems().size() < 3) {
            return;
        }
        // Each helper runs only when both the LiveData and its value are non-null; access$6600
        // also receives true.
        if (fragment.viewModel.getSelectedTrackIndex() != null && fragment.viewModel.getSelectedTrackIndex().getValue() != null) {
            EditPreviewFragment.access$6600(fragment, fragment.viewModel.getSelectedTrackIndex().getValue(), true);
        }
        if (fragment.viewModel.getTrackScale() != null && fragment.viewModel.getTrackScale().getValue() != null) {
            EditPreviewFragment.access$6400(fragment, fragment.viewModel.getTrackScale().getValue());
        }
    }
}
