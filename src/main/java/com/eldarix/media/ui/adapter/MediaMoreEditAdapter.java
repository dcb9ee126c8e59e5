/*
 * Binds MediaEditBeans to a layout chosen by the caller, showing each tool's name, its icon as the
 * image view's background, and a VIP badge when isShouldVip is true. An image id of -1 hides the
 * icon instead of setting one. Taps on root_edit go to the child-click listener.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaEditBean;

import java.util.List;

public class MediaMoreEditAdapter extends BaseQuickAdapter<MediaEditBean, BaseViewHolder> {

    private Context mContext;

    public MediaMoreEditAdapter(Context context, List<MediaEditBean> data, int layoutResId) {
        super(layoutResId,data);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEditBean item) {
        helper.setText(R.id.tv_edit_item,item.getName());
        if(item.getImgRes()==-1){
            helper.setVisible(R.id.iv_edit_item,false);
        }else{
            helper.setBackgroundRes(R.id.iv_edit_item,item.getImgRes());
        }
        helper.addOnClickListener(R.id.root_edit);
        if(item.isShouldVip()){
            helper.setVisible(R.id.tv_edit_item_vip,true);
        }else{
            helper.setVisible(R.id.tv_edit_item_vip,false);
        }
    }
}
