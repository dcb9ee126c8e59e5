/*
 * Runs the launch screen that decides where the user goes next. On first launch it shows an
 * agreement dialog after a short delay and waits for consent. Otherwise, and after consent, it
 * asks the view model for config, and the configLiveData observer then calls loginEmo. Non-Huawei
 * devices log in with stored credentials through loginLiveData or fall through to showAd. Huawei
 * devices try a silent account sign-in and then check owned purchases in checkUser. Every branch
 * ends in one JumpUtils destination followed by finish, and showAd may show a splash ad before it.
 */
package com.eldarix.media.ui.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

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
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.kongzue.dialog.v2.CustomDialog;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.mob.MobSDK;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.UpdateCallBack;
import com.eldarix.media.adcontroller.AdController;
import com.eldarix.media.adcontroller.SplashLoadListener;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;

import org.json.JSONException;

public class StartActivity extends BaseActivity<LoginViewModel> {

    /**
     * Overwritten from the first_enter preference in initView, which itself defaults to true when
     * unset.
     */
    boolean isFirstEnter = true;
    private String[] permissions;//所需的全部权限
    /**
     * Set when the user is sent to system settings from showGoSettingDialog, and cleared again in
     * onResume and initView.
     */
    private boolean isGoSetting;
    @BindView(R.id.iv_logo)
    ImageView logoImg;
    @BindView(R.id.rl_root)
    RelativeLayout mRootLayout;
    /**
     * Kept in a field so the button lambdas built inside the dialog's own setup callback can
     * dismiss it.
     */
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image;
        // the radius is def_radius in pixels, truncated by the int cast, so 8.7 px becomes 8.
        Glide.with(StartActivity.this).load(R.mipmap.icon_logo).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) (getResources().getDimension(R.dimen.def_radius)))))
                .into(logoImg);
        // first_enter stays true until the user confirms the agreement dialog, so declining or
        // leaving before confirming shows the dialog again on the next launch.
        isFirstEnter = (boolean) SPUtils.getParam("first_enter", true);
        if (isFirstEnter) {
            // The dialog is posted to this thread's looper and shown 200 ms later; config loading
            // waits for the user's choice.
            new Handler().postDelayed(() -> showUserXieyiDialog(), 200);
        } else {
            getConfig();
        }
        isGoSetting = false;
    }

    /**
     * Non-Huawei devices first clear the stored account and purchase JSON. They then log in with
     * the saved credentials only if both are non-empty; otherwise showAd(false) leads to the main
     * screen. Huawei devices start an update check and then a silent sign-in.
     */
    private void loginEmo() {
        if (!App.isHuaweiDevice) {
            SPUtils.setParam("logininfo", "");
            SPUtils.setParam("huaweipay", "");
            String name = APPConfig.getUserName();
            String pwd = APPConfig.getUserPassword();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                // The result arrives through loginLiveData, observed in initViewModel.
                viewModel.login(name, pwd);
            } else {
                showAd(false);
            }

        } else {
            checkUpdate();
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
            AccountAuthService mAuthService = AccountAuthManager.getService(this, authParams);
            // The outcome arrives only through the two listeners below.
            Task<AuthAccount> task = mAuthService.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    LogUtils.i("accountFlag:" + authAccount.toString());
                    // 处理登录结果
                    SPUtils.setParam("logininfo", new Gson().toJson(authAccount));
                    ToastUtils.showToast(getResString(R.string.login_ok));
                    checkUser();
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        LogUtils.i("sign failed status:" + ((ApiException) e).getStatusCode());
                    }
                    // A failed silent sign-in passes true, so after any splash ad the user lands
                    // on a login screen instead of the main screen.
                    showAd(true);
                }
            });
        }

    }

    /**
     * 检查版本升级
     */
    public void checkUpdate() {
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCallBack(this));
    }

    /**
     * 首次打开提示用户协议和隐私权限条款
     */
    private void showUserXieyiDialog() {
        // Fills tv_prompt with the full agreement text and adds two clickable, theme-coloured
        // ranges that open the user protocol and privacy policy pages.
        customDialog = CustomDialog.show(this, R.layout.dialog_user_xieyi, (dialog, v) -> {
            TextView prompt = v.findViewById(R.id.tv_prompt);
            String fulltext = getResources().getString(R.string.app_user_xieyi);
            prompt.setText(fulltext);
            SpannableStringBuilder spannableStr = new SpannableStringBuilder();
            int length = fulltext.length();
            spannableStr.append(fulltext);
            // The span starts where the app_xieyi text occurs and is as long as the six-character
            // literal label, so a label at index 10 gives the range 10 to 16. The label must occur
            // in the full text, because indexOf would return -1 and setSpan rejects a negative
            // start.
            int start = fulltext.indexOf(getResString(R.string.app_xieyi));
            int end = start + "【用户协议】".length();
            spannableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prompt.setText(spannableStr);
            spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps inside the TextView to the ClickableSpan;
            // without it the text would not respond to taps.
            prompt.setMovementMethod(LinkMovementMethod.getInstance());
            prompt.setText(spannableStr);

            // The privacy label uses the same scheme; its literal is also six characters long.
            int start1 = fulltext.indexOf(getResString(R.string.app_yinsi));
            int end1 = start1 + "【隐私政策】".length();
            spannableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
                }
            }, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prompt.setText(spannableStr);
            spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prompt.setMovementMethod(LinkMovementMethod.getInstance());
            prompt.setText(spannableStr);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                customDialog.doDismiss();
                // Declining closes the launch screen without loading config or changing
                // first_enter.
                finish();
            });
            v.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
                customDialog.doDismiss();
                // Third-party SDKs are initialised only after consent and before getConfig starts
                // the sign-in flow; MobSDK is then told that the policy was granted.
                App.initThreeSDK();
                getConfig();
                SPUtils.setParam("first_enter", false);
                MobSDK.submitPolicyGrantResult(true, null);
            });
        });
        // Back and outside taps cannot dismiss the dialog; only its two buttons close it.
        customDialog.setCanCancel(false);
    }

    private void getConfig() {
        // Only starts the request; the flow continues in the configLiveData observer.
        viewModel.findConfig();
    }

    @Override
    protected void initViewModel() {
        // The emitted value is not read, so every emission calls loginEmo again.
        viewModel.configLiveData.observe(this, res -> {
            loginEmo();
        });
        viewModel.loginLiveData.observe(this, res -> {
            // Only a successful login calls finish. On failure the user goes to phone login, sees
            // the server message as a toast, and this screen stays in the back stack.
            if (res.isDataSuccess()) {
                JumpUtils.goMain();
                finish();
            } else {
                JumpUtils.goPhoneLogin(0);
                ToastUtils.showToast(res.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGoSetting) {
            isGoSetting = false;
        }
    }

    /**
     * isGoLogin picks a login screen (the Huawei login or phone login) over the main screen. VIP
     * users, or a disabled ad setting, go there at once. Otherwise the splash ad is shown in
     * mRootLayout, and the same destination follows whether the ad finishes or fails, so an ad
     * error never stops startup.
     */
    private void showAd(boolean isGoLogin) {
        LogUtils.d("isVip=" + APPConfig.isVip());
        if (APPConfig.isVip() || (!APPConfig.isShowAd())) {
            if (isGoLogin) {
                //跳登录
                if (App.isHuaweiDevice) {
                    JumpUtils.goLogin(0);
                } else {
                    JumpUtils.goPhoneLogin(0);
                }
            } else {
                JumpUtils.goMain();
            }
            finish();
        } else {
            AdController.getInstance().showSplashAd(this, "YOUR_SPLASH_AD_SLOT_ID", mRootLayout, new SplashLoadListener() {
                @Override
                public void onLoadFinish() {
                    if (isGoLogin) {
                        //跳登录
                        if (App.isHuaweiDevice) {
                            JumpUtils.goLogin(0);
                        } else {
                            JumpUtils.goPhoneLogin(0);
                        }
                    } else {
                        JumpUtils.goMain();
                    }
                    finish();

                }

                @Override
                public void onLoadError() {
                    if (isGoLogin) {
                        //跳登录
                        if (App.isHuaweiDevice) {
                            JumpUtils.goLogin(0);
                        } else {
                            JumpUtils.goPhoneLogin(0);
                        }
                    } else {
                        JumpUtils.goMain();
                    }
                    finish();

                }
            });
        }
    }

    /**
     * 权限拒绝的提示框
     */
    private void showGoSettingDialog() {
        // style is a static setting of the dialog library, so it also applies to later dialogs.
        DialogSettings.style = 2;
        SelectDialog.show(this, "温馨提示", "使用本软件前需要开启上述权限，请去设置界面开启", "去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = getAppDetailSettingIntent(StartActivity.this);
                startActivity(intent);
                isGoSetting = true;
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCanCancel(true);
    }

    /**
     * Builds an intent for this app's page in system settings; NEW_TASK lets it start from a
     * non-activity context. On API 9 and later, a package named a.b gives the data URI
     * package:a.b.
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }

    /**
     * 检测用户是否订阅
     */
    private void checkUser() {
        // Asks the in-app purchase service for owned non-consumable items (price type 1).
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // priceType: 0：consumable; 1: non-consumable; 2: auto-renewable subscription
        ownedPurchasesReq.setPriceType(1);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                LogUtils.d("onSuccess->" + result);
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // getInAppSignature is read at the same index, so the two lists must be the
                    // same length. Each entry is only parsed and logged, and a JSON error skips
                    // the entry without changing the outcome.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        LogUtils.d("inAppPurchaseData->" + inAppPurchaseData);
                        LogUtils.d("inAppSignature->" + inAppSignature);
                        InAppPurchaseData inAppPurchaseDataBean = null;
                        try {
                            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            boolean isSubValid = inAppPurchaseDataBean.isSubValid();
                            LogUtils.d("purchaseState->" + purchaseState);
                            LogUtils.d("isSubValid->" + isSubValid);
                        } catch (JSONException e) {
                        }
                    }
                    // The whole result is stored as JSON under huaweipay before APPConfig.isVip is
                    // checked below.
                    SPUtils.setParam("huaweipay", new Gson().toJson(result));
                }
                //检测订阅是否有效
                LogUtils.d("是否订阅" + APPConfig.isVip());
                // VIP users skip the splash ad and go straight to the main screen.
                if (APPConfig.isVip()) {//如果订阅直接进入主页面
                    JumpUtils.goMain();
                    finish();
                } else {
                    showAd(false);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("onFailure->" + e.toString());
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
                // A failed purchase query still ends on the main screen, through showAd(false).
                showAd(false);
            }
        });
    }
}
