/*
 * Base of the screens. One onCreate fixes the setup order and links the screen to a view model,
 * and to EventBus when needed. onDestroy undoes the registration and closes the dialogs. It also
 * offers the two shared dialogs, for leaving with unsaved changes and for the VIP offer. Small
 * helpers cover resources, dp sizes, orientation and file types. Subclasses supply the layout and
 * the three init steps and set isEdit once the user changes something.
 */
package com.eldarix.media.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.JumpUtils;
import com.kongzue.dialog.v2.CustomDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Screens: layoutId() is shown, its views bound, the intent's extras injected, the view model made,
 * then initView, initData and initViewModel run in that order.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {

    protected VM viewModel;
    protected Activity activity;
    /** Set once the user changed something: back then asks before leaving. */
    protected boolean isEdit;
    private CustomDialog backDialog;
    private CustomDialog vipDialog;

    protected abstract int layoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initViewModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before ButterKnife.bind, which looks up the views in it.
        setContentView(layoutId());
        ButterKnife.bind(this);
        // Injecting before initView lets every init step read the routed extras.
        ARouter.getInstance().inject(this);
        // Made before initView, so all three init steps can use viewModel.
        viewModel = ViewModels.create(this, this, getApplication());
        initView(savedInstanceState);
        initData();
        initViewModel();
        // EventBus throws when it registers an object without @Subscribe methods, so registering
        // waits on hasSubscribers. isRegistered prevents a second registration.
        if (ViewModels.hasSubscribers(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so events no longer reach the destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Open dialogs are dismissed so they do not outlive their window.
        if (backDialog != null) {
            backDialog.doDismiss();
        }
        if (vipDialog != null) {
            vipDialog.doDismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back only opens the dialog; the screen finishes from its confirm
        // button.
        if (isEdit) {
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showBackDialog() {
        backDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.title));
            ((TextView) v.findViewById(R.id.tv_msg)).setText(getString(R.string.back_sure));
            ((TextView) v.findViewById(R.id.tv_ok)).setText(getString(R.string.back));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                // backDialog is read inside the click, after show has returned and assigned it.
                backDialog.doDismiss();
                finish();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> backDialog.doDismiss());
        });
    }

    /** Offers VIP for a paid feature: the pay screen of the device's kind, or cancel. */
    public void showVipDialog(String msg) {
        vipDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.title));
            ((TextView) v.findViewById(R.id.tv_msg)).setText(msg);
            ((TextView) v.findViewById(R.id.tv_ok)).setText(getString(R.string.core_open_vip));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                vipDialog.doDismiss();
                // App.isHuaweiDevice, set at start from the maker, picks the pay screen.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> vipDialog.doDismiss());
        });
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the audio editor writes this extension (".mp3", ".wav", ".m4a", ".aac") itself. */
    public boolean isSupportType(String ext) {
        // null is rejected before the lookup, and any extension that getOrigType maps to UNKNOWN
        // is unsupported.
        return ext != null && DecodeInfo.OrigType.getOrigType(ext) != DecodeInfo.OrigType.UNKNOWN;
    }

    public void setVerticalScreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setHorizontalScreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
