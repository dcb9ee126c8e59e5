/*
 * Finds VideoDetailActivity's view fields by id under a source view and sends taps on the share
 * and back views to the activity's onClick. The constructor does every lookup and attaches both
 * listeners in one pass. unbind undoes this by nulling the activity's fields and removing both
 * listeners. It can run only once per binding: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.eldarix.media.ui.activity.lib;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  /**
   * Kept only so unbind can remove the share listener; the activity's own mShareIv field is nulled
   * separately.
   */
  private View viewShare;

  private View viewBack;

  /**
   * Uses the window's decor view as the lookup root, so every id below must exist somewhere in the
   * activity's current view tree.
   */
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception quoting the field text if the id is missing or
    // the view has a different type, so the layout must hold all of these ids.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    // The share view is both a field and a click source, so it is found once as a plain View, then
    // cast for the field and also stored for listener removal.
    view = Utils.findRequiredView(source, R.id.ic_share, "field 'mShareIv' and method 'onClick'");
    target.mShareIv = Utils.castView(view, R.id.ic_share, "field 'mShareIv'", ImageView.class);
    viewShare = view;
    // Debounced: a click that arrives before the main thread runs the re-enable posted after the
    // previous click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVideoNameTv = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mVideoNameTv'", MyTextView.class);
    // The back view is bound only for its click, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoDetailActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFrameRv = null;
    target.videoPlayProgressView = null;
    target.surfaceView = null;
    target.mPlayIv = null;
    target.mVideoRelative = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mShareIv = null;
    target.mVideoNameTv = null;

    // Detaching the listeners drops the views' hold on the anonymous listeners, which hold the
    // activity.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
