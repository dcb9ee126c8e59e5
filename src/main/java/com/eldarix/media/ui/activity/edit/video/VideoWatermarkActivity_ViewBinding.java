/*
 * Wires VideoWatermarkActivity's nine view fields, including the SurfaceView, frame RecyclerView
 * and progress views, from the decor view or a given root. It attaches debouncing click listeners
 * to the back, start and save views, all of which forward to one onClick. The three clickable
 * views are remembered only so unbind can detach their listeners. unbind nulls every field, throws
 * if called twice, and carries @CallSuper, so any overriding unbind must call it.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.CutVideoProgress;

/**
 * Binds the views and click handlers of VideoWatermarkActivity to their layout ids; unbind releases them.
 */
public class VideoWatermarkActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; later calls check this.
   */
  private VideoWatermarkActivity target;

  private View ivBackView;

  private View tvStartView;

  private View llSaveView;

  @UiThread
  public VideoWatermarkActivity_ViewBinding(VideoWatermarkActivity target) {
    // The activity's content must already be set, because every lookup here is required and throws
    // if its id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoWatermarkActivity_ViewBinding(final VideoWatermarkActivity target, View source) {
    this.target = target;

    View view;
    // A view of the wrong class also throws, with the field name in the message.
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.cutVideoProgress = Utils.findRequiredViewAsType(source, R.id.cut_video_progress, "field 'cutVideoProgress'", CutVideoProgress.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The start view goes to the same onClick as back and save, so onClick must switch on the view
    // id.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoWatermarkActivity target = this.target;
    // Guards against unbinding twice; the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaySeekbar = null;
    target.surfaceView = null;
    target.mDurationTv = null;
    target.mMomentTv = null;
    target.cutVideoProgress = null;
    target.mFrameRv = null;
    target.mVideoRelative = null;
    target.mPlayIv = null;
    target.mTitleTv = null;

    // Detaching the listeners removes the views' references to listeners that capture the
    // activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
  }
}
