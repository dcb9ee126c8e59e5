/*
 * A compound control that holds a numeric text field between two image buttons and passes the
 * typed amount to a listener rather than changing any total itself. A text watcher re-reads the
 * field on every edit into mValues. A focus listener puts 100 back when the field is left empty.
 * Each button press vibrates briefly and passes mValues to add (right button) or sub (left button)
 * on the registered listener. With no listener set, presses only vibrate.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldarix.media.R;

public class SmartValuesView extends RelativeLayout {
    public SmartValuesView(Context context) {
        super(context);
        initView(context);
    }

    public SmartValuesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartValuesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private EditText mValuesEd;
    private ImageView mLeftView;
    private ImageView mRightView;
    /**
     * Starts at 100, the same value the focus listener restores, so a press before any typing
     * reports 100.
     */
    private int mValues = 100;
    private Vibrator vibrator;
    private Context context;

    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.layout_smart_values, null);
        mValuesEd = view.findViewById(R.id.ed_view_values);
        mLeftView = view.findViewById(R.id.iv_view_left);
        mRightView = view.findViewById(R.id.iv_view_right);
        addView(view);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mValuesEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = String.valueOf(s);
                // An empty field counts as 0, so clearing the box and pressing a button reports 0
                // until focus leaves it. Text that parseInt cannot read, such as a number too
                // large for an int, throws NumberFormatException.
                if (TextUtils.isEmpty(text)) {
                    mValues = 0;
                } else {
                    mValues = Integer.parseInt(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mValuesEd.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Only an empty field is reset when focus leaves it; any other content keeps
                    // the value already parsed.
                    if (TextUtils.isEmpty(mValuesEd.getText())) {
                        mValues = 100;
                        // setText fires the watcher too, which parses "100" again and leaves
                        // mValues at 100.
                        mValuesEd.setText("100");
                    }
                }
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(20);
                if (onValuesEventListener != null) {
                    onValuesEventListener.add(mValues);
                }
            }
        });
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(20);
                if (onValuesEventListener != null) {
                    onValuesEventListener.sub(mValues);
                }
            }
        });
    }

    /**
     * Held in a single field, so a later call replaces the earlier listener and null stops all
     * reporting.
     */
    private OnValuesEventListener onValuesEventListener;

    public void setOnValuesEventListener(OnValuesEventListener onValuesEventListener) {
        this.onValuesEventListener = onValuesEventListener;
    }

    public interface OnValuesEventListener {
        void add(int value);

        void sub(int value);
    }
}
