/*
 * Lists plain strings, placing each one in the row's tv_ranging_name text view of item_pay_msg and
 * sending taps on the row root to the child-click listener. Nothing in a row depends on its
 * position.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;

import java.util.List;

public class HuaweiPayMsgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    private int select;

    public HuaweiPayMsgAdapter(List<String> data, Context context) {
        super(R.layout.item_pay_msg, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.getLayoutPosition();

        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_ranging_name,item);
    }
}
