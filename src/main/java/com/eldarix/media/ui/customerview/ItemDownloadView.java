/*
 * Draws a circular progress ring: an arc that starts at twelve o'clock and sweeps clockwise by
 * progress/max of a full turn. It is inset by the stroke width on every side so the stroke is not
 * clipped. Setters update the paint or values and request a redraw. The defaults of 100 of 100
 * show a full ring.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldarix.media.R;

public class ItemDownloadView extends View {
    private int max=100;
    private int progress=100;
    /**
     * Field initializers run after super(), so resources are available here and both values exist
     * before initView reads them.
     */
    private int mProgressColor= getResources().getColor(R.color.yellow_theme);
    /**
     * For example, at density 2.0 this is 6 px.
     */
    private int mProgressWidth= dpToPx(3);
    private Paint mPaint;

    public ItemDownloadView(Context context) {
        super(context);
        initView();
    }

    public ItemDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ItemDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    private void initView(){
        mPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mProgressColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mProgressWidth);
    }
    private int mWidth;
    private int mHigh;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHigh=h;
        mWidth=w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max!=0){
            // Integer math with multiplication first: progress 1 of max 3 gives 360/3 = 120
            // degrees, and 25 of 100 gives 90. max 0 falls through to a full 360-degree ring
            // instead of dividing by zero.
            canvas.drawArc(mProgressWidth,mProgressWidth,mWidth-mProgressWidth,mHigh-mProgressWidth,-90,progress*360/max,false,mPaint);
        }else{
            canvas.drawArc(mProgressWidth,mProgressWidth,mWidth-mProgressWidth,mHigh-mProgressWidth,-90,360,false,mPaint);
        }

    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // postInvalidate may be called off the UI thread, so setters can be driven from a download
        // callback.
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public int getProgressColor() {
        return mProgressColor;
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        mPaint.setColor(progressColor);
        postInvalidate();
    }

    public int getProgressWidth() {
        return mProgressWidth;
    }

    /**
     * Also moves the arc's inset, since onDraw insets by mProgressWidth on each side.
     */
    public void setProgressWidth(int progressWidth) {
        mProgressWidth = progressWidth;
        mPaint.setStrokeWidth(progressWidth);
        postInvalidate();
    }

    public int dpToPx(int dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }
}
