/*
 * Keeps the volume panel's value in step with its seek bar and refreshes the bar's spoken
 * description on every change.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.AudioSeekBar;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

/**
 * Creates a volume seek listener.
 *
 */
class VolumeSeekListener implements AudioSeekBar.SeekBarChangeListener {
    final AudioVolumePanelFragment panel;

    VolumeSeekListener(AudioVolumePanelFragment panelFragment) {
        this.panel = panelFragment;
    }

    @Override
    public void onProgressChanged(int progress) {
        // Writes straight into the panel's fields, so the panel must have volumeSeekBar and
        // context set before the first change arrives.
        panel.volume = progress;
        panel.volumeSeekBar.setContentDescription(
            String.format(panel.context.getResources().getString(R.string.volum_speak),
                DigitalLocal.format(panel.volume),
                panel.context.getResources().getString(R.string.control_single_touch_finger)));
    }
}
