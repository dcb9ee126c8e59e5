/*
 * Connects VideoFileSelectActivity's annotated view fields to the views in its layout and routes
 * clicks on the back, next and clear views to its onClick. The constructor finds each required
 * view, stores it on the target, and keeps the clickable views so unbind can detach their
 * listeners. unbind then nulls the target's view fields and those listeners.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class VideoFileSelectActivity_ViewBinding implements Unbinder {
  private VideoFileSelectActivity target;

  private View backView;

  private View nextView;

  private View cleanView;

  @UiThread
  public VideoFileSelectActivity_ViewBinding(VideoFileSelectActivity target) {
    // With only an activity, the activity window's decor view is used as the root to search for
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoFileSelectActivity_ViewBinding(final VideoFileSelectActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once with the quoted field name if the id is absent or the view has the
    // wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFilesRecycle = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'mFilesRecycle'", RecyclerView.class);
    target.mPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'mPlayCheckBox'", CheckBox.class);
    target.mSelectedFileNameTv = Utils.findRequiredViewAsType(source, R.id.tv_file_select_name, "field 'mSelectedFileNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_file_select_next, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.tv_file_select_next, "field 'mNextTv'", TextView.class);
    nextView = view;
    // The debouncing listener drops clicks that come in quick succession, so one tap on next
    // cannot start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.vv_file_select, "field 'mVideoView'", VideoView.class);
    // The back view is not stored on the target; it is kept only here so unbind can remove its
    // listener.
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
  @CallSuper
  public void unbind() {
    VideoFileSelectActivity target = this.target;
    // A second unbind fails because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFilesRecycle = null;
    target.mPlayCheckBox = null;
    target.mSelectedFileNameTv = null;
    target.mNextTv = null;
    target.mSearchEd = null;
    target.mCleanTv = null;
    target.mVideoView = null;

    // Removing the listeners keeps the views from holding on to the activity through the click
    // callbacks.
    nextView.setOnClickListener(null);
    nextView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
