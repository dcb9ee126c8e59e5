/*
 * Shows media items in a grid of item_video_file_grid_select cells. Each cell has a thumbnail, a
 * title, a line with duration and size, and a checkbox ticked only on the selected cell. select
 * starts at -1. Clicks on rl_item_file_select go to the host, which calls setSelect to move the
 * tick and redraw. getSelectBean turns the stored position back into its MediaBean, or returns
 * null.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.MediaBean;

import java.util.List;

public class VideoFileGridSelectAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;
    private int select;

    public VideoFileGridSelectAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_video_file_grid_select, data);
        this.context = context;
        select = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        int layoutPosition = helper.getLayoutPosition();
        // The checked state is set in both branches, because a recycled cell may still be ticked
        // from an earlier item.
        if (layoutPosition == select) {
            helper.setChecked(R.id.cb_file_select, true);
        } else {
            helper.setChecked(R.id.cb_file_select, false);
        }

        // DiskCacheStrategy.RESOURCE caches the decoded image on disk, not the original data, so a
        // cached thumbnail can be shown without decoding it again.
        Glide.with(context)
                .load(item.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into((ImageView) helper.getView(R.id.iv_video_img));

        try {
            long size = item.getSize();
            String sizeStr;
            // Sizes are in bytes and use integer division. So 5,242,880 gives 5MB, 2,048 gives
            // 2KB, and 500 prints as 500KB.
            if (size > 1024 * 1024) {
                sizeStr = (size / 1024 / 1024) + "MB";
            } else if (size > 1024) {
                sizeStr = size / 1024 + "KB";
            } else {
                sizeStr = size + "KB";
            }
            helper.addOnClickListener(R.id.rl_item_file_select);
            // The duration text and the size are joined by a full-width space.
            helper.setText(R.id.tv_item_file_name, item.getSong())
                    .setText(R.id.tv_item_file_des, TimeUtil.getTimeString(item.getDuration()) + "　" + sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getSelect() {
        return select;
    }

    public MediaBean getSelectBean() {
        // -1 means no selection, so null is returned instead of indexing the list.
        if (select == -1) return null;
        return getData().get(select);
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
