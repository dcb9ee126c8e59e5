/*
 * Lists the server's products and asks the server to create an order for the chosen one. initData
 * triggers the product query on PayViewModel, and the observers set in initViewModel either fill
 * the adapter or show a toast. pay() reads the adapter's selected position, shows a progress
 * message and requests an order. The order observer then replaces that message with either a
 * failure or the new order number.
 */
package com.eldarix.media.ui.activity.pay;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.net.res.ProductRes;
import com.eldarix.media.ui.adapter.PayAdapter;
import com.eldarix.media.ui.viewmodel.PayViewModel;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 开通会员: lists the server's products and creates an order at the server for the chosen one. The app holds no
 * payment service, so the order stays unpaid and the screen says so.
 */
public class PayActivity extends BaseActivity<PayViewModel> {
    private PayAdapter payAdapter;
    private TextView mStateTv;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.start_pay_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mStateTv = findViewById(R.id.tv_pay_state);
        payAdapter = new PayAdapter(new ArrayList<>(), this);
        // A plain item click records the selection; pay() reads it back through getSelect.
        payAdapter.setOnItemClickListener((adapter, view, position) -> payAdapter.setSelect(position));
        RecyclerView productRv = findViewById(R.id.rv_product);
        productRv.setLayoutManager(new LinearLayoutManager(this));
        productRv.setAdapter(payAdapter);
        findViewById(R.id.tv_pay).setOnClickListener(v -> pay());
    }

    @Override
    protected void initData() {
        viewModel.queryProduct();
    }

    @Override
    protected void initViewModel() {
        viewModel.queryProductLiveData.observe(this, res -> {
            // A null result stands for a failed query, so only a toast is shown and the list keeps
            // its old data.
            if (res == null) {
                ToastUtils.showToast(getResString(R.string.start_pay_no_product));
                return;
            }
            payAdapter.setNewData(res.getProducts());
        });
        // A null order means creation failed; otherwise the order number is placed into the unpaid
        // message.
        viewModel.createOrderLiveData.observe(this, order -> mStateTv.setText(order == null
                ? getString(R.string.start_pay_order_failed)
                : getString(R.string.start_pay_unpaid, order.getOrderNo())));
    }

    private void pay() {
        ProductRes.Product product = payAdapter.getItem(payAdapter.getSelect());
        // If the selected position yields no product, the tap ends without a message.
        if (product == null) {
            return;
        }
        // The progress text is shown before the request and stays until the order observer
        // replaces it.
        mStateTv.setText(R.string.start_pay_creating);
        viewModel.createOrder(product, "vip", "", Constant.PAY);
    }
}
