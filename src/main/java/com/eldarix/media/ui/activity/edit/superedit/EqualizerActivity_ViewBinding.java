/*
 * Connects an equalizer screen's layout views to the fields and click handler of an
 * EqualizerActivity, and later disconnects them. The constructor looks up each required view by
 * id, assigns it to the matching activity field, and routes clicks on three views to the
 * activity's single onClick. The three clickable views are also kept here so that unbind can later
 * remove their listeners. Binding happens once at construction; unbind reverses it and may be
 * called only once.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.ChildPresenter;
import com.eldarix.media.ui.customerview.EqualizerView;
import com.eldarix.media.ui.customerview.MyTextView;

public class EqualizerActivity_ViewBinding implements Unbinder {
    private EqualizerActivity target;

    private View tvSetView;
    private View ivBackView;
    private View llSaveView;

    public EqualizerActivity_ViewBinding(EqualizerActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set;
        // otherwise each required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public EqualizerActivity_ViewBinding(final EqualizerActivity target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mEqualizerRecycle = Utils.findRequiredViewAsType(source, R.id.rv_equalizer, "field 'mEqualizerRecycle'", ChildPresenter.class);
        target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
        target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
        target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
        target.equalizerView = Utils.findRequiredViewAsType(source, R.id.equalizer_view, "field 'equalizerView'", EqualizerView.class);
        // One lookup serves both the field and the click binding, so the error description names
        // both.
        View view = Utils.findRequiredView(source, R.id.tv_set, "field 'mSetTv' and method 'onClick'");
        target.mSetTv = Utils.castView(view, R.id.tv_set, "field 'mSetTv'", TextView.class);
        tvSetView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // dispatched, which stops double taps from running onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);

        // Back and save have no activity field; they are stored only so unbind can detach their
        // listeners.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
        llSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EqualizerActivity target = this.target;
        // A second unbind fails here because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mEqualizerRecycle = null;
        target.playCheck = null;
        target.mMomentTv = null;
        target.mDurationTv = null;
        target.mPlaySeekbar = null;
        target.equalizerView = null;
        target.mSetTv = null;
        target.mAudioNameTv = null;

        // Removing the listeners drops their captured reference to the activity, so surviving
        // views cannot call onClick on it after unbinding.
        tvSetView.setOnClickListener(null);
        tvSetView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llSaveView.setOnClickListener(null);
        llSaveView = null;
    }
}
