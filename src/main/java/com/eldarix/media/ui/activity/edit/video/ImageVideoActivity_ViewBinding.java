/*
 * Binds ImageVideoActivity's widgets and click handlers to views found under a root view, and
 * undoes the binding later. The constructor looks up eight views by id and stores them in the
 * activity's fields. It then attaches a debouncing click listener to four clickable views, and
 * each of those listeners forwards to the activity's onClick. unbind clears the same fields and
 * detaches the listeners, so it must follow construction and may run only once.
 */
package com.eldarix.media.ui.activity.edit.video;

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
import com.eldarix.media.ui.customerview.VideoPlayProgressView;

public class ImageVideoActivity_ViewBinding implements Unbinder {
  private ImageVideoActivity target;

  /**
   * Each clickable view is kept here so unbind can detach its listener; the activity holds no
   * field for it.
   */
  private View llSaveView;

  private View ivBackView;

  private View tvVerticalView;

  private View tvHorizontalView;

  public ImageVideoActivity_ViewBinding(ImageVideoActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails at once if the id is missing or the view has the wrong type, so a
   * layout change shows up when the screen opens.
   */
  public ImageVideoActivity_ViewBinding(final ImageVideoActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    llSaveView = view;
    // The debouncing listener drops rapid repeat taps before they reach target.onClick, so a
    // double tap does not run save or back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vertical, "method 'onClick'");
    tvVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_horizontal, "method 'onClick'");
    tvHorizontalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageVideoActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of dereferencing fields
    // that are already null.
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

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvVerticalView.setOnClickListener(null);
    tvVerticalView = null;
    tvHorizontalView.setOnClickListener(null);
    tvHorizontalView = null;
  }
}
