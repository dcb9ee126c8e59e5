/*
 * Binds the login screen's views to LoginActivity fields and sends clicks on two text views to its
 * onViewClicked. The constructor looks up each view by id under a root view, assigns the fields
 * and attaches debouncing click listeners. unbind later clears those fields and detaches the
 * listeners, and may run only once per binding.
 */
package com.eldarix.media.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the listener attached to this view.
   */
  private View tvLoginClickView;

  private View tvNoLoginClickView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity layout.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'checkBox'", CheckBox.class);
    target.tvReadProtocol = Utils.findRequiredViewAsType(source, R.id.tv_read_protocol, "field 'tvReadProtocol'", TextView.class);
    // The quoted description names the field and method for the error ButterKnife raises when the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mLoginTv' and method 'onViewClicked'");
    target.mLoginTv = Utils.castView(view, R.id.tv_login, "field 'mLoginTv'", TextView.class);
    tvLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view gets a click handler but no field on the target.
    view = Utils.findRequiredView(source, R.id.tv_no_login, "method 'onViewClicked'");
    tvNoLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImg = null;
    target.checkBox = null;
    target.tvReadProtocol = null;
    target.mLoginTv = null;

    tvLoginClickView.setOnClickListener(null);
    tvLoginClickView = null;
    tvNoLoginClickView.setOnClickListener(null);
    tvNoLoginClickView = null;
  }
}
