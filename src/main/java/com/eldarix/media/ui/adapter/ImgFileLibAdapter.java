/*
 * Shows image files as thumbnails: Glide loads each File's path into the row's iv_img, using the
 * context given at construction. A null entry skips the load but still registers the image view
 * for taps, which arrive through the child-click listener.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;

import java.io.File;
import java.util.List;

public class ImgFileLibAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    private Context context;

    public ImgFileLibAdapter(List<File> data, Context context) {
        super(R.layout.item_img_lib, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.getLayoutPosition();

        if(item!=null){
            Glide.with(context).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_img));
        }
        helper.addOnClickListener(R.id.iv_img);
    }
}
