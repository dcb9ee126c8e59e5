/*
 * Connects VideoAddAudioActivity's view fields and three click targets to the views in its layout.
 * The constructor stores eleven typed views in the activity, including the custom MyTextView and
 * SwitchButton types. It sets debounced listeners on the find-file, save and back views, and each
 * listener forwards to the single target.onClick. unbind() nulls every field and detaches every
 * listener in one pass and throws if it is called again.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;

public class VideoAddAudioActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value here means the bindings are gone.
   */
  private VideoAddAudioActivity target;

  /**
   * One field for each clickable view, so unbind() can detach exactly the listeners the
   * constructor set.
   */
  private View ivFindFileView;

  private View llSaveView;

  private View ivBackView;

  public VideoAddAudioActivity_ViewBinding(VideoAddAudioActivity target) {
    // With no root view given, lookups run against the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoAddAudioActivity_ViewBinding(final VideoAddAudioActivity target, View source) {
    this.target = target;

    // If any required view is absent or has another class, construction stops with an exception
    // whose message uses the quoted field text.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    // The type check also covers the custom classes, so the layout must hold a MyTextView at this
    // id and a SwitchButton at switch_loop.
    target.mAudioMsg = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioMsg'", MyTextView.class);
    target.mBgmLoopLayout = Utils.findRequiredViewAsType(source, R.id.ll_bgm_loop, "field 'mBgmLoopLayout'", LinearLayout.class);
    target.mLoopSwitch = Utils.findRequiredViewAsType(source, R.id.switch_loop, "field 'mLoopSwitch'", SwitchButton.class);
    View view;
    // The find-file, save and back views are each looked up without a type check, because only
    // setOnClickListener is needed on them.
    view = Utils.findRequiredView(source, R.id.iv_find_file, "method 'onClick'");
    ivFindFileView = view;
    // Debouncing stops a fast second tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All three targets call the same onClick, which must branch on the view id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VideoAddAudioActivity target = this.target;
    // Calling unbind() twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding itself no longer refers to the activity.
    this.target = null;

    target.mTitleTv = null;
    target.mFrameRv = null;
    target.videoPlayProgressView = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.surfaceView = null;
    target.mVideoRelative = null;
    target.mPlayIv = null;
    target.mAudioMsg = null;
    target.mBgmLoopLayout = null;
    target.mLoopSwitch = null;

    // The listeners capture the activity, so detaching them is what lets the views stop holding
    // it.
    ivFindFileView.setOnClickListener(null);
    ivFindFileView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
