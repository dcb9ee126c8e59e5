/*
 * Deletes the account behind an SMS check. The user requests a code, enters it, confirms in a
 * dialog, and the view model's destroyUser call finishes the job. Tapping the verification label
 * asks SMSSDK for a code, using country code 86 and APPConfig.getUserName() as the number. The
 * EventHandler eh reacts to SDK callbacks: when a code is sent it starts a 60-second countdown and
 * enables the destroy button, and when a submitted code is accepted it shows the confirmation
 * dialog. When loginLiveData reports success, the stored login values are blanked, a DestoryEvent
 * is posted and phone login opens. eh is registered in initData and unregistered in onDestroy.
 */
package com.eldarix.media.ui.activity.login;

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
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.event.DestoryEvent;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class DestroyUserActivity extends BaseActivity<LoginViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_logo)
    ImageView logoImg;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.et_verification)
    EditText mEdVerification;
    @BindView(R.id.tv_destroy_user)
    TextView mDestroyUserTv;
    @BindView(R.id.tv_destroy_name)
    TextView mDestroyName;
    private ProgressDialog progressDialog;

    /**
     * UI changes go through runOnUiThread, so they run on the main thread whatever thread calls
     * afterEvent.
     */
    EventHandler eh = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == -1) {
                //回调完成
                if (event == 3) {//提交验证码成功
                    LogUtils.d("提交短信、语音验证码成功");
                    // The confirmation dialog, and with it the destroyUser call, is reachable only
                    // after the SDK accepts the code.
                    runOnUiThread(() -> {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        showDestroyDialog();
                    });
                } else if (event == 2) {
                    LogUtils.d("获取短信验证码成功");
                    runOnUiThread(() -> {
                        myCountDownTimer.start();
                        ToastUtils.showToast("验证码已经发送到您的手机，请注意查收");
                        // Undoes the setClickable(false) from initData, so the destroy button
                        // works only once a code has been sent.
                        mDestroyUserTv.setBackgroundResource(R.drawable.selector_bg_bt_red);
                        mDestroyUserTv.setClickable(true);
                    });
                }else if (event == 8) {
                    LogUtils.d("获取语音验证码成功");
                } else if (event == 1) {
                    LogUtils.d("返回支持发送验证码的国家列表");
                }else if (event == 9) {
                    LogUtils.d("本机验证获取token成功");
                    TokenVerifyResult rs =(TokenVerifyResult) data;
                } else if (event == 10) {
                    LogUtils.d("本机验证登陆成功");
                }
            } else if(result==0){
                LogUtils.d("失败回调" + data.toString());
                runOnUiThread(() ->{
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息："+data.toString());
                });
            } else {
                //剩下的失败回调
                LogUtils.d("其他失败回调" + data.toString());
                runOnUiThread(()->{
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息："+data.toString());
                });

                ((Throwable) data).printStackTrace();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        Glide.with(this).load(R.mipmap.icon_logo).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius)))).into(logoImg);
        mTitleTv.setText("注销账号");
        mDestroyName.setText(APPConfig.getUserName());
        // 60000 ms in total with a tick every 1000 ms. It must exist before a code is requested,
        // because eh starts it on success.
        myCountDownTimer = new MyCountDownTimer(60000,1000);
    }

    @Override
    protected void initData() {
        // Stays disabled until the SDK confirms a code was sent.
        mDestroyUserTv.setClickable(false);
        SMSSDK.registerEventHandler(eh);
        // Created here but shown only on submit; the callbacks and onDestroy check it for null
        // before dismissing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在验证");
    }

    @Override
    protected void initViewModel() {
        viewModel.loginLiveData.observe(this, dataResponse -> {
            if (dataResponse.isDataSuccess()){
                ToastUtils.showToast(getResString(R.string.destory_user_ok));
                // The stored credentials and token are overwritten with empty strings rather than
                // removed.
                SPUtils.setParam("username","");
                SPUtils.setParam("userpassword","");
                SPUtils.setParam("logininfo","");
                SPUtils.setParam("token","");
                // Posts on the default EventBus for any subscribers, then closes this screen and
                // opens phone login with argument 0.
                EventBus.getDefault().post(new DestoryEvent());
                finish();
                JumpUtils.goPhoneLogin(0);
            }else {
                ToastUtils.showToast(""+dataResponse.getMessage());
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_destory_user;
    }

    @OnClick({R.id.iv_back, R.id.tv_verification, R.id.tv_destroy_user})
    public void onClick(View value) {
        switch (value.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_verification:
                getVerification();
                break;
            case R.id.tv_destroy_user:
                String verification_code = mEdVerification.getText().toString();
                // Only an empty code is rejected here; the code's format is left for the SDK to
                // judge.
                if (TextUtils.isEmpty(verification_code)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // The result arrives in eh. Event 3 with result -1 closes the progress dialog and
                // shows the confirmation dialog; result 0 closes it and shows the error.
                SMSSDK.submitVerificationCode("86", APPConfig.getUserName(), verification_code);
                break;
        }
    }

    private MyCountDownTimer myCountDownTimer;

    /**
     * Keeps the verification label disabled while it counts down, then restores it with a retry
     * label when time runs out.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvVerification.setClickable(false);
            // Integer division truncates, so 59,500 ms left shows as 59 seconds.
            tvVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvVerification.setText("重新获取");
            tvVerification.setClickable(true);
        }
    }

    /**
     * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private final Pattern phone_pattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$");

    public boolean isPhone(String phone) {
        return phone_pattern.matcher(phone).matches();
    }


    private CustomDialog mDestroyDialog;

    /**
     * CustomDialog fills in the layout through the callback. OK calls destroyUser and closes the
     * dialog, Cancel only closes it. The outcome comes back through loginLiveData, observed in
     * initViewModel.
     */
    private void showDestroyDialog() {
        mDestroyDialog = CustomDialog.show(DestroyUserActivity.this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvMsg = v.findViewById(R.id.tv_msg);
            TextView tvOk = v.findViewById(R.id.tv_ok);
            TextView tvCancel = v.findViewById(R.id.tv_cancel);
            tvTitle.setText(getResString(R.string.title2));
            tvMsg.setText(getResString(R.string.destory_user_final));
            tvOk.setText(getResString(R.string.destory_user_sure));
            tvCancel.setText(getResString(R.string.cancel));
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.destroyUser();
                mDestroyDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mDestroyDialog.doDismiss());

        });
    }

    /**
     * Stays disabled until the SDK answers. On success the countdown keeps it disabled; a 0 result
     * re-enables it.
     */
    private void getVerification() {
        tvVerification.setClickable(false);
        SMSSDK.getVerificationCode("86", APPConfig.getUserName());
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops later SDK callbacks from reaching this finished activity's
        // views.
        SMSSDK.unregisterEventHandler(eh);
        if(myCountDownTimer!=null){
            // The running timer is cancelled so no later tick touches this destroyed activity.
            myCountDownTimer.cancel();
        }
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
