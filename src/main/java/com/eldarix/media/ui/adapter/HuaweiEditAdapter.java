/*
 * Binds MediaEditBeans to a caller-chosen layout as edit tools, showing a name, an icon, a VIP
 * badge and a highlight on the row at select. select starts at -1, so no row is highlighted at
 * first. Each icon is grey until the bean has a result path and in colour afterwards;
 * getSelectImgRes turns either variant of a known icon into the requested one. setSelect moves the
 * highlight and rebinds every row.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaEditBean;

import java.util.List;

public class HuaweiEditAdapter extends BaseQuickAdapter<MediaEditBean, BaseViewHolder> {


    private int select=-1;
    private Context mContext;
    /**
     * The layout must contain tv_edit_item, iv_edit_item, root_edit, tv_edit_item_vip and
     * rl_item_root, since convert looks them all up.
     */
    public HuaweiEditAdapter(Context context,List<MediaEditBean> data, int layoutResId) {
        super(layoutResId,data);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEditBean item) {
        helper.setText(R.id.tv_edit_item,item.getName());
        // An image id of -1 hides the icon. The background call below still runs, and because -1
        // matches no case it gets the violin default.
        if(item.getImgRes()==-1){
            helper.setVisible(R.id.iv_edit_item,false);
        }
        helper.addOnClickListener(R.id.root_edit);
        if(item.isShouldVip()){
            helper.setVisible(R.id.tv_edit_item_vip,true);
        }else{
            helper.setVisible(R.id.tv_edit_item_vip,false);
        }

        if(helper.getLayoutPosition()==select){
            helper.setBackgroundRes(R.id.rl_item_root,R.drawable.shape_item_bg_select2);
        }else{
            helper.setBackgroundRes(R.id.rl_item_root,R.drawable.shape_item_bg);
        }
        // TextUtils.isEmpty is true for both null and "", so a bean with no result path gets the
        // grey icon.
        if (TextUtils.isEmpty(item.getResultPath())){
            helper.setBackgroundRes(R.id.iv_edit_item,getSelectImgRes(item.getImgRes(),true));
        }else {
            helper.setBackgroundRes(R.id.iv_edit_item,getSelectImgRes(item.getImgRes(),false));
        }
    }

    public int getSelect(){
        return select;
    }

    public void setSelect(int select){
        this.select=select;
        notifyDataSetChanged();
    }

    /**
     * Either member of a pair maps to the same result: ic_piano_gary with isGrey false returns
     * ic_piano. Any id not listed returns ic_violin.
     */
    private int getSelectImgRes(int imgRes,boolean isGrey){
        switch (imgRes){
            case R.drawable.ic_drums:
            case R.drawable.ic_drums_gary:
                return isGrey?R.drawable.ic_drums_gary:R.drawable.ic_drums;
            case R.drawable.ic_vocals:
            case R.drawable.ic_vocals_gary:
                return isGrey?R.drawable.ic_vocals_gary:R.drawable.ic_vocals;
            case R.drawable.ic_piano:
            case R.drawable.ic_piano_gary:
                return isGrey?R.drawable.ic_piano_gary:R.drawable.ic_piano;
            case R.drawable.ic_guitar:
            case R.drawable.ic_guitar_gary:
                return isGrey?R.drawable.ic_guitar_gary:R.drawable.ic_guitar;
            case R.drawable.ic_violin:
            case R.drawable.ic_violin_gary:
                return isGrey?R.drawable.ic_violin_gary:R.drawable.ic_violin;
            case R.drawable.ic_bass:
            case R.drawable.ic_bass_gary:
                return isGrey?R.drawable.ic_bass_gary:R.drawable.ic_bass;
            case R.drawable.ic_accomp:
            case R.drawable.ic_accomp_gary:
                return isGrey?R.drawable.ic_accomp_gary:R.drawable.ic_accomp;
        }
        return R.drawable.ic_violin;
    }
}
