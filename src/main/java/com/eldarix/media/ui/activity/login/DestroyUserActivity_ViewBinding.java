/*
 * Finds DestroyUserActivity's six view fields by id under a source view and sends taps on the
 * verification label, destroy button and back icon to its onClick. The label and the button are
 * each found once as a View, cast into their fields and kept so their listeners can be removed.
 * The back icon is kept only for its listener. unbind nulls every field and removes all three
 * listeners, and it throws IllegalStateException if called a second time.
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

public class DestroyUserActivity_ViewBinding implements Unbinder {
  private DestroyUserActivity target;

  private View viewDestroyUser;

  private View viewVerification;

  private View viewBack;

  /**
   * The decor view is the lookup root, so all six ids must be in the activity's view tree or
   * construction fails.
   */
  public DestroyUserActivity_ViewBinding(DestroyUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DestroyUserActivity_ViewBinding(final DestroyUserActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_verification, "field 'tvVerification' and method 'onClick'");
    target.tvVerification = Utils.castView(view, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    viewVerification = view;
    // All three listeners are debounced: a click arriving before the main thread runs the
    // re-enable posted after the previous click is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEdVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'mEdVerification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_destroy_user, "field 'mDestroyUserTv' and method 'onClick'");
    target.mDestroyUserTv = Utils.castView(view, R.id.tv_destroy_user, "field 'mDestroyUserTv'", TextView.class);
    viewDestroyUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDestroyName = Utils.findRequiredViewAsType(source, R.id.tv_destroy_name, "field 'mDestroyName'", TextView.class);
    // The back icon has no field; it is kept only for listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DestroyUserActivity target = this.target;
    // target is cleared first, so a repeated unbind throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.logoImg = null;
    target.tvVerification = null;
    target.mEdVerification = null;
    target.mDestroyUserTv = null;
    target.mDestroyName = null;

    // Removing each listener ends the views' hold on the anonymous listeners that capture the
    // activity.
    viewVerification.setOnClickListener(null);
    viewVerification = null;
    viewDestroyUser.setOnClickListener(null);
    viewDestroyUser = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
