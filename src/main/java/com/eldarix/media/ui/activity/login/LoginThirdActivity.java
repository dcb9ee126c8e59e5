/*
 * Login screen for a phone number and password. initView loads a rounded logo, initData turns the
 * agreement text into two links, and initViewModel reacts to login results. A tap on tv_login runs
 * the local checks in login() before calling viewModel.login, and the result comes back through
 * loginLiveData. The type field, filled from the intent by the ARouter injector, decides whether
 * success opens the main screen, whether registration replaces this screen, and whether back needs
 * a second press.
 */
package com.eldarix.media.ui.activity.login;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.ClickUtils;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号登录
 */
public class LoginThirdActivity extends BaseActivity<LoginViewModel> {

    /**
     * Stays 0 unless the intent carries a "type" extra; every branch here only compares it with 0.
     */
    int type;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_registered)
    TextView tvRegistered;
    @BindView(R.id.tv_read_protocol)
    TextView tvReadProtocol;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.iv_logo)
    ImageView logoImg;
    /**
     * Eleven digits in all: one of the listed two-digit prefixes followed by nine digits.
     * "13812345678" matches, while "14812345678" or a ten-digit number does not.
     */
    private final Pattern phone_pattern = Pattern.compile("^(13|15|16|17|18|19)\\d{9}$");

    @Override
    protected int layoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Glide.with(this)
                .load(R.mipmap.icon_logo)
                .apply(new RequestOptions().transforms(
                        new CenterCrop(),
                        new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into(logoImg);
    }

    @Override
    protected void initData() {
        String string = getResources().getString(R.string.app_login_xieyi);
        tvReadProtocol.setText(string);
        SpannableStringBuilder textSpan = new SpannableStringBuilder();
        int length = string.length();
        textSpan.append(string);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
            }
        };
        // Each link span covers six characters, starting where the resource string is first found
        // in the agreement text.
        int startIndex = string.indexOf(getResString(R.string.xieyi));
        int endIndex = startIndex + 6;
        textSpan.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(textSpan);
        textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the text would only
        // be colored.
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(textSpan);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
            }
        };
        int s2Index = string.indexOf(getResString(R.string.yinsi));
        int e2Index = s2Index + 6;
        textSpan.setSpan(clickableSpan2, s2Index, e2Index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(textSpan);
        textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), s2Index, e2Index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // This final call gives the view the builder holding both click spans and both color
        // spans.
        tvReadProtocol.setText(textSpan);
    }

    @Override
    protected void initViewModel() {
        viewModel.loginLiveData.observe(this, response -> {
            if (response.isDataSuccess()) {
                // With type 0, success opens the main screen before this one closes; any other
                // type just closes it and returns to the caller.
                if (type == 0) {
                    JumpUtils.goMain();
                }
                finish();
            } else {
                ToastUtils.showToast(response.getMessage());
            }
        });
    }

    @OnClick({R.id.tv_login, R.id.tv_registered, R.id.tv_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_registered:
                // Registration is blocked until the agreement box is checked, and shows the same
                // message as login.
                if (!cbProtocol.isChecked()) {
                    ToastUtils.showToast("请先阅读并同意《用户协议》和《隐私政策》");
                    return;
                }
                JumpUtils.goRegistered(type);
                // For a nonzero type this screen closes so the registration screen replaces it;
                // for type 0 it stays underneath.
                if (type != 0) {
                    finish();
                }
                break;
            case R.id.tv_forget:
                JumpUtils.goForgetPss();
                break;
        }
    }

    private void login() {
        String account = etName.getText().toString();
        String password = etPassword.getText().toString();
        // The checks run in order and stop at the first failure with a toast. viewModel.login is
        // reached only when the box is checked, both fields are non-empty and the account matches
        // phone_pattern. An empty account and a malformed one show the same message.
        if (!cbProtocol.isChecked()) {
            ToastUtils.showToast("请先阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        if (!isPhone(account)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        viewModel.login(account, password);
    }

    @Override
    public void onBackPressed() {
        // With type 0 the activity closes only when ClickUtils.isFastDoubleBackClick() returns
        // true; otherwise it shows the double_back text and stays open.
        if (type == 0) {
            if (ClickUtils.isFastDoubleBackClick()) {
                super.onBackPressed();
            } else {
                ToastUtils.showToast(getResString(R.string.double_back));
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * matches() requires the whole string to fit the pattern, not just part of it.
     */
    public boolean isPhone(String phone) {
        Matcher m = phone_pattern.matcher(phone);
        return m.matches();
    }
}
