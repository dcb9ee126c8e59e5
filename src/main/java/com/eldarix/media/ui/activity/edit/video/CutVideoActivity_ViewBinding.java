/*
 * Connects a CutVideoActivity's view fields to the views in its layout and sends clicks on two of
 * them to the activity's onClick method. The constructor fills nine fields and attaches two
 * listeners. unbind later clears those fields and detaches the listeners. The constructor must run
 * first, and unbind may be called only once.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.CutVideoProgress;

public class CutVideoActivity_ViewBinding implements Unbinder {
  private CutVideoActivity target;

  /**
   * Keeps the save view so that unbind can remove its click listener.
   */
  private View view7f090244;

  private View view7f0901ca;

  public CutVideoActivity_ViewBinding(CutVideoActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // window. The content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CutVideoActivity_ViewBinding(final CutVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type. The quoted string
    // names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.cutVideoProgress = Utils.findRequiredViewAsType(source, R.id.cut_video_progress, "field 'cutVideoProgress'", CutVideoProgress.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f090244 = view;
    // The debouncing listener ignores rapid repeat clicks. Both views call the same
    // target.onClick, which has to tell them apart by clickedView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CutVideoActivity target = this.target;
    // A second call fails loudly instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFrameRv = null;
    target.cutVideoProgress = null;
    target.surfaceView = null;
    target.mPlayIv = null;
    target.mVideoRelative = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;

    // Removing the listeners drops their captured reference to the activity, so it can be garbage
    // collected after it is destroyed.
    view7f090244.setOnClickListener(null);
    view7f090244 = null;
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
  }
}
