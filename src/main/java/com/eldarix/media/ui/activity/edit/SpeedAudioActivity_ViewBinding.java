/*
 * Connects a SpeedAudioActivity to its layout. The constructor finds nine required views by
 * resource ID and stores them in the activity's fields, then routes clicks on the save and back
 * views to the activity's onClick. Those two views are kept in fields so unbind can later detach
 * their listeners. unbind may run only once after construction, and a second call throws
 * IllegalStateException.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;

public class SpeedAudioActivity_ViewBinding implements Unbinder {
    private SpeedAudioActivity target;

    private View view7f080083;
    private View view7f0800fa;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public SpeedAudioActivity_ViewBinding(SpeedAudioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SpeedAudioActivity_ViewBinding(final SpeedAudioActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if the ID is absent or the view has a
        // different type.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio_img, "field 'mAudioImg'", ImageView.class);
        target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
        target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
        target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
        target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
        target.mSpeedSb = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mSpeedSb'", SeekBar.class);
        target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
        view7f080083 = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap on save reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both listeners call the same onClick, which must tell save from back by the view
                // it is given.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view7f0800fa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SpeedAudioActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest makes any later call fail at the check above.
        this.target = null;

        target.mTitleTv = null;
        target.mAudioImg = null;
        target.playCheck = null;
        target.mMomentTv = null;
        target.mDurationTv = null;
        target.mPlaySeekbar = null;
        target.mAudioNameTv = null;
        target.mSpeedSb = null;
        target.mSpeedTv = null;

        // Removing the listeners stops clicks from reaching an activity whose view fields are now
        // null.
        view7f080083.setOnClickListener(null);
        view7f080083 = null;
        view7f0800fa.setOnClickListener(null);
        view7f0800fa = null;
    }
}
