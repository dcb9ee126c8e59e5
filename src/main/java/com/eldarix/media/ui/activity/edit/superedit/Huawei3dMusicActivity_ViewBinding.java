/*
 * Attaches a Huawei3dMusicActivity to its layout. The constructor finds ten views by id and stores
 * them in the activity's fields. It then puts click listeners on three views, and each listener
 * forwards to the activity's single onClick. Those three views are kept so unbind can detach them.
 * unbind undoes both steps and works only once.
 */
package com.eldarix.media.ui.activity.edit.superedit;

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

public class Huawei3dMusicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound, so the second-call check in unbind relies on it.
   */
  private Huawei3dMusicActivity target;

  /**
   * Kept only so unbind can detach the back view's listener, since the activity has no field for
   * this view.
   */
  private View view7f0901ca;

  private View view7f090196;

  private View view7f090244;

  public Huawei3dMusicActivity_ViewBinding(Huawei3dMusicActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public Huawei3dMusicActivity_ViewBinding(final Huawei3dMusicActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // so a layout change fails here instead of leaving a null field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mHeadSetTv = Utils.findRequiredViewAsType(source, R.id.tv_headset_status, "field 'mHeadSetTv'", TextView.class);
    target.mTypeRv = Utils.findRequiredViewAsType(source, R.id.tv_huawei_type, "field 'mTypeRv'", RecyclerView.class);
    target.mMusicTypeRv = Utils.findRequiredViewAsType(source, R.id.rv_music_type, "field 'mMusicTypeRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901ca = view;
    // The debouncing listener lets a rapid double tap through only once. All three views reach the
    // same onClick, which has to tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_detail, "method 'onClick'");
    view7f090196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f090244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    Huawei3dMusicActivity target = this.target;
    // A repeated unbind fails fast here instead of nulling views and listeners a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.lottieAnimationView = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mAudioNameTv = null;
    target.mHeadSetTv = null;
    target.mTypeRv = null;
    target.mMusicTypeRv = null;

    // Clearing the listeners drops their captured reference to target, so these views no longer
    // keep the activity reachable.
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
    view7f090196.setOnClickListener(null);
    view7f090196 = null;
    view7f090244.setOnClickListener(null);
    view7f090244 = null;
  }
}
