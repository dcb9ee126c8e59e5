/*
 * Binds the views and click handlers of a GifVideoActivity layout into the activity's fields, and
 * later undoes that binding. The constructor looks up each required view by id in a source view,
 * using the window's decor view when none is given. It stores the found views in the target's
 * fields and routes clicks on the save and back views to target.onClick. unbind clears those
 * fields and listeners, so it must follow construction and may run only once.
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

public class GifVideoActivity_ViewBinding implements Unbinder {
  private GifVideoActivity target;

  private View backView;

  private View saveView;

  /**
   * With no source view given, the whole window's decor view is searched, so the content view must
   * already be set.
   */
  public GifVideoActivity_ViewBinding(GifVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view has another type, so a layout
   * change shows up here as a crash rather than as a null field.
   */
  public GifVideoActivity_ViewBinding(final GifVideoActivity target, View source) {
    this.target = target;

    View view;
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
    saveView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession, so
    // one fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GifVideoActivity target = this.target;
    // A null target means unbind already ran, so a second call fails fast here.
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

    // The two click views are kept in fields only so that their listeners can be detached here,
    // which drops the listener's reference to the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
