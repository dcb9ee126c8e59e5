/*
 * Binds RegisteredActivity's views and click handling to a layout tree, and later undoes that
 * binding. The constructor looks up each required view by id under the source view and stores it
 * in the activity's fields. Taps on the register, verification and back views all go to the
 * activity's single onViewClicked, which must tell them apart by the clicked view. unbind may run
 * only once, and it clears those fields and listeners.
 */
package com.eldarix.media.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class RegisteredActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    private RegisteredActivity target;

    /**
     * Kept only so unbind can detach the click listener this constructor installed.
     */
    private View registeredClickView;
    private View verificationClickView;
    private View backClickView;

    public RegisteredActivity_ViewBinding(RegisteredActivity target) {
        // Defaults to the window's decor view, so every id must already exist in the window's view
        // tree when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public RegisteredActivity_ViewBinding(final RegisteredActivity target, View source) {
        this.target = target;

        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        View view;
        // Looked up once as a plain View so the same object serves both the typed field and the
        // listener; the description string goes into the failure message if the id is missing or
        // the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_registered, "field 'tvRegistered' and method 'onViewClicked'");
        target.tvRegistered = Utils.castView(view, R.id.tv_registered, "field 'tvRegistered'", TextView.class);
        registeredClickView = view;
        // The debouncing listener suppresses rapid repeat taps, so one tap gives one onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_verification, "field 'tvVerification' and method 'onViewClicked'");
        target.tvVerification = Utils.castView(view, R.id.tv_verification, "field 'tvVerification'", TextView.class);
        verificationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mVerificationLayout = Utils.findRequiredViewAsType(source, R.id.ll_verification, "field 'mVerificationLayout'", LinearLayout.class);
        target.mEdVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'mEdVerification'", EditText.class);
        // The back view has no field on the activity, so backClickView is the only reference
        // unbind can use to detach its listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        RegisteredActivity target = this.target;
        // A second call throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etName = null;
        target.etPassword = null;
        target.tvRegistered = null;
        target.tvProtocol = null;
        target.logoImg = null;
        target.tvVerification = null;
        target.mVerificationLayout = null;
        target.mEdVerification = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // keeping it reachable.
        registeredClickView.setOnClickListener(null);
        registeredClickView = null;
        verificationClickView.setOnClickListener(null);
        verificationClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
