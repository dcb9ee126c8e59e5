/*
 * Connects VideoGetAudioActivity to its layout. The constructor looks up each required view by id,
 * checks its type and writes it into the activity's package-visible field. It also routes clicks
 * on the back and save views to the activity's single onClick. unbind reverses all of this: it
 * nulls every field and detaches both listeners, and it can succeed only once per binding object.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class VideoGetAudioActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there; a null value is how a second unbind call is detected.
   */
  private VideoGetAudioActivity target;

  /**
   * Kept only so unbind can detach the click listener attached to the back view.
   */
  private View view7f0800fa;

  private View view7f080083;

  /**
   * Binds against the window's decor view, so the layout must already be set on the activity when
   * this runs, or the required lookups fail.
   */
  public VideoGetAudioActivity_ViewBinding(VideoGetAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoGetAudioActivity_ViewBinding(final VideoGetAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field in the message, if the id is absent or the view has a
    // different type, so a layout mismatch fails here rather than as a later NullPointerException.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.cutAudioProgress = Utils.findRequiredViewAsType(source, R.id.cut_video_get_audio, "field 'cutAudioProgress'", CutAudioProgress.class);
    target.mCutLayout = Utils.findRequiredViewAsType(source, R.id.ll_cut, "field 'mCutLayout'", LinearLayout.class);
    target.mWaveLayout = Utils.findRequiredViewAsType(source, R.id.rl_wave, "field 'mWaveLayout'", RelativeLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'mWaveView'", WaveAudioView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mStartValues = Utils.findRequiredViewAsType(source, R.id.start_values, "field 'mStartValues'", SmartValuesView.class);
    target.mEndValues = Utils.findRequiredViewAsType(source, R.id.end_values, "field 'mEndValues'", SmartValuesView.class);
    target.mFileNameEd = Utils.findRequiredViewAsType(source, R.id.ed_file_name, "field 'mFileNameEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0800fa = view;
    // The debouncing listener ignores a second tap arriving in quick succession, so one double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Save and back share the same onClick, which has to tell them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoGetAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding stops referencing the activity and any later
    // unbind throws.
    this.target = null;

    target.mTitleTv = null;
    target.cutAudioProgress = null;
    target.mCutLayout = null;
    target.mWaveLayout = null;
    target.mWaveView = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mStartValues = null;
    target.mEndValues = null;
    target.mFileNameEd = null;

    // The anonymous listeners capture the activity, so removing them drops that reference from the
    // views.
    view7f0800fa.setOnClickListener(null);
    view7f0800fa = null;
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
  }
}
