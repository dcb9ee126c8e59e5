/*
 * Lists PhoneConstantBeans by name and marks the one whose ringtone equals the URI given at
 * construction. The comparison is between the bean's ranging string and rangingUri.toString(), so
 * both must use the same URI form. An item with a null ranging gets the grey icon. Taps on the
 * icon go to the child-click listener.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.PhoneConstantBean;

import java.util.List;

public class ConstantRangingAdapter  extends BaseQuickAdapter<PhoneConstantBean, BaseViewHolder> {

    private Context context;
    private Uri rangingUri;

    public ConstantRangingAdapter(List<PhoneConstantBean> data, Context context,Uri uri) {
        super(R.layout.item_constant, data);
        this.context=context;
        this.rangingUri=uri;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneConstantBean item) {
        helper.getLayoutPosition();
        helper.setText(R.id.tv_constant_name,item.getName());
        if(item.getRanging()!=null&&item.getRanging().equals(rangingUri.toString())){
            helper.setBackgroundRes(R.id.iv_rang, R.drawable.ic_ring_rang_yellow);
        }else{
            helper.setBackgroundRes(R.id.iv_rang,R.drawable.ic_ring_rang_gay);
        }

        helper.addOnClickListener(R.id.iv_rang);
    }
}
