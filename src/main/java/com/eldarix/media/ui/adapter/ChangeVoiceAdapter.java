/*
 * Shows each MediaEditBean's name in a single-choice list. The row at the select index gets the
 * select background and white text, and every other row gets the unselected background and dark
 * text. The first row starts highlighted; setSelect moves the highlight and rebinds all rows, and
 * getSelectBean returns the matching bean.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaEditBean;

import java.util.List;

public class ChangeVoiceAdapter extends BaseQuickAdapter<MediaEditBean, BaseViewHolder> {

    private Context context;
    private int select;

    public ChangeVoiceAdapter(List<MediaEditBean> data, Context context) {
        super(R.layout.item_text_to_audio, data);
        this.context=context;
        this.select=0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEditBean item) {
        if(helper.getLayoutPosition()==select){
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_select_bac)
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(context,R.color.white));
        }else{
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_unselect_bac)
                    .setTextColor(R.id.tv_name,ContextCompat.getColor(context,R.color.black_theme));
        }

        helper.addOnClickListener(R.id.rl_root);

        helper.setText(R.id.tv_name,item.getName());
    }

    public int getSelect(){
        return select;
    }

    public MediaEditBean getSelectBean(){
        // -1 means nothing is chosen and yields null; any other index must lie inside the data
        // list, or List.get throws.
        return select==-1?null:getData().get(select);
    }

    public void setSelect(int select){
        this.select=select;
        notifyDataSetChanged();
    }
}
