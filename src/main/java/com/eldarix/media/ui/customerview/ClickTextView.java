/*
 * Text view that switches its text color to a pressed color on touch-down and back to the normal
 * color on release or cancel. It reports every touch as handled, and a disabled view keeps its
 * current color.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldarix.media.R;

public class ClickTextView extends AppCompatTextView {

    /**
     * Both hold color resource ids, not color values; they are resolved through getResources when
     * a color is applied.
     */
    private int mNormalColor = R.color.white;//正常状态下的文字颜色
    private int mPressedColor = R.color.gay_theme;//点击状态下的文字颜色

    /**
     * Expects a color resource id; it takes effect on the next press.
     */
    public void setmPressedColor(int mPressedColor) {
        this.mPressedColor = mPressedColor;
    }


    public ClickTextView(Context context) {
        this(context, null);
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal click handling still happens; returning true keeps the rest
        // of the gesture coming to this view.
        super.onTouchEvent(event);
        if(!isEnabled()){
            return true;
        }else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setFilter();
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel also restores the normal color, so a gesture taken over by a parent does
                // not leave the text in the pressed color.
                case MotionEvent.ACTION_UP:
                    removeFilter();
                    break;
            }

        }

        return true;
    }

    private void setFilter() {
        setTextColor(getResources().getColor(mPressedColor));//设置文字颜色


    }

    private void removeFilter() {
        setTextColor(getResources().getColor(mNormalColor));//设置文字颜色
    }

    //设置正常状态下的文字颜色
    public void setTextViewTextColor(int resId) {
        // Also becomes the color restored when a press ends.
        mNormalColor = resId;
        setTextColor(getResources().getColor(resId));//设置文字颜色
    }

    public void setTextViewTextSize(float textSize) {
        setTextSize(textSize);//设置文字大小
    }


}
