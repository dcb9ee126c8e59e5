/*
 * Wires RecordScreenActivity's bound views and click handler. The constructor finds each view in
 * the given root, stores it in the target's fields, and gives four of them debouncing listeners
 * that forward to target.onClick. unbind clears those fields and listeners and can run only once
 * per binding.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.SwitchButton;

public class RecordScreenActivity_ViewBinding implements Unbinder {
  private RecordScreenActivity target;

  private View llSaveView;
  private View icDetailView;
  private View tvStartView;
  private View ivBackView;

  public RecordScreenActivity_ViewBinding(RecordScreenActivity target) {
    // Defaults the search root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RecordScreenActivity_ViewBinding(final RecordScreenActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // ll_save is both a field and a click source, so it is fetched once, cast to LinearLayout and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'mStartLayout' and method 'onClick'");
    target.mStartLayout = Utils.castView(view, R.id.ll_save, "field 'mStartLayout'", LinearLayout.class);
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStartCv = Utils.findRequiredViewAsType(source, R.id.cv_start, "field 'mStartCv'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ic_detail, "field 'mDetailIv' and method 'onClick'");
    target.mDetailIv = Utils.castView(view, R.id.ic_detail, "field 'mDetailIv'", ImageView.class);
    icDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAutoSb = Utils.findRequiredViewAsType(source, R.id.switch_auto, "field 'mAutoSb'", SwitchButton.class);
    // tv_start and iv_back have no fields and are kept here only so that unbind can detach their
    // listeners.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordScreenActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mStartLayout = null;
    target.mStartCv = null;
    target.mDetailIv = null;
    target.mAutoSb = null;

    llSaveView.setOnClickListener(null);
    llSaveView = null;
    icDetailView.setOnClickListener(null);
    icDetailView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
