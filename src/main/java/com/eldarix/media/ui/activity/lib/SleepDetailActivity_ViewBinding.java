/*
 * Binds SleepDetailActivity's views from its layout into the activity's fields and sends back and
 * share clicks to its onClick. unbind clears every field and both listeners, and may be called
 * only once.
 */
package com.eldarix.media.ui.activity.lib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class SleepDetailActivity_ViewBinding implements Unbinder {
  private SleepDetailActivity target;

  private View shareView;

  private View backView;

  /**
   * Searches the window decor view, which covers the whole activity layout.
   */
  public SleepDetailActivity_ViewBinding(SleepDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or wrong view type throws with the given description
   * rather than leaving a field null.
   */
  public SleepDetailActivity_ViewBinding(final SleepDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // The share icon is looked up once and serves as both the mShareIv field and a click target,
    // so its description names both uses.
    view = Utils.findRequiredView(source, R.id.ic_share, "field 'mShareIv' and method 'onClick'");
    target.mShareIv = Utils.castView(view, R.id.ic_share, "field 'mShareIv'", ImageView.class);
    shareView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMsg0Tv = Utils.findRequiredViewAsType(source, R.id.tv_sleep_msg_0, "field 'mMsg0Tv'", TextView.class);
    target.mMsg1Tv = Utils.findRequiredViewAsType(source, R.id.tv_sleep_msg_1, "field 'mMsg1Tv'", TextView.class);
    target.mMsg2Tv = Utils.findRequiredViewAsType(source, R.id.tv_sleep_msg_2, "field 'mMsg2Tv'", TextView.class);
    target.mMsg3Tv = Utils.findRequiredViewAsType(source, R.id.tv_sleep_msg_3, "field 'mMsg3Tv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sleep, "field 'recyclerView'", RecyclerView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    // Back has no field; its view is held only so unbind can detach the listener.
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
    SleepDetailActivity target = this.target;
    // A second unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mShareIv = null;
    target.mMsg0Tv = null;
    target.mMsg1Tv = null;
    target.mMsg2Tv = null;
    target.mMsg3Tv = null;
    target.recyclerView = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;

    // Listeners are removed so the views stop referencing the activity after unbind.
    shareView.setOnClickListener(null);
    shareView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
