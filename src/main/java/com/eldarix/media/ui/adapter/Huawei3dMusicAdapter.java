/*
 * Shows Huawei3dBeans as named image rows, and only the row at select shows the lottie_play view.
 * The first row starts as selected. setSelect stores a new index and rebinds every row, so the
 * animation view moves to that row. Taps on the row root go to the child-click listener.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.Huawei3dBean;

import java.util.List;

public class Huawei3dMusicAdapter extends BaseQuickAdapter<Huawei3dBean, BaseViewHolder> {

    private Context context;
    private int select;

    public Huawei3dMusicAdapter(List<Huawei3dBean> data, Context context) {
        super(R.layout.item_3d_music, data);
        this.context=context;
        this.select=0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Huawei3dBean item) {
        if(helper.getLayoutPosition()==select){
            helper.setVisible(R.id.lottie_play,true);
        }else{
            helper.setVisible(R.id.lottie_play,false);
        }

        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_ranging_name,item.getName());
        helper.setBackgroundRes(R.id.iv_img,item.getImgRes());
    }

    public int getSelect(){
        return select;
    }

    public void setSelect(int select){
        this.select=select;
        notifyDataSetChanged();
    }
}
