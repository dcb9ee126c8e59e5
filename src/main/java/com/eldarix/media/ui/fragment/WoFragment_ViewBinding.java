/*
 * Binds views of a WoFragment's layout into the fragment's fields, sends clicks on ten of those
 * views to its single onViewClicked handler, and undoes all of it in unbind. The constructor finds
 * each view by id in the source view. It casts six views into the target's fields and keeps each
 * clicked view in a private field. It then attaches a debouncing click listener to each clicked
 * view. unbind clears the target's fields and every listener, and a second call throws.
 */
package com.eldarix.media.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class WoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as cleared, so a repeated unbind throws
   * instead of running twice.
   */
  private WoFragment target;

  /**
   * Each of the ten view fields keeps a clicked view so unbind can remove its listener later. Six
   * of them (share app through report) have no field on the target and are kept only for that.
   */
  private View nameView;

  private View logoutView;

  private View vipView;

  private View serviceView;

  private View shareAppView;

  private View starView;

  private View userAgreementView;

  private View privacyView;

  private View aboutView;

  private View reportView;

  public WoFragment_ViewBinding(final WoFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has the wrong type, the lookup fails with an error that
    // names the field from the description string.
    target.mPersonImg = Utils.findRequiredViewAsType(source, R.id.iv_person, "field 'mPersonImg'", ImageView.class);
    // The view is looked up once as a plain View and then used twice: cast into the target's
    // field, and kept for the click binding.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'mPersonTv' and method 'onViewClicked'");
    target.mPersonTv = Utils.castView(view, R.id.tv_name, "field 'mPersonTv'", TextView.class);
    nameView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // processed, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogoutTv' and method 'onViewClicked'");
    target.mLogoutTv = Utils.castView(view, R.id.tv_logout, "field 'mLogoutTv'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The VIP time text is bound as a field only and gets no click listener.
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'mVipTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mine_vip, "field 'mVipLayout' and method 'onViewClicked'");
    target.mVipLayout = Utils.castView(view, R.id.ll_mine_vip, "field 'mVipLayout'", LinearLayout.class);
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_service, "field 'mServiceLayout' and method 'onViewClicked'");
    target.mServiceLayout = Utils.castView(view, R.id.ll_mine_service, "field 'mServiceLayout'", LinearLayout.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, the views get only a click listener and no target field, so onViewClicked has
    // to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.ll_mine_share_app, "method 'onViewClicked'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_star, "method 'onViewClicked'");
    starView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_user_xieyi, "method 'onViewClicked'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_yinsi, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_report, "method 'onViewClicked'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WoFragment target = this.target;
    // The target is copied into a local and the field is nulled before any clearing, so a second
    // call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets it drop references to a view tree that is no longer
    // shown.
    target.mPersonImg = null;
    target.mPersonTv = null;
    target.mLogoutTv = null;
    target.mVipTimeTv = null;
    target.mVipLayout = null;
    target.mServiceLayout = null;

    // Each listener captures the fragment as its target, so removing it stops the views from
    // holding the fragment.
    nameView.setOnClickListener(null);
    nameView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    starView.setOnClickListener(null);
    starView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    reportView.setOnClickListener(null);
    reportView = null;
  }
}
