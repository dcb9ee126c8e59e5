/*
 * Binds each MediaBean in the audio library list to an item_lib_audio row with title, duration
 * plus size label, and file extension. The row and its more button report taps through the
 * adapter's child-click listener, and the row also reports long presses.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.MediaBean;

import java.util.List;

public class AudioFileLibAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private Context context;

    public AudioFileLibAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_lib_audio, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        helper.getLayoutPosition();

        // Any exception thrown while binding, such as one from a null path, is caught and printed,
        // so the row keeps whatever was set before it.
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

            helper.addOnClickListener(R.id.rl_item_file_select, R.id.iv_more);
            helper.addOnLongClickListener(R.id.rl_item_file_select);

            // The extension is everything after the last dot: "/x/song.mp3" gives "mp3"; with no
            // dot, lastIndexOf returns -1, so the whole path is shown.
            helper.setText(R.id.tv_item_file_name,item.getSong())
                    .setText(R.id.tv_item_file_des,TimeUtil.getTimeString(item.getDuration())+"　"+t)
                    .setText(R.id.tv_item_file_type,item.getPath().substring(item.getPath().lastIndexOf(".")+1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
