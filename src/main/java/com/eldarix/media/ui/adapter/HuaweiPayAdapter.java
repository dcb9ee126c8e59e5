/*
 * Shows in-app purchase ProductInfo entries as selectable price cards. The card at select, the
 * first one at start, gets the select background and white text, and the others get the unselected
 * background and dark text. Each card shows the product name, the price string and the original
 * local price struck through. The host moves the choice with setSelect, which rebinds all cards,
 * and reads it with getSelectProduct.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huawei.hms.iap.entity.ProductInfo;
import com.eldarix.media.R;
import com.eldarix.media.utils.LogUtils;

import java.util.List;

public class HuaweiPayAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    private Context context;
    private int select;

    public HuaweiPayAdapter(List<ProductInfo> data, Context context) {
        super(R.layout.item_huawei_pay, data);
        this.context=context;
        this.select=0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        // Every bind logs the whole product and then its three price strings through LogUtils.
        LogUtils.d(item.toString());
        if(helper.getLayoutPosition()==select){
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_select_bac)
                    .setTextColor(R.id.tv_product_name, ContextCompat.getColor(context,R.color.white))
                    .setTextColor(R.id.tv_product_price,ContextCompat.getColor(context,R.color.white))
                    .setTextColor(R.id.tv_product_original_price,ContextCompat.getColor(context,R.color.white));
        }else{
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_unselect_bac)
                    .setTextColor(R.id.tv_product_name,ContextCompat.getColor(context,R.color.black_theme))
                    .setTextColor(R.id.tv_product_price,ContextCompat.getColor(context,R.color.black_theme))
                    .setTextColor(R.id.tv_product_original_price,ContextCompat.getColor(context,R.color.black_theme));
        }

        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_product_name,item.getProductName());
        LogUtils.d(item.getPrice()+","+item.getOriginalLocalPrice()+","+item.getSubSpecialPrice());
        // Prices are shown as the strings the product carries, with no formatting added here.
        helper.setText(R.id.tv_product_price,item.getPrice());
        helper.setText(R.id.tv_product_original_price,item.getOriginalLocalPrice());
        TextView original=helper.getView(R.id.tv_product_original_price);
        // The strike-through marks the original price and is set on every bind, since the text
        // view travels with its recycled holder.
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public int getSelect(){
        return select;
    }

    public ProductInfo getSelectProduct(){
        // Returns the ProductInfo at the current select index through the adapter's getItem.
        return getItem(select);
    }

    public void setSelect(int select){
        this.select=select;
        notifyDataSetChanged();
    }
}
