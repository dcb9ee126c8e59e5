/*
 * Wires a ReverseAudioActivity to its layout with Butter Knife. The constructor looks up three
 * text views into the activity's fields and sends clicks on ll_save and iv_back to target.onClick,
 * and unbind undoes both steps. The two View fields keep the clickable views so that unbind can
 * detach their listeners.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;

public class ReverseAudioActivity_ViewBinding implements Unbinder {
  private ReverseAudioActivity target;

  private View view7f080083;

  private View view7f0800fa;

  public ReverseAudioActivity_ViewBinding(ReverseAudioActivity target) {
    // The one-argument form searches from the window's decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ReverseAudioActivity_ViewBinding(final ReverseAudioActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change shows up at bind time.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0800fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReverseAudioActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAudioNameTv = null;
    target.mDurationTv = null;

    view7f080083.setOnClickListener(null);
    view7f080083 = null;
    view7f0800fa.setOnClickListener(null);
    view7f0800fa = null;
  }
}
