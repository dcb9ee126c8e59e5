/*
 * The "me" tab shows the login and VIP state read from APPConfig and SharedPreferences. refresh
 * recomputes that state on creation, resume, re-show, and on UpdateVipEvent or DestoryEvent.
 * onViewClicked routes taps by view id to login, logout, payment, account removal, sharing, store
 * rating, web pages and two dialogs. Only the report dialog goes through LoginViewModel, and its
 * reply arrives at the observer set in initViewModel. mDialog holds the open dialog so that its
 * buttons and onDestroy can close it.
 */
package com.eldarix.media.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseFragment;
import com.eldarix.media.event.DestoryEvent;
import com.eldarix.media.event.UpdateVipEvent;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.AppInfoUtils;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;
import com.kongzue.dialog.v2.CustomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The "me" tab: the user, VIP, account, links, about and report. */
public class WoFragment extends BaseFragment<LoginViewModel> {

    /**
     * refresh reads these view fields; initView here does not assign them.
     */
    ImageView mPersonImg;
    TextView mPersonTv;
    TextView mLogoutTv;
    TextView mVipTimeTv;
    LinearLayout mVipLayout;
    LinearLayout mServiceLayout;

    /**
     * Only the most recently opened dialog is kept, so one dialog at a time can be closed through
     * it.
     */
    private CustomDialog mDialog;

    @Override
    protected int layoutId() {
        return R.layout.fragment_wo;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected void initViewModel() {
        // Tied to the view lifecycle, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.reportLiveData.observe(getViewLifecycleOwner(), response -> {
            if (response != null && response.isDataSuccess()) {
                ToastUtils.showToast(getString(R.string.core_report_ok));
            } else {
                // A null response gets the generic failure text; otherwise the response's own
                // message is shown.
                ToastUtils.showToast(response == null ? getString(R.string.core_report_fail) : response.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Either a non-empty user name or a non-empty stored LOGININFO counts as logged in.
     */
    private boolean isLogin() {
        return !TextUtils.isEmpty(APPConfig.getUserName())
                || !TextUtils.isEmpty((String) SPUtils.getParam(Constant.LOGININFO, ""));
    }

    private void refresh() {
        // refresh returns while mPersonTv is null, so callbacks that arrive before the views are
        // set do nothing instead of crashing.
        if (mPersonTv == null) {
            return;
        }
        boolean login = isLogin();
        String phone = APPConfig.getUserName();
        // There are three cases: not logged in, logged in with an empty user name (shown as a
        // Huawei user), or the user name itself.
        mPersonTv.setText(!login ? getString(R.string.core_wo_not_login)
                : TextUtils.isEmpty(phone) ? getString(R.string.core_wo_huawei_user) : phone);
        mLogoutTv.setVisibility(login ? View.VISIBLE : View.GONE);
        mServiceLayout.setVisibility(login ? View.VISIBLE : View.GONE);
        // The VIP row appears only when APPConfig.isToll() is true, whatever the user's VIP state.
        mVipLayout.setVisibility(APPConfig.isToll() ? View.VISIBLE : View.GONE);
        mVipTimeTv.setText(APPConfig.isVip() ? R.string.core_wo_vip_on : R.string.core_wo_vip_off);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                if (!isLogin()) {
                    // The device type picks which login screen opens; the argument 1 is passed as
                    // given.
                    if (App.isHuaweiDevice) {
                        JumpUtils.goLogin(1);
                    } else {
                        JumpUtils.goPhoneLogin(1);
                    }
                }
                break;
            case R.id.tv_logout:
                // Each key is overwritten with an empty string, which isLogin's isEmpty checks
                // treat as absent; refresh then redraws the logged-out state.
                for (String key : new String[]{Constant.USERNAME, Constant.USERPASSWORD, Constant.LOGININFO, Constant.TOKEN, Constant.HUAWEI_PAY}) {
                    SPUtils.setParam(key, "");
                }
                ToastUtils.showToast(getString(R.string.core_wo_logout_ok));
                refresh();
                break;
            case R.id.ll_mine_vip:
                // The device type picks which pay screen opens.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                break;
            case R.id.ll_mine_service:
                JumpUtils.goDestroyUser();
                break;
            case R.id.ll_mine_share_app:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.core_wo_share_text, AppInfoUtils.getAppName()));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                break;
            case R.id.ll_mine_star:
                try {
                    // The market: URI needs an installed store app; without one,
                    // ActivityNotFoundException is caught and a toast is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppInfoUtils.getAppPackage())));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(getString(R.string.core_wo_no_market));
                }
                break;
            case R.id.ll_mine_user_xieyi:
                JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
                break;
            case R.id.ll_mine_yinsi:
                JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
                break;
            case R.id.ll_mine_about:
                // The cancel button is hidden, and OK only closes the dialog.
                mDialog = CustomDialog.show(requireContext(), R.layout.dialog_message, (dialog, v) -> {
                    dialog.setCanCancel(true);
                    ((TextView) v.findViewById(R.id.tv_title)).setText(R.string.core_wo_about);
                    ((TextView) v.findViewById(R.id.tv_msg)).setText(getString(R.string.core_wo_about_msg,
                            AppInfoUtils.getAppName(), AppInfoUtils.getVersionName()));
                    v.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                    v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> mDialog.doDismiss());
                });
                break;
            case R.id.ll_mine_report:
                mDialog = CustomDialog.show(requireContext(), R.layout.dialog_report, (dialog, v) -> {
                    dialog.setCanCancel(true);
                    EditText content = v.findViewById(R.id.et_report_content);
                    EditText contact = v.findViewById(R.id.et_report_contact);
                    v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                        // The trimmed content must not be empty; in that case the dialog stays
                        // open with a toast.
                        if (TextUtils.isEmpty(content.getText().toString().trim())) {
                            ToastUtils.showToast(getString(R.string.core_report_empty));
                            return;
                        }
                        // The dialog closes right after sending, without waiting for the reply,
                        // which arrives later at reportLiveData's observer.
                        viewModel.report(getString(R.string.core_report_route), content.getText().toString().trim(),
                                APPConfig.getUserName(), contact.getText().toString().trim());
                        mDialog.doDismiss();
                    });
                    v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mDialog.doDismiss());
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because refresh changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVip(UpdateVipEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestory(DestoryEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open dialog is closed so it does not outlive the fragment.
        if (mDialog != null) {
            mDialog.doDismiss();
        }
    }
}
