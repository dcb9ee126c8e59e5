/*
 * Shows sleep segments as numbered rows in item_lib_sleep_time, each with a colour marker, a
 * start~end time range and a duration. The segment that is playing is marked with a visible
 * animation view. playingIndex is set from outside through setPlayingIndex, which redraws the list
 * so only the row at that position shows the marker.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.SleepDataBean;

import java.util.List;

public class SleepTimeAdapter extends BaseQuickAdapter<SleepDataBean.SleepItem, BaseViewHolder> {
    private Context context;
    /**
     * -1 matches no layout position, so no row shows the play marker until setPlayingIndex is
     * called.
     */
    private int playingIndex = -1;
    private int[] imgRes = new int[]{R.color.blue_theme, R.color.orange_theme_2, R.color.purple_theme, R.color.puck_theme, R.color.yellow_theme};

    public SleepTimeAdapter(List<SleepDataBean.SleepItem> data, Context context) {
        super(R.layout.item_lib_sleep_time, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SleepDataBean.SleepItem item) {
        int layoutPosition = helper.getLayoutPosition();
        try {
            ImageView iv = helper.getView(R.id.iv_item_index);
            // Marker colours cycle through five entries: row 7 gets index 7 % 5 = 2.
            iv.setBackgroundResource(imgRes[layoutPosition % imgRes.length]);
            helper.addOnClickListener(R.id.rl_item_select);
            // The index is shown 1-based, so layout position 0 reads "1". The duration is
            // endPosition minus startPosition, cast to int and formatted by
            // TimeUtil.getTimeStringSSS. For example, 90000 and 30000 give 60000.
            helper.setText(R.id.tv_item_time, item.getStartTimeString() + "~" + item.getEndTimeString())
                    .setText(R.id.tv_index, "" + (layoutPosition + 1))
                    .setText(R.id.tv_item_duration, context.getString(R.string.sleep_duration) + TimeUtil.getTimeStringSSS((int) (item.getEndPosition() - item.getStartPosition())));
            // Both branches set visibility explicitly, because a recycled row view may still show
            // the marker from the item it held before.
            if(layoutPosition == playingIndex) {
                helper.setVisible(R.id.lottie_play, true);
            } else {
                helper.setVisible(R.id.lottie_play, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetChanged();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }
}
