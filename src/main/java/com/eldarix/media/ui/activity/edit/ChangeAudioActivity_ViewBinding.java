/*
 * Connects ChangeAudioActivity to its layout. The constructor looks up each view by id, casts it
 * to the declared type and stores it in the activity's fields, then routes clicks on the save and
 * back views to the activity's onClick. unbind reverses this by nulling the same fields and
 * detaching both listeners, and it may run only once per binding.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.SwitchButton;

public class ChangeAudioActivity_ViewBinding implements Unbinder {
  private ChangeAudioActivity target;

  /**
   * Kept so unbind can detach the save click listener, because the activity has no field for this
   * view.
   */
  private View saveView;

  private View backView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * window. The layout must already be set on the window when this runs.
   */
  public ChangeAudioActivity_ViewBinding(ChangeAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeAudioActivity_ViewBinding(final ChangeAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is absent from source. A layout
    // that drops one of these ids therefore fails at bind time rather than later.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio_img, "field 'mAudioImg'", ImageView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mSpeedSb = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mSpeedSb'", SeekBar.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    target.mToneSb = Utils.findRequiredViewAsType(source, R.id.sb_tone_control, "field 'mToneSb'", SeekBar.class);
    target.mToneTv = Utils.findRequiredViewAsType(source, R.id.tv_tone, "field 'mToneTv'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_change_voice, "field 'mRecycleView'", RecyclerView.class);
    target.mSpeedLayout = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'mSpeedLayout'", LinearLayout.class);
    target.mToneLayout = Utils.findRequiredViewAsType(source, R.id.ll_tone, "field 'mToneLayout'", LinearLayout.class);
    target.mChangeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_change, "field 'mChangeSwitch'", SwitchButton.class);
    // Save and back both call the same onClick, and the activity tells them apart by the clicked
    // view's id.
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    saveView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeAudioActivity target = this.target;
    // A second unbind on the same instance throws, because the first call clears target here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    target.mToneSb = null;
    target.mToneTv = null;
    target.lottieAnimationView = null;
    target.mRecycleView = null;
    target.mSpeedLayout = null;
    target.mToneLayout = null;
    target.mChangeSwitch = null;

    // The listeners are removed before the view references are dropped, so a click after unbind
    // cannot reach the cleared activity.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
