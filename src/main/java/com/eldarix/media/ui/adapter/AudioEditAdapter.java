/*
 * Binds each MediaBean in an editable audio list to an item_edit_audio row: song title, a line
 * with the formatted duration and a size label, and the file extension. Taps on the row, the
 * delete view and the copy view go to the adapter's child-click listener. Long presses on the row
 * go to the child long-click listener, so the host screen handles every action.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.MediaBean;

import java.util.List;

public class AudioEditAdapter  extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private Context context;

    public AudioEditAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_edit_audio, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        helper.getLayoutPosition();

        try {
            long s=item.getSize();
            String t;

            // Integer division truncates: 3,500,000 bytes gives 3500000/1024/1024 = 3, shown as
            // "3MB"; 5,000 bytes gives 5000/1024 = 4, shown as "4KB".
            if(s>1024*1024){
                s=s/1024/1024;
                t=s+"MB";
            }else if(s>1024){
                s=s/1024;
                t=s+"KB";
            }else{
                t=s+"KB";
            }

            helper.addOnClickListener(R.id.rl_item_file_select,R.id.iv_delete,R.id.iv_copy);
            helper.addOnLongClickListener(R.id.rl_item_file_select);

            helper.setText(R.id.tv_item_file_name,item.getSong())
                    .setText(R.id.tv_item_file_des,TimeUtil.getTimeString(item.getDuration())+"　"+t)
                    .setText(R.id.tv_item_file_type,item.getPath().substring(item.getPath().lastIndexOf(".")+1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
