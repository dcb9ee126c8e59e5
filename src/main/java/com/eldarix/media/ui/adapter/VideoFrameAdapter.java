/*
 * Shows video frames as a strip of item_video_frame images, loading each frame's path with Glide.
 * On every bind, each image's width is recomputed from the screen width. This way ten frames fit
 * across the strip no matter how many items the list holds.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wuhenzhizao.titlebar.utils.ScreenUtils;
import com.eldarix.media.R;
import com.eldarix.media.bean.VideoEditInfo;

import java.util.List;

public class VideoFrameAdapter extends BaseQuickAdapter<VideoEditInfo, BaseViewHolder> {
    private Context context;
    private int select;

    public VideoFrameAdapter(List<VideoEditInfo> data, Context context) {
        super(R.layout.item_video_frame, data);
        this.context = context;
        select = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEditInfo item) {
        int layoutPosition = helper.getLayoutPosition();
        ImageView imageView = helper.getView(R.id.id_image);
        // The image's parent must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // ten frames share the screen width minus 70dp
        int widh = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2Px(context, 70)) / 10.0f);
        // For example, on a 1080 px wide screen where 70dp is 210 px, each frame gets (1080 - 210)
        // / 10 = 87 px.
        layoutParams.width = widh;
        imageView.setLayoutParams(layoutParams);
        Glide.with(context).load(item.path).into(imageView);
    }

}
