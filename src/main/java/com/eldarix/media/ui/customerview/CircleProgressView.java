/*
 * Draws a white disc with a red pie wedge whose angle is progress divided by the maximum, times
 * 360. Sizes are taken in onSizeChanged, and the setters request a redraw.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldarix.media.R;

public class CircleProgressView extends View {

    private Context context;
    private int w, h;
    private int mProgress = 0;
    private float mSweepAngle = 0;
    private int maxProgress = 100;
    private Paint mBgPaint, mProcessCirclePaint;
    /**
     * 圆环默认的线宽度
     */
    private float mCirclePointSize = 12;
    private float mCircleR = 0.0f;

    public CircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(getContext().getResources().getColor(R.color.white));
        mBgPaint.setStyle(Paint.Style.FILL);

        mProcessCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProcessCirclePaint.setColor(getContext().getResources().getColor(R.color.red_theme));
        //设置style为FILL(扇形)
        mProcessCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // Example: a 100 by 100 view gives 100 / 2 = 50 by integer division, minus 12, so a radius
        // of 38.
        mCircleR = (Math.min(w, h) / 2) - mCirclePointSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background radius uses only the width, so a view that is not square gets a disc
        // sized to its width.
        canvas.drawCircle(w / 2, h / 2, w / 2, mBgPaint);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // Example: 30 of 120 sweeps 90 degrees from 3 o'clock clockwise; progress is not clamped,
        // so values above the maximum give sweeps past 360.
        mSweepAngle = mProgress / (maxProgress * 1f) * 360;
        RectF rectF = new RectF(w / 2f - mCircleR, mCirclePointSize, w - mCirclePointSize, h - mCirclePointSize);
        // With FILL style and useCenter true, the arc is filled as a pie wedge.
        canvas.drawArc(rectF, 0, mSweepAngle, true, mProcessCirclePaint);
    }


    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // A maximum of 0 is still stored, but no redraw is requested for it.
        if(maxProgress==0){
            return;
        }
        postInvalidate();
    }


}
