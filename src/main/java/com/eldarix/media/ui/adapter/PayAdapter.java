/*
 * Binds a list of purchasable products into rows of item_pay, showing each product's name and
 * price and highlighting one chosen row. The chosen row is held as a layout position in select.
 * convert compares each row's position with it to choose white-on-selected or dark-on-unselected
 * styling. setSelect stores a new position and redraws, so the old highlight clears and the new
 * one appears.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.net.res.ProductRes;

import java.util.List;

public class PayAdapter extends BaseQuickAdapter<ProductRes.Product, BaseViewHolder> {
    private Context context;
    /**
     * Layout position of the highlighted row. It starts at 0, so the first product is highlighted
     * before setSelect is ever called.
     */
    private int select;
    public PayAdapter(List<ProductRes.Product> data, Context context	) {
        super(R.layout.item_pay, data);
        this.context = context;
        select = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRes.Product item) {
        int layoutPosition = helper.getLayoutPosition();
        if (layoutPosition == select){
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_select_bac)
                    .setTextColor(R.id.tv_product_name, ContextCompat.getColor(context,R.color.white))
                    .setTextColor(R.id.tv_new_price, ContextCompat.getColor(context,R.color.white));
        }else {
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_unselect_bac)
                    .setTextColor(R.id.tv_product_name, ContextCompat.getColor(context,R.color.black_theme))
                    .setTextColor(R.id.tv_new_price, ContextCompat.getColor(context,R.color.black_theme));
        }

        // The price is shown as the raw String.valueOf of getPrice, with no currency or number
        // formatting added here.
        helper.setText(R.id.tv_product_name, item.getName())
                .setText(R.id.tv_new_price, String.valueOf(item.getPrice()));
    }

    public int getSelect() {
        return select;
    }
    /**
     * Rebinding the whole list, not just two rows, restyles both the previous and the new row in
     * one pass.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
