/*
 * Draws a circular loader: while progress is below the maximum and no error is set, a ring with a
 * progress arc spins; otherwise a finish sequence plays over several frames. That sequence fills a
 * disc, shrinks an inner circle until the disc shows, fades in a check mark or cross, and then
 * calls the listener once. Sizes come from onLayout, so drawing depends on layout having run.
 * setProgress, setOk and setError drive the state; reStart returns to the spinning state.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.eldarix.media.R;

public class CircleLoadingView extends View {

    private float mCircleR;
    private float mViewD;
    private float mCirclePointSize = 12;   //默认圆环的线宽度
    private float mResultPointSize = 18;
    private int mCircleColor = Color.parseColor("#ffffff");
    /**
     * getResources works in a field initializer because the View constructor has already run when
     * fields are initialized.
     */
    private int mProgressCircleColor = getResources().getColor(R.color.red_theme);   //默认圆环当前进度的颜色
    private int mProgress = 0;
    private float mSweepAngle = 0;
    /**
     * 开始旋转动画
     */
    private boolean isStarAnimation = false;
    private boolean isError = false;

    /**
     * Frame counters for the finish sequence: the first grows by mResultPointSize per frame to
     * shrink the inner circle, the second by 100 per frame for the result fade.
     */
    private int mCircleCounter = 0;
    private int mAlphaCounter = 0;
    /**
     * 圆环画笔
     */
    private Paint mCirclePaint;
    private Path mPath;
    /**
     * 圆环当前进度的画笔
     */
    private Paint mProcessCirclePaint;
    /**
     * 完成背景色的画笔
     */
    private Paint mFinishCirclePaint;
    /**
     * 完成结果图案画笔
     */
    private Paint mFinishResultPaint;
    private RotateAnimation mRotateAnimation;

    private int maxProgress = 100;

    public CircleLoadingView(Context context) {
        super(context);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        mCirclePaint.setColor(mCircleColor);
        //设置style为STROKE(空心的)
        mCirclePaint.setStyle(Paint.Style.STROKE);
        //设置空心的外框的宽度
        mCirclePaint.setStrokeWidth(mCirclePointSize);
        mProcessCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        mProcessCirclePaint.setColor(mProgressCircleColor);
        //设置style为STROKE(空心的)
        mProcessCirclePaint.setStyle(Paint.Style.STROKE);
        //设置空心的外框的宽度
        mProcessCirclePaint.setStrokeWidth(mCirclePointSize + 5);
        mFinishCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        mFinishCirclePaint.setColor(mProgressCircleColor);
        //设置style为FILL(实心的)
        mFinishCirclePaint.setStyle(Paint.Style.FILL);
        mFinishResultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        mFinishResultPaint.setColor(mCircleColor);
        mFinishResultPaint.setStyle(Paint.Style.STROKE);
        //设置空心的外框的宽度
        mFinishResultPaint.setStrokeWidth(mResultPointSize);
        // One full turn about the view's own centre every 600 ms, repeating forever (-1 is
        // infinite), at constant speed.
        mRotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(600);
        mRotateAnimation.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 120 by 150 view gives diameter 120, ring width 20, result width 12 and ring
        // radius 40.
        mViewD = Math.min(getHeight(), getWidth());
        mCirclePointSize = (mViewD / 2) / 3;
        mResultPointSize = (mViewD / 2) / 5;
        mCircleR = (mViewD / 2) - mCirclePointSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float CentreX = width / 2f;
        float CentreY = height / 2f;
        //画圆
        canvas.drawCircle(CentreX, CentreY, mCircleR, mCirclePaint);
        if (mProgress < maxProgress && !isError) {
            // Example: progress 25 of 100 sweeps 90 degrees, starting at 3 o'clock and going
            // clockwise.
            mSweepAngle = mProgress / (maxProgress * 1f) * 360;
            RectF rectF = new RectF(CentreX - mCircleR, mCirclePointSize, width - mCirclePointSize, height - mCirclePointSize);
            canvas.drawArc(rectF, 0, mSweepAngle, false, mProcessCirclePaint);
            // The flag keeps the rotation from being restarted on every frame.
            if (!isStarAnimation) {
                startAnimation(mRotateAnimation);
                isStarAnimation = true;
            }
        } else {
            if (isStarAnimation) {
                clearAnimation();
            }
            mFinishCirclePaint.setColor(mProgressCircleColor);
            canvas.drawCircle(CentreX, CentreY, mViewD / 2, mFinishCirclePaint);
            // Example: with radius 40 and step 12 the counter becomes 12, 24 and 36, drawing inner
            // radii 28, 16 and 4 and redrawing each time; at 48 the result mark is drawn instead.
            if ((mCircleCounter = (int) (mCircleCounter + mResultPointSize)) < mCircleR) {
                mFinishCirclePaint.setColor(mCircleColor);
                canvas.drawCircle(CentreX, CentreY, mCircleR - mCircleCounter, mFinishCirclePaint);
                postInvalidate();
            } else {
                // An error draws two diagonals across a square of half the radius; success draws a
                // two-segment check.
                if (isError) {
                    mPath.reset();
                    mPath.moveTo(CentreX - mCircleR / 2, CentreY - mCircleR / 2);
                    mPath.lineTo(CentreX + mCircleR / 2, CentreY + mCircleR / 2);
                    mPath.moveTo(CentreX + mCircleR / 2, CentreY - mCircleR / 2);
                    mPath.lineTo(CentreX - mCircleR / 2, CentreY + mCircleR / 2);
                } else {
                    mPath.reset();
                    mPath.moveTo(CentreX - mViewD / 4, CentreY);
                    mPath.lineTo(CentreX - 5, CentreY + mViewD / 4 - 10 - 2);
                    mPath.lineTo(CentreX + mViewD / 4, CentreY - mViewD / 6 - 2);
                }
                // Alpha runs 0, 100 and 200 over three frames; at 300 the mark is drawn fully
                // opaque and the listener is notified.
                if (mAlphaCounter < 255) {
                    mFinishResultPaint.setAlpha(mAlphaCounter);
                    mAlphaCounter += 100;
                    canvas.drawPath(mPath, mFinishResultPaint);
                    postInvalidate();
                } else {
                    mFinishResultPaint.setAlpha(255);
                    canvas.drawPath(mPath, mFinishResultPaint);
                    // mStatusNotified stops later redraws of the finished state from calling the
                    // listener again.
                    if (!mStatusNotified && mCircleLoadingStatusListener != null) {
                        mStatusNotified = true;
                        if (isError) {
                            // This runs once after the sequence finishes, when a listener has been
                            // set.
                            mCircleLoadingStatusListener.onError();
                        } else {
                            mCircleLoadingStatusListener.onFinish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Values at or above the maximum are ignored, so with max 100 setProgress(100) changes nothing
     * and completion needs setOk.
     */
    public void setProgress(int progress) {
        if (progress < maxProgress) {
            mProgress = progress;
            postInvalidate();
        }
    }


    private OnCircleLoadingStatusListener mCircleLoadingStatusListener;
    private boolean mStatusNotified = false;

    public void setOnCircleLoadingStatusListener(OnCircleLoadingStatusListener circleLoadingStatusListener) {
        mCircleLoadingStatusListener = circleLoadingStatusListener;
    }

    interface OnCircleLoadingStatusListener {
        void onFinish();

        void onError();
    }

    /**
     * Sends onDraw into the finish branch with a cross, whatever the progress is.
     */
    public void setError() {
        isError = true;
        invalidate();
    }

    public void setOk() {
        mProgress = maxProgress;
        invalidate();

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * No redraw here; the new maximum applies on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    /**
     * isStarAnimation is set true because the rotation is started here, so onDraw will not start
     * it a second time.
     */
    public void reStart() {
        isStarAnimation = true;
        isError = false;
        mStatusNotified = false;
        mPath.reset();
        mProgress = 0;
        startAnimation(mRotateAnimation);
    }
}
