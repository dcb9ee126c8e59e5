/*
 * Lists media items in item_video_file_lib with a rounded thumbnail, a title and a line with
 * duration and size, without any selection state. Clicks on the row and on its iv_more button both
 * go to the host's child-click listener. The host tells them apart by view id.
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

public class VideoFileLibAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;

    public VideoFileLibAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_video_file_lib, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        int layoutPosition = helper.getLayoutPosition();
        // RoundedCorners takes its radius in pixels, so the corner is 50 px on every screen
        // density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50));
        Glide.with(context)
                .load(item.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_video_img));

        // The thumbnail load sits outside this try, so an exception while formatting the size or
        // binding text still leaves the image set.
        try {
            long size = item.getSize();
            String sizeStr;
            // Integer division on bytes truncates and does not round: 3,500,000 becomes 3MB and
            // 1,500 becomes 1KB.
            if (size > 1024 * 1024) {
                sizeStr = (size / 1024 / 1024) + "MB";
            } else if (size > 1024) {
                sizeStr = size / 1024 + "KB";
            } else {
                sizeStr = size + "KB";
            }
            // This single call registers both ids for child clicks.
            helper.addOnClickListener(R.id.rl_item_file_lib, R.id.iv_more);
            helper.setText(R.id.tv_item_file_name, item.getSong())
                    .setText(R.id.tv_item_file_des, TimeUtil.getTimeString(item.getDuration()) + "　" + sizeStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
