/*
 * Binds one vertical seek bar per EqualizerBean and keeps the bean's integer value, its dB label
 * and the bar position in step. Dragging rewrites the label. The other progress callback also
 * stores the value in the bean and calls the registered OnEqualizerValuesChangeListener, whose
 * owner can then read all bands through getValues.
 */
package com.eldarix.media.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.media.R;
import com.eldarix.media.bean.EqualizerBean;
import com.eldarix.media.ui.customerview.VerticalSeekBar;

import java.util.List;

public class EqualizerAdapter extends BaseQuickAdapter<EqualizerBean, BaseViewHolder> {

    private OnEqualizerValuesChangeListener onEqualizerValuesChangeListener;
    private Context context;

    public EqualizerAdapter(List<EqualizerBean> data, Context context) {
        super(R.layout.item_equalizer, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EqualizerBean item) {
        helper.setText(R.id.tv_equalizer_name,item.getName());
        VerticalSeekBar seekBar=helper.getView(R.id.seekbar_equalizer);
        helper.setText(R.id.tv_equalizer_values,item.getValues()+"db");
        seekBar.setOnProgressChangedListener(new VerticalSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChange(View view, int i) {
                // Progress maps to dB as progress/10 - 12 with integer division, so 180 shows
                // "6db" and 125 shows "0db".
                helper.setText(R.id.tv_equalizer_values,(seekBar.getProgress()/10-12)+"db");
            }

            @Override
            public void onProgressChanged(View view, int i) {
                // Unlike onProgressChange, this callback also writes the value into the bean, so
                // later getValues calls see it.
                helper.setText(R.id.tv_equalizer_values,(seekBar.getProgress()/10-12)+"db");
                item.setValues(seekBar.getProgress()/10-12);
                if(onEqualizerValuesChangeListener!=null){
                    onEqualizerValuesChangeListener.onValuesChange();
                }
            }

            @Override
            public void onStartChange(View view) {

            }
        });
        // Runs after the listener is attached; a stored value of 0 gives progress (12-0)*10 = 120.
        seekBar.setProgress((12-item.getValues())*10);
    }

    public void setOnEqualizerValuesChangeListener(OnEqualizerValuesChangeListener listener) {
        this.onEqualizerValuesChangeListener = listener;
    }

    public interface OnEqualizerValuesChangeListener{
        void onValuesChange();
    }

    public int[] getValues() {
        int[] values=new int[getData().size()];
        for(int i = 0; i< getData().size(); i++){
            // Halved with integer division, which truncates toward zero: 7 becomes 3 and -7
            // becomes -3. Array order follows the data list.
            values[i]= getData().get(i).getValues()/ 2 ;
        }

        return values;
    }
}
