/*
 * Gives the timeline a spoken label with the audio editor's current time as localized minutes and
 * seconds. The time is read again each time the node info is built.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DateTimeUtil;

class TimelineAccessibilityDelegate extends View.AccessibilityDelegate {

    final EditPreviewFragment fragment;

    TimelineAccessibilityDelegate(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (host == null || info == null) {
            return;
        }
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Also stores the time on the fragment, so fragment.currentTime is updated whenever
        // accessibility queries the timeline.
        fragment.currentTime = fragment.viewModel.getAudioEditor().getCurrentTime();
        // The plural quantity and the inserted text come from different DateTimeUtil calls: the
        // first picks the plural form, the second is the value that is spoken.
        String minutes = fragment.getResources().
            getQuantityString(R.plurals.minutes_talkback,
                (int) DateTimeUtil.getLocalLongTimeMinutes(fragment.currentTime),
                DateTimeUtil.getLocalTimeMinutes(fragment.currentTime));
        String second = fragment.getResources().
            getQuantityString(R.plurals.seconds_talkback,
                DateTimeUtil.milli2Secs(fragment.currentTime),
                DateTimeUtil.getLocalTimeSeconds(fragment.currentTime,true));
        // control_timeline must take two placeholders, minutes first and then seconds.
        info.setContentDescription(
            String.format(fragment.getResources().getString(R.string.control_timeline), minutes, second));
    }

}
