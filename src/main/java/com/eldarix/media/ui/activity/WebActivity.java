/*
 * Shows one of two bundled pages in a LollipopFixedWebView, chosen by the int "type" extra, with a
 * matching title and a back button that finishes the screen.
 */
package com.eldarix.media.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.customerview.LollipopFixedWebView;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.Constant;

/** The user agreement (type 0) or the privacy policy (type 1), shipped with the app as pages. */
public class WebActivity extends BaseActivity<EmptyViewModel> {

    @Override
    protected int layoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_web_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // Any value other than PRIVACY_PROTOCOL, and a missing extra, shows the user agreement.
        boolean privacy = getIntent().getIntExtra("type", Constant.USER_PROTOCOL) == Constant.PRIVACY_PROTOCOL;
        ((TextView) findViewById(R.id.tv_web_title)).setText(privacy ? R.string.core_wo_yinsi : R.string.core_wo_xieyi);
        LollipopFixedWebView webView = findViewById(R.id.web_view);
        webView.loadUrl(privacy ? "file:///android_asset/privacy_policy.html" : "file:///android_asset/user_agreement.html");
    }

    @Override
    protected void initViewModel() {

    }
}
