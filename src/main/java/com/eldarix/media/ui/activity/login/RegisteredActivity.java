/*
 * Registration screen that, in one configuration, requires an SMS verification code before it
 * creates the account. initData picks the mode: when the check on APPConfig.isShenHeOK() and
 * App.isOppo passes, it registers eventHandler with SMSSDK, shows the code row and creates the
 * 60-second timer. In that mode a register tap submits the code, and eventHandler calls
 * registered() once the submit succeeds; otherwise the tap calls registered() directly. A
 * successful registeredLiveData result starts an automatic login with the same fields, and
 * loginLiveData closes the screen whatever the outcome.
 */
package com.eldarix.media.ui.activity.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity<LoginViewModel> {

    int type;

    /**
     * Created only in verification mode, so it is null in plain mode; onDestroy checks for that.
     */
    private MyCountDownTimer myCountDownTimer;
    private ProgressDialog progressDialog;

    @BindView(R.id.iv_logo)
    ImageView logoImg;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_registered)
    TextView tvRegistered;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @BindView(R.id.ll_verification)
    LinearLayout mVerificationLayout;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.et_verification)
    EditText mEdVerification;

    /**
     * Set only next to registerEventHandler, so onDestroy unregisters exactly when registration
     * took place.
     */
    private boolean isShowVerification;
    private final Pattern phone_pattern = Pattern.compile("^(13|15|16|17|18|19)\\d{9}$");
    /**
     * SMSSDK calls afterEvent with an event code, a result code and a payload. The view updates in
     * the success and failure branches are wrapped in runOnUiThread.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == -1) {
                //回调完成
                if (event == 3) {
                    //提交验证码成功
                    LogUtils.d("提交短信、语音验证码成功");
                    String account = etName.getText().toString();
                    String password = etPassword.getText().toString();
                    // Joins the path that plain mode starts directly: registered() checks the
                    // fields and asks the view model to create the account.
                    registered();
                } else if (event == 2) {
                    //获取验证码成功
                    LogUtils.d("获取短信验证码成功");
                    runOnUiThread(() -> {
                        // myCountDownTimer is non-null here because this handler is registered
                        // only in the initData branch that creates it.
                        myCountDownTimer.start();//开始倒计时
                        ToastUtils.showToast("验证码已经发送，请查收");
                        tvRegistered.setBackgroundResource(R.drawable.selector_bg_bt_red);
                        tvRegistered.setClickable(true);
                    });
                } else if (event == 8) {
                    //获取语音验证码成功
                    LogUtils.d("获取语音验证码成功");
                } else if (event == 1) {
                    //返回支持发送验证码的国家列表
                    LogUtils.d("返回支持发送验证码的国家列表");
                } else if (event == 9) {//本机验证获取token
                    LogUtils.d("本机验证获取token成功");
                    TokenVerifyResult tokenVerifyResult = (TokenVerifyResult) data;
                } else if (event == 10) {
                    LogUtils.d("本机验证登陆成功");
                    //本机验证登陆成功
                }
            } else if (result == 0) {
                //回调失败
                LogUtils.d("失败回调" + data.toString());
                // Re-enables tv_verification, which getVerification disabled, so the user can
                // request a code again; dismisses the dialog in case a submitted code failed.
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息：" + data.toString());
                });

            } else {
                LogUtils.d("其他失败回调" + data.toString());
                runOnUiThread(() -> {
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息：" + data.toString());
                });
                Throwable throwable = (Throwable) data;
                throwable.printStackTrace();
            }
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler only if initData registered it, and stops the countdown so its
        // callbacks no longer update the views.
        if (isShowVerification) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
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
        // Verification mode needs both conditions; otherwise the code row keeps its layout
        // visibility and registration skips SMS entirely.
        if (!APPConfig.isShenHeOK() && App.isOppo) {
            //注册一个事件回调监听，用于处理Smssdk接口请求的结果
            SMSSDK.registerEventHandler(eventHandler);
            isShowVerification = true;
            mVerificationLayout.setVisibility(View.VISIBLE);
            // 60,000 ms in 1,000 ms steps gives one tick per second for a minute.
            myCountDownTimer = new MyCountDownTimer(60000, 1000);
        }
        // Created in both modes. It stays up from a code submit until a registration failure, a
        // login result or an SMS failure callback dismisses it.
        progressDialog = new ProgressDialog(RegisteredActivity.this);
        progressDialog.setMessage("请稍后");
    }

    @Override
    protected void initViewModel() {
        // On success the dialog stays up while the same account and password are used to log in;
        // on failure it is dismissed and the server message is shown.
        viewModel.registeredLiveData.observe(this, response -> {
            if (response.isDataSuccess()) {
                ToastUtils.showToast("注册成功,自动登录中");
                String account = etName.getText().toString();
                String password = etPassword.getText().toString();
                viewModel.login(account, password);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(response.getMessage());
            }
        });
        // The screen finishes after every login result, success or not; only a successful login
        // with type 0 opens the main screen first.
        viewModel.loginLiveData.observe(this, response -> {
            if (response.isDataSuccess()) {
                if (type == 0) {
                    JumpUtils.goMain();
                }
            } else {
                ToastUtils.showToast(response.getMessage());
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finish();
        });
    }

    @OnClick({R.id.tv_registered, R.id.iv_back, R.id.tv_verification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_verification://获取验证码
                getVerification();
                break;
            case R.id.tv_registered:
                if (isShowVerification) {
                    // tvRegistered is made clickable in the code-sent callback; while it reports
                    // not clickable, the tap is ignored.
                    if (!tvRegistered.isClickable()) {
                        return;
                    }
                    String account = etName.getText().toString();
                    String password = etPassword.getText().toString();
                    // Only the password and the code are checked here; registered() checks the
                    // account for emptiness after the code is accepted.
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast("请输入密码");
                        return;
                    }
                    String code = mEdVerification.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast("请输入验证码");
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // The outcome arrives asynchronously in eventHandler, not as a return value of
                    // this call.
                    SMSSDK.submitVerificationCode("86", account, code);
                } else {
                    registered();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerification() {
        String phone = etName.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Stays disabled until SMSSDK answers: a failure re-enables it, while success starts the
        // countdown, which keeps it disabled until onFinish.
        tvVerification.setClickable(false);
        //发送请求验证码
        SMSSDK.getVerificationCode("86", phone);
    }

    /**
     * 注册
     */
    private void registered() {
        // Shared by plain mode and the code-accepted callback; it checks only that both fields are
        // non-empty, not the phone format.
        String account = etName.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        viewModel.registered(account, password);
    }

    /**
     * Same pattern as the login screen: eleven digits that start with one of the listed prefixes.
     */
    public boolean isPhone(String phone) {
        Matcher m = phone_pattern.matcher(phone);
        return m.matches();
    }

    //倒计时
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvVerification.setClickable(false);
            // Integer division truncates, so 59,400 ms remaining shows "59秒".
            tvVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvVerification.setText("重新获取");
            // Re-enables the code request with the retry label once the minute is over.
            tvVerification.setClickable(true);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, with HIDE_NOT_ALWAYS as the hide flag; it
        // runs only while the input method manager reports an active view.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
