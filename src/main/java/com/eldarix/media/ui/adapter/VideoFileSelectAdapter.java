/*
 * Lists media items in item_video_file_select as rows with a rounded thumbnail, a title, a line
 * with duration and size, and a checkbox, so the host can pick one item. convert ticks the
 * checkbox only where the row's layout position equals select. Clicks on rl_item_file_select go to
 * the host, which calls setSelect to store the position and redraw every row. getSelectBean then
 * returns the chosen MediaBean, or null while select is still -1.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.MediaBean;

import java.util.List;

public class VideoFileSelectAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;
    private int select;

    public VideoFileSelectAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_video_file_select, data);
        this.context = context;
        // -1 marks no selection and matches no row.
        select = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        int layoutPosition = helper.getLayoutPosition();
        // Both branches set the check explicitly, so a recycled row never keeps a stale tick.
        if (layoutPosition == select) {
            helper.setChecked(R.id.cb_file_select, true);
        } else {
            helper.setChecked(R.id.cb_file_select, false);
        }
        // The corner radius is 50 px, and the decoded, rounded result is the one cached on disk.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50));
        Glide.with(context)
                .load(item.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_video_img));

        try {
            long size = item.getSize();
            String sizeStr;
            // Bytes are reduced by integer division: 10,485,760 gives 10MB, 4,096 gives 4KB, and
            // 800 prints as 800KB.
            if (size > 1024 * 1024) {
                sizeStr = (size / 1024 / 1024) + "MB";
            } else if (size > 1024) {
                sizeStr = size / 1024 + "KB";
            } else {
                sizeStr = size + "KB";
            }
            // The listener is registered inside the try, so an exception from getSize skips it for
            // that row.
            helper.addOnClickListener(R.id.rl_item_file_select);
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
        if (select == -1) return null;
        return getData().get(select);
    }

    /**
     * notifyDataSetChanged rebinds every row, so the tick on the previously selected row clears.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
