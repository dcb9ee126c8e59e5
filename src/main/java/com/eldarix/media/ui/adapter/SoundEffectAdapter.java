/*
 * Lists sound effects in item_sound_effect with a name and a circle-cropped image, and shows
 * item_download_view only on the selected row. selected starts at 0. Clicks on ll_root go to the
 * host, which calls setSelected to move the selection and redraw. getSelectedBean returns the item
 * at the selected position.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.SoundEffectBean;

import java.util.List;

public class SoundEffectAdapter extends BaseQuickAdapter<SoundEffectBean, BaseViewHolder> {
    private Context context;
    private int selected = 0;

    public SoundEffectAdapter(List<SoundEffectBean> data, Context context) {
        super(R.layout.item_sound_effect, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEffectBean item) {
        int layoutPosition = helper.getLayoutPosition();
        helper.setText(R.id.tv_name, item.getName());
        ImageView ivImg = helper.getView(R.id.iv_img);
        // Glide loads the image resource into the view and crops it to a circle. Because the
        // request is bound to the view, a rebound row replaces the earlier load.
        Glide.with(context).load(item.getImgRes()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivImg);
        helper.addOnClickListener(R.id.ll_root);
        // Unselected rows use GONE rather than INVISIBLE, so the download view takes no space in
        // them.
        if (selected == layoutPosition)
            helper.getView(R.id.item_download_view).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.item_download_view).setVisibility(View.GONE);


    }

    public int getSelected() {
        return selected;
    }

    public SoundEffectBean getSelectedBean() {
        // Looks up the item by the stored position through BaseQuickAdapter's getItem.
        return getItem(selected);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}
