/*
 * Connects CutAudioActivity to its layout. The constructor looks up twelve views by id and stores
 * each one in a field of the activity. It then attaches click listeners to four more views, and
 * all four forward to the activity's onClick. The binding keeps the activity and those four views
 * so unbind can clear every field, detach the listeners and drop its own references. Binding must
 * happen once the layout is in place, and unbind may run only once.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.CutAudioProgress;
import com.eldarix.media.ui.customerview.SmartValuesView;
import com.eldarix.media.ui.customerview.WaveAudioView;

public class CutAudioActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views; unbind sets it to null and uses that null to reject a
     * second call.
     */
    private CutAudioActivity target;

    /**
     * Kept only so unbind can remove the click listeners set on these views.
     */
    private View backView;
    private View saveView;
    private View centerView;
    private View noCenterView;

    /**
     * Uses the window's decor view as the search root, so it must run after the activity's content
     * view is set, or every required lookup fails.
     */
    public CutAudioActivity_ViewBinding(CutAudioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CutAudioActivity_ViewBinding(CutAudioActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the source tree or the view cannot be cast
        // to the given class; the quoted text names the field in that error.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.cutAudioProgress = Utils.findRequiredViewAsType(source, R.id.cut_video_get_audio, "field 'cutAudioProgress'", CutAudioProgress.class);
        target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
        target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
        target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
        target.mFileNameEd = Utils.findRequiredViewAsType(source, R.id.ed_file_name, "field 'mFileNameEd'", EditText.class);
        target.mStartValues = Utils.findRequiredViewAsType(source, R.id.start_values, "field 'mStartValues'", SmartValuesView.class);
        target.mEndValues = Utils.findRequiredViewAsType(source, R.id.end_values, "field 'mEndValues'", SmartValuesView.class);
        target.mWaveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'mWaveView'", WaveAudioView.class);
        target.mWaveLayout = Utils.findRequiredViewAsType(source, R.id.rl_wave, "field 'mWaveLayout'", RelativeLayout.class);
        target.mFileTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_file_type, "field 'mFileTypeTv'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        // Debouncing listeners drop a repeat click that arrives before the earlier one is handled.
        // All four forward to the same onClick, so the activity must tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_center, "method 'onClick'");
        centerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no_center, "method 'onClick'");
        noCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared before anything else, so a second
        // unbind hits the null check and throws.
        CutAudioActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.cutAudioProgress = null;
        target.playCheck = null;
        target.mMomentTv = null;
        target.mDurationTv = null;
        target.mPlaySeekbar = null;
        target.mFileNameEd = null;
        target.mStartValues = null;
        target.mEndValues = null;
        target.mWaveView = null;
        target.mWaveLayout = null;
        target.mFileTypeTv = null;


        // Each listener holds the activity, so removing it stops these views from keeping the
        // unbound activity reachable.
        backView.setOnClickListener(null);
        backView = null;

        saveView.setOnClickListener(null);
        saveView = null;
        centerView.setOnClickListener(null);
        centerView = null;
        noCenterView.setOnClickListener(null);
        noCenterView = null;
    }
}
