/*
 * Connects the activity's layout views to its fields and routes taps on the code, reset and back
 * views to onClick, then undoes all of it in unbind. The constructor looks each view up by id and
 * fails if a required one is missing; the three clickable views are also kept in fields so unbind
 * can detach their listeners. unbind may run only once; a second call throws.
 */
package com.eldarix.media.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null here marks the binding as already
   * released.
   */
  private ForgetPasswordActivity target;

  private View viewTvVerification;
  private View viewTvResetPassword;
  private View viewIvBack;

  /**
   * Binds against the window's decor view, so views are found anywhere in the activity's content.
   */
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_verification, "field 'tvVerification' and method 'onClick'");
    target.tvVerification = Utils.castView(view, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    viewTvVerification = view;
    // Taps go through ButterKnife's debouncing listener, which suppresses repeated clicks, before
    // reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEdVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'mEdVerification'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_reset_password, "field 'mResetPasswordTv' and method 'onClick'");
    target.mResetPasswordTv = Utils.castView(view, R.id.tv_reset_password, "field 'mResetPasswordTv'", TextView.class);
    viewTvResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back view is wired only to onClick; no field of the activity holds it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Guards against a second unbind, after the fields have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.logoImg = null;
    target.tvVerification = null;
    target.mEdVerification = null;
    target.etName = null;
    target.etPassword = null;
    target.mResetPasswordTv = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    viewTvVerification.setOnClickListener(null);
    viewTvVerification = null;
    viewTvResetPassword.setOnClickListener(null);
    viewTvResetPassword = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
