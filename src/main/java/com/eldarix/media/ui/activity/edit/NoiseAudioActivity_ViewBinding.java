/*
 * Connects NoiseAudioActivity's annotated fields and click handler to its inflated views. The
 * constructor looks up each required view by id and casts it into the matching activity field. It
 * also attaches debouncing click listeners to the save, back and find-file views, and each
 * listener forwards to the activity's onClick. unbind reverses this by clearing the fields and
 * listeners, and it may run only once.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.WaveAudioNoiseView;

public class NoiseAudioActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks the binding as already released.
   */
  private NoiseAudioActivity target;

  /**
   * These references are kept only so unbind can remove the click listeners.
   */
  private View saveLayoutView;
  private View backView;
  private View findFileView;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set.
   */
  public NoiseAudioActivity_ViewBinding(NoiseAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoiseAudioActivity_ViewBinding(final NoiseAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mSelectFileLayout = Utils.findRequiredViewAsType(source, R.id.ll_audio_noise_select_file, "field 'mSelectFileLayout'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave, "field 'waveView'", WaveAudioNoiseView.class);
    target.waveNoiseView = Utils.findRequiredViewAsType(source, R.id.wave_noise, "field 'waveNoiseView'", WaveAudioNoiseView.class);
    target.mPlayBar = Utils.findRequiredViewAsType(source, R.id.sb_player, "field 'mPlayBar'", SeekBar.class);
    target.mNoisePlayBar = Utils.findRequiredViewAsType(source, R.id.sb_noise_player, "field 'mNoisePlayBar'", SeekBar.class);
    target.mNoiseBar = Utils.findRequiredViewAsType(source, R.id.sb_noise, "field 'mNoiseBar'", SeekBar.class);
    // ll_save is both a field and a click target, so it is found once as a View and then cast.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'mSaveLayout' and method 'onClick'");
    target.mSaveLayout = Utils.castView(view, R.id.ll_save, "field 'mSaveLayout'", LinearLayout.class);
    saveLayoutView = view;
    // The debouncing listener forwards to target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPlayControl = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlayControl'", SeekBar.class);
    target.mPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'mPlayCheckBox'", CheckBox.class);
    target.mHideNoiseTv = Utils.findRequiredViewAsType(source, R.id.tv_hide_noise, "field 'mHideNoiseTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_find_file, "method 'onClick'");
    findFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NoiseAudioActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSelectFileLayout = null;
    target.waveView = null;
    target.waveNoiseView = null;
    target.mPlayBar = null;
    target.mNoisePlayBar = null;
    target.mNoiseBar = null;
    target.mSaveLayout = null;
    target.mPlayControl = null;
    target.mPlayCheckBox = null;
    target.mHideNoiseTv = null;

    // The click listeners are removed before the view references are dropped.
    saveLayoutView.setOnClickListener(null);
    saveLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    findFileView.setOnClickListener(null);
    findFileView = null;
  }
}
