/*
 * Looks up the views of the volume-adjust screen inside a given root view and stores them in the
 * activity's fields. It also routes clicks on the gain label, the save row and the back icon to
 * the activity's single onClick through debouncing listeners. Every lookup is required, so the
 * constructor only succeeds once the activity's layout is in place. unbind reverses the work
 * exactly once, nulling the fields and detaching the listeners.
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
import com.eldarix.media.ui.customerview.SwitchButton;

public class VolAudioActivity_ViewBinding implements Unbinder {
  private VolAudioActivity target;

  private View gainView;

  private View saveView;

  private View backView;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's content
   * can be found.
   */
  public VolAudioActivity_ViewBinding(VolAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VolAudioActivity_ViewBinding(final VolAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio_img, "field 'mAudioImg'", ImageView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mDefVolSb = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mDefVolSb'", SeekBar.class);
    target.mVolTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mVolTv'", TextView.class);
    target.mSaveSwitch = Utils.findRequiredViewAsType(source, R.id.switch_change, "field 'mSaveSwitch'", SwitchButton.class);
    // One lookup serves both the field and the click binding, so the description names both and a
    // missing view reports everything that depended on it.
    view = Utils.findRequiredView(source, R.id.tv_gain, "field 'mGainTv' and method 'onClick'");
    target.mGainTv = Utils.castView(view, R.id.tv_gain, "field 'mGainTv'", TextView.class);
    // The view is kept so unbind can remove its listener later; the save and back views are kept
    // for the same reason.
    gainView = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a fast double tap reaches onClick once.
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
    VolAudioActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAudioImg = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mAudioNameTv = null;
    target.mDefVolSb = null;
    target.mVolTv = null;
    target.mSaveSwitch = null;
    target.mGainTv = null;

    // Listeners are detached before the view references are dropped, so the views no longer hold
    // callbacks into the activity.
    gainView.setOnClickListener(null);
    gainView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
