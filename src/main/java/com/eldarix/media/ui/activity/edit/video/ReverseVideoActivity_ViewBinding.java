/*
 * Finds the reverse screen's views under a source view, puts eight of them into
 * ReverseVideoActivity's fields, and sends taps on five views to the activity's single onClick
 * method, each through a debouncing listener. Every lookup is required, so the constructor throws
 * when the layout lacks an id or a view has the wrong type. unbind reverses this once, nulling the
 * fields and taking the listeners off; a second call throws.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;

/**
 * Binds the views and click handlers of ReverseVideoActivity to their layout ids; unbind releases them.
 */
public class ReverseVideoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null when unbind runs, which is how repeated unbinding is detected.
   */
  private ReverseVideoActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners; none of them is assigned
   * to a field of the activity.
   */
  private View ivBackView;

  private View llSaveView;

  private View tvReverse0View;

  private View tvReverse1View;

  private View tvReverse2View;

  @UiThread
  public ReverseVideoActivity_ViewBinding(ReverseVideoActivity target) {
    // Uses the decor view as the search root, so the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReverseVideoActivity_ViewBinding(final ReverseVideoActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the field's name in the message if tv_title is missing or is not a TextView.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    // iv_back has a click handler but no field, so no cast is made.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a double
    // tap calls onClick once.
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
    // The three reverse options share one handler; onClick tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_reverse_0, "method 'onClick'");
    tvReverse0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reverse_1, "method 'onClick'");
    tvReverse1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reverse_2, "method 'onClick'");
    tvReverse2View = view;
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
    ReverseVideoActivity target = this.target;
    // Calling unbind twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call trips the check above.
    this.target = null;

    target.mTitleTv = null;
    target.mFrameRv = null;
    target.videoPlayProgressView = null;
    target.surfaceView = null;
    target.mPlayIv = null;
    target.mVideoRelative = null;
    target.mMomentTv = null;
    target.mDurationTv = null;

    // Removing the listeners breaks their link back to the old target activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    tvReverse0View.setOnClickListener(null);
    tvReverse0View = null;
    tvReverse1View.setOnClickListener(null);
    tvReverse1View = null;
    tvReverse2View.setOnClickListener(null);
    tvReverse2View = null;
  }
}
