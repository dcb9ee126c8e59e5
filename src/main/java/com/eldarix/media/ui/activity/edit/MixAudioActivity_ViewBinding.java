/*
 * Binds the views of the mix-audio screen to fields of MixAudioActivity, sends clicks on two views
 * to its onClick, and undoes all of that in unbind. The constructor looks up each view by id under
 * a root view and fails if any is missing or has the wrong type. It keeps the two clickable views
 * so that unbind can remove their listeners. unbind may run only once per binding, and a second
 * call throws.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MixAudioProgress;
import com.eldarix.media.ui.customerview.MixMusicDurationView;
import com.eldarix.media.ui.customerview.MyTextView;

public class MixAudioActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which relies on that null to detect a repeated call.
   */
  private MixAudioActivity target;

  /**
   * The back-button view, kept so unbind can detach its click listener.
   */
  private View view7f0901ca;

  /**
   * The save view, kept for the same reason as the back view.
   */
  private View view7f090244;

  public MixAudioActivity_ViewBinding(MixAudioActivity target) {
    // Searches from the window's decor view, so the content layout must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public MixAudioActivity_ViewBinding(final MixAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent under source or the view is not of
    // the given class; the quoted string names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mixMusicDurationView0 = Utils.findRequiredViewAsType(source, R.id.mix_view_0, "field 'mixMusicDurationView0'", MixMusicDurationView.class);
    target.mixMusicDurationView1 = Utils.findRequiredViewAsType(source, R.id.mix_view_1, "field 'mixMusicDurationView1'", MixMusicDurationView.class);
    target.mixMusicDurationView2 = Utils.findRequiredViewAsType(source, R.id.mix_view_2, "field 'mixMusicDurationView2'", MixMusicDurationView.class);
    target.mAudioName0 = Utils.findRequiredViewAsType(source, R.id.tv_audio_name_0, "field 'mAudioName0'", MyTextView.class);
    target.mAudioName1 = Utils.findRequiredViewAsType(source, R.id.tv_audio_name_1, "field 'mAudioName1'", MyTextView.class);
    target.mAudioName2 = Utils.findRequiredViewAsType(source, R.id.tv_audio_name_2, "field 'mAudioName2'", MyTextView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mMixVolTv0 = Utils.findRequiredViewAsType(source, R.id.tv_mix_vol_0, "field 'mMixVolTv0'", TextView.class);
    target.mMixVolSb0 = Utils.findRequiredViewAsType(source, R.id.sb_mix_vol_0, "field 'mMixVolSb0'", SeekBar.class);
    target.mMixVolTv1 = Utils.findRequiredViewAsType(source, R.id.tv_mix_vol_1, "field 'mMixVolTv1'", TextView.class);
    target.mMixVolSb1 = Utils.findRequiredViewAsType(source, R.id.sb_mix_vol_1, "field 'mMixVolSb1'", SeekBar.class);
    target.mMixVolTv2 = Utils.findRequiredViewAsType(source, R.id.tv_mix_vol_2, "field 'mMixVolTv2'", TextView.class);
    target.mMixVolSb2 = Utils.findRequiredViewAsType(source, R.id.sb_mix_vol_2, "field 'mMixVolSb2'", SeekBar.class);
    target.mMix2Layout = Utils.findRequiredViewAsType(source, R.id.rl_mix_2, "field 'mMix2Layout'", RelativeLayout.class);
    target.mixAudioProgress = Utils.findRequiredViewAsType(source, R.id.mix_progress, "field 'mixAudioProgress'", MixAudioProgress.class);
    // An untyped lookup is enough because only setOnClickListener is needed; both clickable views
    // report to the same target.onClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901ca = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f090244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MixAudioActivity target = this.target;
    // The first unbind nulls target, so any later call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above holds even if the rest of unbind is
    // interrupted.
    this.target = null;

    // Dropping the view references lets the views be released while the activity object may still
    // be referenced.
    target.mTitleTv = null;
    target.mixMusicDurationView0 = null;
    target.mixMusicDurationView1 = null;
    target.mixMusicDurationView2 = null;
    target.mAudioName0 = null;
    target.mAudioName1 = null;
    target.mAudioName2 = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mMixVolTv0 = null;
    target.mMixVolSb0 = null;
    target.mMixVolTv1 = null;
    target.mMixVolSb1 = null;
    target.mMixVolTv2 = null;
    target.mMixVolSb2 = null;
    target.mMix2Layout = null;
    target.mixAudioProgress = null;

    // Each anonymous listener holds the activity as target, so removing them breaks that link from
    // the views back to the activity.
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
    view7f090244.setOnClickListener(null);
    view7f090244 = null;
  }
}
