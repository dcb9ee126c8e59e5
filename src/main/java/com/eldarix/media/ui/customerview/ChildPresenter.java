/*
 * Turns a RecyclerView into a list that, on every touch event it dispatches, asks its parent not
 * to intercept while flag is true, and never intercepts its own children's touches, so gestures
 * stay with this list inside a scrolling parent.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ChildPresenter extends RecyclerView {

    /**
     * When false, each dispatch allows the parent to intercept again.
     */
    boolean flag = true;

    public ChildPresenter(Context context) {
        super(context);
    }

    public ChildPresenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(flag);
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
