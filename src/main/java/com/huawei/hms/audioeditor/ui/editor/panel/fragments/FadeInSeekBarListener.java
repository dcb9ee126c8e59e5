/*
 * Converts the fade-in seek bar's progress into seconds and milliseconds on
 * AudioFadeInOutPanelFragment, then refreshes the visible time and the spoken labels. The layout's
 * description embeds the same quantity string as the time text, so both stay consistent.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.SeekBar;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

class FadeInSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AudioFadeInOutPanelFragment fragment;

    FadeInSeekBarListener(AudioFadeInOutPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step is a tenth of a second: progress 25 becomes 2.5. Dividing by 10.0 keeps the
        // fraction that integer division would drop. fromUser is not checked, so programmatic
        // changes also update the fields.
        fragment.fadeInTime = (float) (progress / 10.0);
        // 2.5 s gives 2500 ms; the cast truncates toward zero.
        fragment.fadeInDuration = (int) (fragment.fadeInTime * 1000);
        fragment.fadeInTimeText.setText(DigitalLocal.format(fragment.fadeInTime) + "s");
        // The plural form is picked from the whole-second count, so 2.5 s uses the form for 2
        // while the text reads 2.5.
        fragment.fadeInTimeText.setContentDescription(fragment.context.getResources().getQuantityString(R.plurals.seconds_talkback,
            (int) fragment.fadeInTime, DigitalLocal.format(fragment.fadeInTime)));
        fragment.fadeInLayout.setContentDescription(String.format(fragment.context.getResources().getString(R.string.fade_in_speak),
            fragment.context.getResources().getQuantityString(R.plurals.seconds_talkback, (int) fragment.fadeInTime,
                DigitalLocal.format(fragment.fadeInTime))));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
