/*
 * Connects the bound activity to its layout. The constructor stores eight views, among them a
 * RecyclerView and a Lottie animation view, in the activity's fields. It also sets debouncing
 * click listeners on the save and back views, and both forward to the activity's onClick. unbind
 * checks that it has not run before, nulls those fields and removes the two listeners.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;

public class HuaweiAudioActivity_ViewBinding implements Unbinder {
    private HuaweiAudioActivity target;

    private View saveView;
    private View backView;

    /**
     * Uses the window's decor view as the search root, so the content view must already be set.
     */
    public HuaweiAudioActivity_ViewBinding(HuaweiAudioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HuaweiAudioActivity_ViewBinding(HuaweiAudioActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not an instance of the requested class, for example
        // if tv_audio_name is not a MyTextView.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
        target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
        target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
        target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_huawei, "field 'recyclerView'", RecyclerView.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
        saveView = view;
        // Both listeners call the same onClick, which must branch on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the target first makes a repeated unbind fail fast with IllegalStateException
        // instead of nulling the fields twice.
        HuaweiAudioActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.playCheck = null;
        target.mMomentTv = null;
        target.mDurationTv = null;
        target.mPlaySeekbar = null;
        target.mAudioNameTv = null;
        target.recyclerView = null;
        target.lottieAnimationView = null;

        // Removing the listeners drops the reference to the activity that these views would
        // otherwise hold.
        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
