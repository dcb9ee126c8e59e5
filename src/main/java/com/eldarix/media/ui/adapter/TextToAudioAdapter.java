/*
 * Lists Huawei audio-editor dubbing speakers in item_text_to_audio by their description, with at
 * most one speaker highlighted. select starts at -1, so nothing is highlighted at first. A click
 * on rl_root is reported to the host, which calls setSelect to store the position and redraw.
 * getSelectBean maps the stored position back to a speaker and returns null while there is no
 * selection.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.eldarix.media.R;

import java.util.List;

public class TextToAudioAdapter extends BaseQuickAdapter<HAEAiDubbingSpeaker, BaseViewHolder> {
    private Context context;
    private int select;
    public TextToAudioAdapter(List<HAEAiDubbingSpeaker> data, Context context) {
        super(R.layout.item_text_to_audio, data);
        this.context = context;
        // -1 never equals a layout position, so every row starts unselected.
        select = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, HAEAiDubbingSpeaker item) {
        int layoutPosition = helper.getLayoutPosition();
        if (layoutPosition == select){
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_select_bac)
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(context,R.color.white));
        }else {
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_unselect_bac)
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(context,R.color.black_theme));
        }

        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_name, item.getSpeakerDesc());
    }

    public int getSelect() {
        return select;
    }
    public HAEAiDubbingSpeaker getSelectBean(){
        // This check stops getData().get from being called with -1 before anything is selected.
        if(select == -1) return null;
        return getData().get(select);
    }
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
