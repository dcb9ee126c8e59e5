/*
 * Resets an account password in three stages: an SMS code is requested for the typed phone number,
 * the code is submitted with the new password, and once it is verified the view model changes the
 * password and then logs in with it. The SMSSDK EventHandler links the stages, since it receives
 * both the code-sent and the code-verified results and moves the UI on. The reset button stays
 * disabled until a code has actually been sent, and a 60-second countdown keeps the code button
 * disabled meanwhile. The handler is registered in initData and must be unregistered in onDestroy.
 */
package com.eldarix.media.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc   : 忘记密码Activity
 */
public class ForgetPasswordActivity extends BaseActivity<LoginViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_logo)
    ImageView logoImg;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.et_verification)
    EditText mEdVerification;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_reset_password)
    TextView mResetPasswordTv;
    /**
     * Created in initView and started only from the code-sent callback; cancelled in onDestroy so
     * ticks stop touching views once the screen is gone.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Shown when a code is submitted; dismissed on an SDK error, when the reset response arrives,
     * or in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Callbacks from SMSSDK, chosen by result and event codes; UI work inside is wrapped in
     * runOnUiThread, so the calls are not assumed to arrive on the main thread.
     */
    EventHandler eh = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    LogUtils.d("提交短信、语音验证码成功");
                    String name = etName.getText().toString();
                    String password = etPassword.getText().toString();
                    // The code has been verified, so the new password for the typed number is
                    // sent; the answer comes back through forgetPasswordLiveData in initViewModel.
                    viewModel.forgetPassword(name, password);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    LogUtils.d("获取短信验证码成功");
                    runOnUiThread(() -> {
                        myCountDownTimer.start();
                        ToastUtils.showToast("验证码已经发送到您的手机，请注意查收");
                        // Only now, after a code has been sent, is the reset button shown as
                        // active and made clickable, which lets the guard in onClick pass.
                        mResetPasswordTv.setBackgroundResource(R.drawable.selector_bg_bt_red);
                        mResetPasswordTv.setClickable(true);
                    });
                } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                    LogUtils.d("获取语音验证码成功");
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    LogUtils.d("返回支持发送验证码的国家列表");
                } else if (event == 9) {
                    LogUtils.d("本机验证获取token成功");
                    TokenVerifyResult tokenVerifyResult = ((TokenVerifyResult) data);
                } else if (event == 10) {
                    LogUtils.d("本机验证登陆成功");
                }
            } else if (result == SMSSDK.RESULT_ERROR) {
                LogUtils.d("失败回调" + data.toString());
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Re-enables the code button so the user can request again after a failed
                    // request or submission.
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息：" + data.toString());
                });

            } else {
                // Any result other than complete or error lands here; data is treated as a
                // Throwable to print its stack trace.
                LogUtils.d("其他失败回调" + data.toString());
                runOnUiThread(() -> {
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息：" + data.toString());
                });
                ((Throwable) data).printStackTrace();

            }
        }

    };
    /**
     * Accepts exactly 11 digits starting with 13 to 19: 13812345678 matches, while 12812345678 or
     * a 10-digit number does not.
     */
    private final Pattern phone_pattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$");

    @Override
    protected int layoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Glide.with(this)
                .load(R.mipmap.icon_logo)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into(logoImg);
        mTitleTv.setText("忘记密码");
        // Counts down 60 seconds, ticking once per second.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000);
    }

    @Override
    protected void initData() {
        // The reset button starts disabled; onClick also checks isClickable, so a tap before any
        // code is sent does nothing.
        mResetPasswordTv.setClickable(false);
        SMSSDK.registerEventHandler(eh); //注册短信回调
        progressDialog = new ProgressDialog(ForgetPasswordActivity.this);
        progressDialog.setMessage("正在重置");
    }

    @Override
    protected void initViewModel() {
        viewModel.forgetPasswordLiveData.observe(this, response -> {
            if (response.isDataSuccess()) {
                ToastUtils.showToast("修改成功，即将自动登录");
                String phone = etName.getText().toString();
                String password = etPassword.getText().toString();
                // The new password is stored under userpassword before the automatic login that
                // uses it.
                SPUtils.setParam("userpassword", password);
                viewModel.login(phone, password);
            } else {
                ToastUtils.showToast(response.getMessage());
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
        viewModel.loginLiveData.observe(this, loginRes -> {
            if (loginRes.isDataSuccess()) {
                //登录成功自动跳转到首页
                JumpUtils.goMain();
            } else {
                ToastUtils.showToast(loginRes.getMessage());
            }
            // finish runs on both outcomes, so a failed automatic login still closes this screen
            // after showing its message.
            finish();
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_reset_password, R.id.tv_verification})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_verification:
                getVerification();
                break;
            case R.id.tv_reset_password:
                // Guards the state set in initData; it turns true only in the code-sent callback.
                if (!mResetPasswordTv.isClickable()) {
                    return;
                }
                String phone = etName.getText().toString();
                if (!isPhone(phone)) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showToast("请输入密码");
                    return;
                }
                String verification = mEdVerification.getText().toString();
                if (TextUtils.isEmpty(verification)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Uses the same country code as getVerification; the outcome arrives in eh as
                // EVENT_SUBMIT_VERIFICATION_CODE or as an error.
                SMSSDK.submitVerificationCode("86", phone, verification);
                break;
        }
    }

    public boolean isPhone(String mobiles) {
        Matcher matcher = phone_pattern.matcher(mobiles);
        return matcher.matches();
    }

    // 获取验证码
    private void getVerification() {
        String phone = etName.getText().toString();
        if (!isPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Disabled at once to stop duplicate requests; after success the countdown keeps it
        // disabled, and the failure branches of eh re-enable it.
        tvVerification.setClickable(false);
        String code = "86";
        SMSSDK.getVerificationCode(code, phone);
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            tvVerification.setClickable(false);
            // Whole seconds left, truncated by integer division: 45500 ms left shows 45秒.
            tvVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvVerification.setText("重新获取");
            tvVerification.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the SDK from calling eh on a destroyed activity.
        SMSSDK.unregisterEventHandler(eh);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
