/*
 * Wires a HuaweiVideoActivity to its views. The constructor resolves eleven views, including the
 * surface, the seek bar and two RecyclerViews, into activity fields. It routes clicks on the save
 * and back views to the activity's onClick. unbind nulls every field, removes both listeners and
 * then marks the binding spent, so the binding can be unbound only once.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;

public class HuaweiVideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so its null value means the bindings are gone.
   */
  private HuaweiVideoActivity target;

  /**
   * Both stored views exist only so their listeners can be removed later.
   */
  private View view7f090244;

  private View view7f0901ca;

  public HuaweiVideoActivity_ViewBinding(HuaweiVideoActivity target) {
    // Looks views up across the whole window, so call it after the layout is inflated.
    this(target, target.getWindow().getDecorView());
  }

  public HuaweiVideoActivity_ViewBinding(final HuaweiVideoActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a missing id or a mismatched view class throws during
    // construction.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_huawei, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f090244 = view;
    // The debounced listener drops extra clicks that come in before this one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HuaweiVideoActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.playCheck = null;
    target.mFrameRv = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.surfaceView = null;
    target.mVideoRelative = null;
    target.mPlayIv = null;
    target.videoPlayProgressView = null;
    target.recyclerView = null;

    // Removing the listeners drops their reference to the activity once the bindings are cleared.
    view7f090244.setOnClickListener(null);
    view7f090244 = null;
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
  }
}
