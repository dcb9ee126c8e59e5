/*
 * Binds an image-library activity's title text, image list and empty-state text from its layout
 * into the activity's fields, and sends back-button clicks to the activity's onClick. unbind
 * reverses both, so it must run exactly once after binding.
 */
package com.eldarix.media.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class ImgLibActivity_ViewBinding implements Unbinder {
  private ImgLibActivity target;

  private View backView;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the whole activity
   * layout.
   */
  public ImgLibActivity_ViewBinding(ImgLibActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImgLibActivity_ViewBinding(final ImgLibActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // A required lookup throws if the id is missing or has another view type, rather than leaving
    // the field null.
    target.mImgRecycle = Utils.findRequiredViewAsType(source, R.id.rv_img_lib, "field 'mImgRecycle'", RecyclerView.class);
    target.mNullTv = Utils.findRequiredViewAsType(source, R.id.tv_lib_null, "field 'mNullTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImgLibActivity target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mImgRecycle = null;
    target.mNullTv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
