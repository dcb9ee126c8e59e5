/*
 * Connects LoginThirdActivity's annotated fields to views in its layout and sends clicks on the
 * login, register and forgot-password views to onViewClicked, which switches on the view id.
 * Lookups run under a root view that defaults to the window's decor view. Each clickable view is
 * also kept in a field so unbind can detach its listener after clearing the seven target fields.
 */
package com.eldarix.media.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class LoginThirdActivity_ViewBinding implements Unbinder {
  private LoginThirdActivity target;

  /**
   * These three references exist only so unbind can detach listeners; the target's own fields are
   * nulled separately.
   */
  private View tvLoginClickView;

  private View tvRegisteredClickView;

  private View tvForgetClickView;

  public LoginThirdActivity_ViewBinding(LoginThirdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginThirdActivity_ViewBinding(final LoginThirdActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // One lookup serves both the tvLogin field and its click listener, and the cast checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginClickView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_registered, "field 'tvRegistered' and method 'onViewClicked'");
    target.tvRegistered = Utils.castView(view, R.id.tv_registered, "field 'tvRegistered'", TextView.class);
    tvRegisteredClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvReadProtocol = Utils.findRequiredViewAsType(source, R.id.tv_read_protocol, "field 'tvReadProtocol'", TextView.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    // tv_forget has no field; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'onViewClicked'");
    tvForgetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginThirdActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPassword = null;
    target.tvLogin = null;
    target.tvRegistered = null;
    target.tvReadProtocol = null;
    target.cbProtocol = null;
    target.logoImg = null;

    tvLoginClickView.setOnClickListener(null);
    tvLoginClickView = null;
    tvRegisteredClickView.setOnClickListener(null);
    tvRegisteredClickView = null;
    tvForgetClickView.setOnClickListener(null);
    tvForgetClickView = null;
  }
}
