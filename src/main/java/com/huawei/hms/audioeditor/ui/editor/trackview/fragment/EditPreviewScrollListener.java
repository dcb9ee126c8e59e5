/*
 * Passes scroll events from the preview's horizontal scroll view to the fragment's
 * previewScrollCallback, and records in the fragment whether scrolling is active.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import com.huawei.hms.audioeditor.ui.editor.trackview.view.MainHorizontalScrollView;

class EditPreviewScrollListener implements MainHorizontalScrollView.ScrollStateListener {

    final EditPreviewFragment fragment;

    EditPreviewScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingChanged(boolean b) {
        fragment.scrolling = b;
        fragment.previewScrollCallback.onScrollingChanged(b);
        // When scrolling stops, sets scrollEnded and schedules scrollEndRunnable on the fragment's
        // handler 200 ms later.
        if (!b) {
            fragment.scrollEnded = true;
            fragment.handler.postDelayed(fragment.scrollEndRunnable, 200L);
        }
    }

    @Override
    public void onScrollChanged(double value) {
        fragment.previewScrollCallback.onScrollChanged(value);
    }
}
