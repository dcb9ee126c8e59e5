/*
 * Lists plain Files in the item_lib_audio layout: file name, a size label from File.length(), and
 * the text after the last dot of the path. The description line holds only the size, preceded by a
 * wide space, with no duration. The row reports taps and long presses through the child listeners.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;

import java.io.File;
import java.util.List;

public class FileLibAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    private Context context;

    public FileLibAdapter(List<File> data, Context context) {
        super(R.layout.item_lib_audio, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.getLayoutPosition();

        try {
            // File.length() gives 0 for a file that does not exist, so such rows still bind
            // without throwing.
            long s=item.length();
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
            helper.addOnLongClickListener(R.id.rl_item_file_select);

            helper.setText(R.id.tv_item_file_name,item.getName())
                    .setText(R.id.tv_item_file_des,"　"+t)
                    .setText(R.id.tv_item_file_type,item.getPath().substring(item.getPath().lastIndexOf(".")+1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
