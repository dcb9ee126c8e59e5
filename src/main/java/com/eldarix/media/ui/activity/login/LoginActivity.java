/*
 * Requires the user to accept the agreement checkbox, then either skips login or signs in with a
 * Huawei account. Sign-in starts through startActivityForResult; onActivityResult saves the
 * account and calls checkUser, which queries owned in-app purchases, stores them, posts
 * UpdateVipEvent and closes the screen. The agreement text carries two clickable, coloured spans
 * that open the user and privacy agreements in a web page. The type extra decides whether leaving
 * this screen also opens the main screen, which happens only when it is 0.
 */
package com.eldarix.media.ui.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.event.UpdateVipEvent;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.AppInfoUtils;
import com.eldarix.media.utils.ClickUtils;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * desc   : LoginActy
 */
public class LoginActivity extends BaseActivity<LoginViewModel> {

    @BindView(R.id.iv_logo)
    ImageView logoImg;
    @BindView(R.id.tv_login)
    TextView mLoginTv;

    @BindView(R.id.tv_read_protocol)
    TextView tvReadProtocol;
    @BindView(R.id.cb_protocol)
    CheckBox checkBox;
    /**
     * Filled from the intent by the ARouter injector; 0 makes skipping or the end of the purchase
     * check open the main screen, while any other value only finishes.
     */
    @Autowired(name="type")
    int type;
    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can dismiss the prompt shown when Huawei services are not detected.
     */
    private CustomDialog mLoginDialog;
    private final Pattern phone_pattern = Pattern.compile("^(13|15|16|17|18|19)\\d{9}$");
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        Glide.with(this)
                .load(R.mipmap.icon_logo)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into(logoImg);
    }
    @Override
    protected void initData() {
        // The full agreement sentence; both links are placed inside it by searching for the
        // R.string.xieyi and R.string.yinsi texts.
        String string = getResources().getString(R.string.app_login_xieyi);
        tvReadProtocol.setText(string);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int length = string.length();
        spannableStringBuilder.append(string);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            public void onClick(View widget) {
                JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
            }
        };
        int mUserXieyiStart = string.indexOf(getResString(R.string.xieyi));
        // Each link covers exactly six characters from the first match of its text.
        int mUserXieyiEnd = mUserXieyiStart + 6;
        spannableStringBuilder.setSpan(clickableSpan1, mUserXieyiStart, mUserXieyiEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), mUserXieyiStart, mUserXieyiEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView pass taps to its ClickableSpans; without it the
        // spans are only drawn.
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(spannableStringBuilder);
        //隐私政策
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            public void onClick(View widget) {
                JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
            }
        };
        int mIconProtocolStart = string.indexOf(getResString(R.string.yinsi));
        int mIconProtocolEnd = mIconProtocolStart + 6;
        spannableStringBuilder.setSpan(clickableSpan2, mIconProtocolStart, mIconProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), mIconProtocolStart, mIconProtocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // setText follows each batch of spans so the view shows the builder with both links in
        // place.
        tvReadProtocol.setText(spannableStringBuilder);
    }

    @Override
    protected void initViewModel() {

    }

    @OnClick({R.id.tv_no_login, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_no_login:
                // Skipping login is also gated on the agreement checkbox.
                if (checkBox.isChecked()) {
                    if(type==0){
                        JumpUtils.goMain();
                    }
                    finish();
                } else {
                    ToastUtils.showToast(getResString(R.string.app_read_xieyi));
                }
                break;
            case R.id.tv_login:
                if (checkBox.isChecked()) {
                    // With Huawei services present, sign-in starts at once; otherwise a dialog
                    // appears first and its confirm button starts the same sign-in.
                    if (AppInfoUtils.checkHuaweiExist()) {
                        login();
                    } else {
                        showLoginDialog();
                    }
                } else {
                    ToastUtils.showToast(getResString(R.string.app_read_xieyi));
                }
                break;
        }
    }

    private void showLoginDialog() {
        // The title, message and confirm texts come from resources; confirm dismisses and calls
        // login, cancel only dismisses.
        mLoginDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v1) -> {
            dialog.setCanCancel(true);
            TextView tv_title = (TextView) v1.findViewById(R.id.tv_title);
            TextView tv_msg = (TextView) v1.findViewById(R.id.tv_msg);
            TextView tv_ok = (TextView) v1.findViewById(R.id.tv_ok);
            TextView tv_cancel = (TextView) v1.findViewById(R.id.tv_cancel);
            tv_title.setText(getResString(R.string.title));
            tv_msg.setText(getResString(R.string.login_msg));
            tv_ok.setText(getResString(R.string.login));
            v1.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mLoginDialog.doDismiss();
                login();
            });
            v1.findViewById(R.id.tv_cancel).setOnClickListener(v -> mLoginDialog.doDismiss());
        });
    }

    private void login() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage(getResString(R.string.logining));
        // Not cancelable, so the user waits for the sign-in screen; onActivityResult dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        AccountAuthParamsHelper helper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken();
        // Requests an ID token along with the default sign-in; the 8888 request code is matched in
        // onActivityResult.
        startActivityForResult(AccountAuthManager.getService(LoginActivity.this, helper.createParams()).getSignInIntent(), 8888);
    }

    public boolean isPhone(String phone) {
        Matcher matcher = phone_pattern.matcher(phone);
        return matcher.matches();
    }


    private void checkUser() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Queries the purchases the signed-in account owns for the price type set here; both
        // listeners below end by finishing the screen.
        ownedPurchasesReq.setPriceType(1);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {

                LogUtils.d("onSuccess->" + result);

                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // Signatures are read at the same index as the purchase data, so the two
                        // lists are taken to run in parallel.
                        String inAppSignature = result.getInAppSignature().get(i);
                        LogUtils.d("inAppPurchaseData->" + inAppPurchaseData);
                        LogUtils.d("inAppSignature->" + inAppSignature);
                        try {
                            // Parsing only feeds the logs; a JSONException is ignored and the loop
                            // goes on.
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            boolean isSubValid = inAppPurchaseDataBean.isSubValid();
                            LogUtils.d("purchaseState->" + purchaseState);
                            LogUtils.d("isSubValid->" + isSubValid);
                        } catch (JSONException e) {
                        }
                    }

                    // The whole result is stored as JSON under huaweipay; when the result or its
                    // data list is null, nothing is stored.
                    SPUtils.setParam("huaweipay", new Gson().toJson(result));
                }
                LogUtils.d("是否订阅" + APPConfig.isVip());
                // Posted on every successful query, after any purchase data has been stored.
                EventBus.getDefault().post(new UpdateVipEvent());
                if (type == 0) {
                    JumpUtils.goMain();
                }
                finish();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("onFailure->" + e.toString());
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    iapApiException.getStatus();
                    int returnCode = iapApiException.getStatusCode();
                }
                // A failed purchase query leaves the screen the same way as success, but without
                // storing anything or posting an event.
                if (type == 0) {
                    JumpUtils.goMain();
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in login; other results only reach the superclass.
        if (requestCode == 8888) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // Sign-in succeeded: store the account and check owned purchases.
                AuthAccount authAccount = authAccountTask.getResult();
                LogUtils.d("serverAuthCode:" + authAccount.toString());
                // The account is saved as JSON under logininfo before the purchase check runs.
                SPUtils.setParam("logininfo", new Gson().toJson(authAccount));
                checkUser();

            } else {

                // Sign-in failed; only the status code is logged.
                LogUtils.d("sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
            }
        }
    }

    /**
     * 两次点击退出
     */
    @Override
    public void onBackPressed() {
        // Exit needs two back presses in quick succession as judged by ClickUtils; a single press
        // only shows a hint.
        if (ClickUtils.isFastDoubleBackClick()) {//快速点击两次
            super.onBackPressed();
        } else {
            ToastUtils.showToast(getResString(R.string.double_back));
        }
    }


    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed so neither outlives the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mLoginDialog != null) {
            mLoginDialog.doDismiss();
        }
        super.onDestroy();
    }
}
