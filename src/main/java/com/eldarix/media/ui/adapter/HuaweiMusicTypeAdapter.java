/*
 * Binds Huawei3dBeans as image rows, setting each bean's image resource as the image view's source
 * and routing root taps to the child-click listener. setSelect stores an index and rebinds every
 * row. The stored index starts at 0 as the int default and is read back by getSelect.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.Huawei3dBean;

import java.util.List;

public class HuaweiMusicTypeAdapter extends BaseQuickAdapter<Huawei3dBean, BaseViewHolder> {

    private Context context;
    private int select;

    public HuaweiMusicTypeAdapter(List<Huawei3dBean> data, Context context) {
        super(R.layout.item_3d_type, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Huawei3dBean item) {

        helper.addOnClickListener(R.id.rl_root);
        helper.setImageResource(R.id.iv_img,item.getImgRes());
    }

    public int getSelect(){
        return select;
    }

    public void setSelect(int select){
        this.select=select;
        notifyDataSetChanged();
    }
}
