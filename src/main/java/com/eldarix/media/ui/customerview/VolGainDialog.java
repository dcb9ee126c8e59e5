/*
 * Shows a full-width sheet at the bottom with a seek bar and a value label. The label follows the
 * bar's progress as it changes. Only the OK button passes the bar's integer progress to the
 * listener, and both buttons dismiss the dialog. The views exist only after onCreate has run.
 */
package com.eldarix.media.ui.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldarix.media.R;

/**
 * 音量增益设置：增益以dB为单位（0到20），确定后回调onVolSet
 */
public class VolGainDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; onClick checks it before calling.
     */
    private final OnVolGainListener listener;
    private SeekBar mGainSb;
    private TextView mGainTv;

    public interface OnVolGainListener {
        void onVolSet(float gain);
    }

    public VolGainDialog(Context context, OnVolGainListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vol_gain);
        // The window is sized after setContentView, so the sheet spans the width and fits its
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        mGainSb = findViewById(R.id.sb_gain);
        mGainTv = findViewById(R.id.tv_gain_value);
        mGainTv.setText(getContext().getString(R.string.effects_gain_value, 0));
        mGainSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including ones set from code, rewrites the label with the
                // whole number.
                mGainTv.setText(getContext().getString(R.string.effects_gain_value, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok && listener != null) {
            // The integer progress is widened to float, e.g. 12 becomes 12.0f, so only whole steps
            // are ever reported.
            listener.onVolSet(mGainSb.getProgress());
        }
        // Both buttons close the dialog, but cancel never calls the listener.
        dismiss();
    }
}
