/*
 * Lists MediaBeans as checkable rows and records the chosen layout positions in the order they
 * were picked. Each row tap is expected to call setSelect, which edits the position list under the
 * maxSelect limit and rebinds every row. convert then ticks a row's checkbox when its position is
 * listed, and getSelectBeans maps the positions back to beans.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class AudioFileSelectAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private Context context;
    private List<Integer> selects=new ArrayList<>();
    private int maxSelect=1;

    public AudioFileSelectAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_file_select, data);
        this.context=context;
        selects.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        int p=helper.getLayoutPosition();
        if(selects.contains(p)){
            helper.setChecked(R.id.cb_file_select,true);
        }else{
            helper.setChecked(R.id.cb_file_select,false);
        }
        try {
            long s=item.getSize();
            String t;

            if(s>1024*1024){
                s=s/1024/1024;
                t=s+"MB";
            }else if(s>1024){
                s=s/1024;
                t=s+"KB";
            }else{
                t=s+"KB";
            }

            helper.addOnClickListener(R.id.rl_item_file_select);

            helper.setText(R.id.tv_item_file_name,item.getSong())
                    .setText(R.id.tv_item_file_des,TimeUtil.getTimeString(item.getDuration())+"　"+t)
                    .setText(R.id.tv_item_file_type,item.getPath().substring(item.getPath().lastIndexOf(".")+1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list itself, so any change the caller makes alters the selection.
     */
    public List<Integer> getSelect(){
        return selects;
    }

    public List<MediaBean> getSelectBeans(){
        List<MediaBean> selectBean=new ArrayList<>();
        for(int i=0;i<selects.size();i++){
            try {
                // A position that no longer fits the data throws, is caught and skipped, so the
                // result can be shorter than the selection.
                selectBean.add(getData().get(selects.get(i)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return selectBean;
    }

    public void setMaxSelect(int max){
        this.maxSelect=max;
    }

    public void setSelect(int position){
        if(position==-1){
            selects.clear();
            notifyDataSetChanged();
            return;
        }

        // Tapping a chosen row deselects it only when more than one pick is allowed; with a
        // maximum of 1 it stays chosen.
        if(selects.contains(position)){
            //判断最大多选
            if (maxSelect!=1){
                // Boxed so that List.remove drops the matching value; remove(int) would treat the
                // position as an index.
                selects.remove(Integer.valueOf(position));
            }
        }else{
            // When the list is full, the new position is appended and the oldest evicted: with a
            // maximum of 2 and [1, 4], tapping 7 gives [4, 7].
            if(selects.size()>=maxSelect){
                selects.add(position);
                selects.remove(0);
            }else{
                selects.add(position);
            }
        }
        notifyDataSetChanged();
    }
}
