/*
 * A TrackListener with no behavior of its own; the adapter argument is ignored.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackListener;

class WaveTrackEmptyListener implements TrackListener {
    WaveTrackEmptyListener(WaveTrackRecyclerViewAdapter adapter) {
    }
}
