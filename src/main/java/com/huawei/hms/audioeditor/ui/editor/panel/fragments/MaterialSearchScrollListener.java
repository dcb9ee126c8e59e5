/*
 * Paginates search results in AudioMaterialSearchPanelFragment as the list scrolls; both callbacks
 * return early when the search box is empty. onScrolled requests the next page when the last item
 * is fully visible during a downward scroll and hasMoreData is set, then flags isLoadedOnScroll.
 * onScrollStateChanged, once scrolling settles, requests a page only if that flag is clear. Each
 * request increments currentPage and calls loadMaterials with the fragment's column content.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class MaterialSearchScrollListener extends RecyclerView.OnScrollListener {
    final AudioMaterialSearchPanelFragment fragment;

    MaterialSearchScrollListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The idle check runs only when the adapter's item count is at least its data count.
            if (fragment.adapter.getItemCount() >= fragment.adapter.getDataCount()) {
                // The list must use a LinearLayoutManager or a subclass; any other manager makes
                // this cast throw.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (TextUtils.isEmpty(fragment.searchEditText.getText().toString())) {
                    return;
                }
                // Skip when the next page was already requested while scrolling
                if (!fragment.isLoadedOnScroll && layoutManager != null
                    && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    fragment.currentPage += 1;
                    fragment.viewModel.loadMaterials(fragment.columnContent, fragment.currentPage);
                    fragment.isLoadedOnScroll = false;
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (TextUtils.isEmpty(fragment.searchEditText.getText().toString())) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // dy > 0 restricts this to downward scrolls, so upward scrolls never request a page.
        if (fragment.hasMoreData && layoutManager != null
            && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && dy > 0) {
            fragment.currentPage += 1;
            fragment.viewModel.loadMaterials(fragment.columnContent, fragment.currentPage);
            fragment.isLoadedOnScroll = true;
        }
        if (layoutManager != null) {
            int count = layoutManager.getChildCount();
            // findFirstVisibleItemPosition returns -1 when nothing is visible. With laid-out
            // children and a non-empty list, the content counts as shown; the flag is only ever
            // set here, never cleared.
            if (layoutManager.findFirstVisibleItemPosition() != -1 && count > 0 && !fragment.isContentShown
                && fragment.materialList.size() > 0) {
                fragment.isContentShown = true;
            }
        }
    }
}
