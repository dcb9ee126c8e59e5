/*
 * Binds MoreEditActivity's title text and list to views looked up by id under a root view, sends
 * back-button clicks to its onClick, and undoes both in unbind. A missing view or a view of the
 * wrong type makes the constructor throw. A second unbind also throws.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class MoreEditActivity_ViewBinding implements Unbinder {
  private MoreEditActivity target;

  /**
   * The back-button view, kept so unbind can remove its click listener.
   */
  private View view7f0901ca;

  public MoreEditActivity_ViewBinding(MoreEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoreEditActivity_ViewBinding(final MoreEditActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.moreEditRecycle = Utils.findRequiredViewAsType(source, R.id.rv_more, "field 'moreEditRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoreEditActivity target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.moreEditRecycle = null;

    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
  }
}
