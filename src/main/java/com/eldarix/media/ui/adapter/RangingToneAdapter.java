/*
 * Shows ring-tone type labels as selectable rows in item_rangring, each with an icon and a name,
 * with one row highlighted at a time. convert chooses the icon, background and text colour by
 * comparing the row's layout position with select. It also registers a click on rl_root for the
 * host to handle. The host then calls setSelect, which stores the position and redraws the list.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;

import java.util.List;

public class RangingToneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private int select;
    /**
     * Icons are indexed by row position, so row i uses entry i of both this array and imgRes. The
     * two arrays pair up as the white and black versions of the same icon.
     */
    private int[] imgSelectRes = new int[]{R.drawable.ic_ring_rang,R.drawable.ic_ring_alarm,R.drawable.ic_ring_user};
    private int[] imgRes = new int[]{R.drawable.ic_ring_rang_black,R.drawable.ic_ring_alarm_black,R.drawable.ic_ring_user_black};
    public RangingToneAdapter(List<String> data, Context context) {
        super(R.layout.item_rangring, data);
        this.context = context;
        // Row 0 starts highlighted.
        select = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int layoutPosition = helper.getLayoutPosition();
        if (layoutPosition == select){
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_select_bac)
                    .setBackgroundRes(R.id.iv_rang, imgSelectRes[layoutPosition])
                    .setTextColor(R.id.tv_ranging_name, ContextCompat.getColor(context,R.color.white));
        }else {
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_unselect_bac)
                    .setBackgroundRes(R.id.iv_rang, imgRes[layoutPosition])
                    .setTextColor(R.id.tv_ranging_name, ContextCompat.getColor(context, R.color.black_theme));
        }

        // Clicks on rl_root go to the adapter's child-click listener, which is where the host
        // changes the selection through setSelect.
        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_ranging_name, item);
    }

    public int getSelect() {
        return select;
    }
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
