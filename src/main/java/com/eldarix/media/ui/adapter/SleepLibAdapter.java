/*
 * Lists recorded sleep files in item_lib_sleep, turning each file name into a displayed time and
 * giving each row an icon that rotates through a fixed set. Click handlers are registered for the
 * row and for its delete button. All binding runs inside one try, so an exception is logged and
 * the row stays partly bound.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;

import java.io.File;
import java.util.List;

public class SleepLibAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private Context context;
    private int[] imgRes = new int[]{R.drawable.ic_sleep, R.drawable.ic_sleep_blue,
            R.drawable.ic_sleep_orange, R.drawable.ic_sleep_purple
    };

    public SleepLibAdapter(List<File> data, Context context) {
        super(R.layout.item_lib_sleep, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        int layoutPosition = helper.getLayoutPosition();
        try {
            // file names are recording timestamps
            String fileName = item.getName();
            // Long.parseLong throws on a non-numeric name. The catch then skips the click
            // listeners and the icon for that row, since they come after this call.
            if (!TextUtils.isEmpty(fileName)) {
                helper.setText(R.id.tv_item_file_name, TimeUtil.getSleepMomentTime(Long.parseLong(fileName)));
            }
            helper.addOnClickListener(R.id.rl_item_file_select);
            helper.addOnClickListener(R.id.iv_delete);
            // Icons cycle by position: with four icons, row 5 gets index 5 % 4 = 1.
            helper.setImageResource(R.id.iv_sleep_img, imgRes[layoutPosition % imgRes.length]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
