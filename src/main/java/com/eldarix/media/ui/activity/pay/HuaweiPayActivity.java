/*
 * Lists store products and buys the chosen one through HMS IAP. initData asks IAP for the product
 * details of the ids in R.array.start_iap_product_ids and fills the product adapter. The pay
 * button turns the adapter's selected product into a purchase intent and launches the store's pay
 * screen with REQ_PAY. When that screen returns, onActivityResult queries the owned purchases,
 * saves them as JSON and refreshes the state text. All three IAP requests use one price type, and
 * mStateTv receives every failure or result message of the buy flow.
 */
package com.eldarix.media.ui.activity.pay;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.APPConfig;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.event.UpdateVipEvent;
import com.eldarix.media.ui.adapter.HuaweiPayAdapter;
import com.eldarix.media.ui.adapter.HuaweiPayMsgAdapter;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;
import com.google.gson.Gson;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 开通会员 (Huawei): lists the app's IAP products with the VIP benefits and buys the chosen one through HMS IAP.
 * After the store's pay screen the owned purchases are stored (SP "huaweipay") and UpdateVipEvent is posted.
 */
public class HuaweiPayActivity extends BaseActivity<EmptyViewModel> {
    /**
     * This price type goes into the product, purchase and owned-purchase requests, so changing it
     * here changes all three at once.
     */
    private static final int PRICE_TYPE_NON_CONSUMABLE = 1;
    /**
     * Request code for the store's pay screen; onActivityResult compares against it before
     * starting the owned-purchase check.
     */
    private static final int REQ_PAY = 6666;
    private HuaweiPayAdapter payAdapter;
    private TextView mStateTv;

    @Override
    protected int layoutId() {
        return R.layout.activity_huawei_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.start_pay_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mStateTv = findViewById(R.id.tv_pay_state);
        payAdapter = new HuaweiPayAdapter(new ArrayList<>(), this);
        // A child click only records the selection in the adapter; pay() later reads it back
        // through getSelectProduct.
        payAdapter.setOnItemChildClickListener((adapter, view, position) -> payAdapter.setSelect(position));
        RecyclerView productRv = findViewById(R.id.rv_product);
        productRv.setLayoutManager(new LinearLayoutManager(this));
        productRv.setAdapter(payAdapter);
        RecyclerView msgRv = findViewById(R.id.rv_pay_msg);
        msgRv.setLayoutManager(new LinearLayoutManager(this));
        // The benefits list is fixed text from resources and never changes while the screen is
        // open.
        msgRv.setAdapter(new HuaweiPayMsgAdapter(Arrays.asList(getResources().getStringArray(R.array.start_vip_benefits)), this));
        findViewById(R.id.tv_pay).setOnClickListener(v -> pay());
    }

    @Override
    protected void initData() {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(PRICE_TYPE_NON_CONSUMABLE);
        // Only the ids listed in this resource array are requested, so a new product must be added
        // there to appear.
        req.setProductIds(Arrays.asList(getResources().getStringArray(R.array.start_iap_product_ids)));
        // On success the returned list replaces the adapter's data; on failure the list stays
        // empty and only a toast is shown.
        Iap.getIapClient(this).obtainProductInfo(req)
                .addOnSuccessListener(result -> payAdapter.setNewData(result.getProductInfoList()))
                .addOnFailureListener(e -> ToastUtils.showToast(getResString(R.string.start_pay_no_product)));
    }

    @Override
    protected void initViewModel() {
    }

    private void pay() {
        ProductInfo product = payAdapter.getSelectProduct();
        // With no selected product the tap does nothing and shows no message.
        if (product == null) {
            return;
        }
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(product.getProductId());
        req.setPriceType(PRICE_TYPE_NON_CONSUMABLE);
        Iap.getIapClient(this).createPurchaseIntent(req)
                .addOnSuccessListener(result -> {
                    try {
                        // The returned status carries the store's pay screen; starting it for
                        // result brings control back to onActivityResult with REQ_PAY.
                        result.getStatus().startResolutionForResult(this, REQ_PAY);
                    } catch (IntentSender.SendIntentException e) {
                        mStateTv.setText(getString(R.string.start_pay_failed, e.getMessage()));
                    }
                })
                .addOnFailureListener(e -> {
                    LogUtils.d("createPurchaseIntent failed: " + e);
                    // An IapApiException is reported by its numeric status code, any other error
                    // by its message.
                    String reason = e instanceof IapApiException ? String.valueOf(((IapApiException) e).getStatusCode()) : e.getMessage();
                    mStateTv.setText(getString(R.string.start_pay_failed, reason));
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, a cancelled screen included, leads to the owned-purchase check, so
        // the stored state comes from the store's answer rather than from the returned intent.
        if (requestCode == REQ_PAY) {
            checkOwnedPurchases();
        }
    }

    /** Stores the owned purchases, which APPConfig.isVip() reads, and tells the other screens. */
    private void checkOwnedPurchases() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(PRICE_TYPE_NON_CONSUMABLE);
        Iap.getIapClient(this).obtainOwnedPurchases(req).addOnSuccessListener(result -> {
            // The whole result is written as JSON over the previous value, before the event is
            // posted and before isVip() is read below, so listeners and the state text see the new
            // purchases.
            SPUtils.setParam("huaweipay", new Gson().toJson(result));
            EventBus.getDefault().post(new UpdateVipEvent());
            mStateTv.setText(APPConfig.isVip() ? R.string.start_pay_vip : R.string.start_pay_not_vip);
        });
    }
}
