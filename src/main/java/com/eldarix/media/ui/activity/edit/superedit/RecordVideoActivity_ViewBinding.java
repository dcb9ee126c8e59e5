/*
 * Finds the recording screen's views under a source view, stores them in RecordVideoActivity's
 * fields, and sends taps on five views to the activity's single onClick method. Each tap goes
 * through a debouncing listener. The constructor must run after the activity's layout is in place,
 * because every lookup is required and throws when an id is missing. unbind undoes all of this
 * exactly once: it nulls the activity's fields, removes each click listener and drops the views it
 * held, and a second call throws.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.CircleProgressView;

/**
 * Binds the views and click handlers of RecordVideoActivity to their layout ids; unbind releases them.
 */
public class RecordVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first by unbind, which treats null as the sign that the
   * bindings are already gone.
   */
  private RecordVideoActivity target;

  /**
   * Views with a click handler are kept here only so unbind can take their listeners off again;
   * views that are only assigned to fields are not stored.
   */
  private View cpViewView;

  private View tvStartView;

  private View ivChangeCameraView;

  private View icDetailView;

  private View tvSelectMusicView;

  @UiThread
  public RecordVideoActivity_ViewBinding(RecordVideoActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
    this.target = target;

    View view;
    // Fails at once with an exception naming the field if cv layout lacks tv_start_time or it is
    // not a TextView, rather than leaving a null field.
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTime'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    target.mCvStart = Utils.findRequiredViewAsType(source, R.id.cv_start, "field 'mCvStart'", CardView.class);
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.pv_record, "field 'mPreviewView'", PreviewView.class);
    // The description names both the field and the method, so a missing cp_view reports everything
    // that needed it.
    view = Utils.findRequiredView(source, R.id.cp_view, "field 'circleProgressView' and method 'onClick'");
    target.circleProgressView = Utils.castView(view, R.id.cp_view, "field 'circleProgressView'", CircleProgressView.class);
    cpViewView = view;
    // The debouncing listener ignores further clicks until the main thread has run its reset, so a
    // rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_start has a click handler but no field, so it is found without a cast and kept only for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_camera, "field 'mChangeCameraIv' and method 'onClick'");
    target.mChangeCameraIv = Utils.castView(view, R.id.iv_change_camera, "field 'mChangeCameraIv'", ImageView.class);
    ivChangeCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_detail, "field 'mDetailIv' and method 'onClick'");
    target.mDetailIv = Utils.castView(view, R.id.ic_detail, "field 'mDetailIv'", ImageView.class);
    icDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_music, "field 'mSelectMusicTv' and method 'onClick'");
    target.mSelectMusicTv = Utils.castView(view, R.id.tv_select_music, "field 'mSelectMusicTv'", TextView.class);
    tvSelectMusicView = view;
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
    RecordVideoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so the check above stops any later call even if this one fails
    // partway.
    this.target = null;

    target.mStartTime = null;
    target.mChangeCameraIv = null;
    target.mDetailIv = null;
    target.mSelectMusicTv = null;
    target.mTimeTv = null;
    target.mCvStart = null;
    target.mPreviewView = null;
    target.circleProgressView = null;

    // Detaching the listeners drops their references to the old target, so the views no longer
    // lead back to the activity.
    cpViewView.setOnClickListener(null);
    cpViewView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    ivChangeCameraView.setOnClickListener(null);
    ivChangeCameraView = null;
    icDetailView.setOnClickListener(null);
    icDetailView = null;
    tvSelectMusicView.setOnClickListener(null);
    tvSelectMusicView = null;
  }
}
