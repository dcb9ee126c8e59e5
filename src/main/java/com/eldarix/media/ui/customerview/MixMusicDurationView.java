/*
 * Draws a horizontal bar with a red block whose width stands for the recording's share of the
 * total length, and lets the user drag that block to pick a start offset within the remaining
 * length. setInitProgress or a size change sets PROGRESS_BGM, PROGRESS_RECORD and the block
 * half-width mRecordRectFW, and draw places the block centre from progress through getCx. Touches
 * map the x position to a progress from 0 to PROGRESS_BGM through calculProgress, update the view
 * through setProgress and report start, live change and release through OnProgressChangedListener.
 * Two labels show the current offset and the recording duration, formatted by TimeUtil.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.utils.LogUtils;

/**
 * 混音时长进度条
 */
public class MixMusicDurationView extends View {
    /**
     * 进度条的最小值
     */
    private final int PROGRESS_MIN = 0;
    /**
     * 进度条的最大值
     */
    private int PROGRESS_BGM = 100;
    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * 线笔
     */
    private Paint linePaint;
    /**
     * 文字画笔
     */
    private Paint textPaint;
    /**
     * 时长画笔
     */
    private Paint mDurationPaint;
    /**
     * 点画笔
     */
    private Paint pointPaint;
    /**
     * 记录触摸的位置
     */
    private float lastX = 0;
    /**
     * 点的半径
     */
    private int pointRadius = (int) getResources().getDimension(R.dimen.def_radius);
    /**
     * 背景条与录音块所在矩形
     */
    private RectF r1, r2;
    /**
     * Half the width in pixels of the recording block; draw spans the block from getCx() minus
     * this value to getCx() plus it, and touches within this distance plus pointRadius of either
     * edge snap to the ends.
     */
    private int mRecordRectFW = 45;

    /**
     * 线宽度
     */
    private int lineHeight = 10;

    /**
     * 当前的进度
     */
    private int progress = 0;
    /**
     * 改变进度监听
     */
    private OnProgressChangedListener progressChangedListener;

    /**
     * Width captured in onSizeChanged; setInitProgress and the PROGRESS_BGM == 0 case of getCx
     * read this rather than getWidth().
     */
    private int w;
    /**
     * Widths and height measured once in initView from the widest sample "00:00:000", so the
     * labels keep fixed positions as digits change.
     */
    private int textWidth = 0;
    private int durationTextWidth = 0;
    private int durationTextHigh = 0;
    /**
     * Recording length in the same unit as PROGRESS_BGM, which holds the total minus this value,
     * that is, the range the block's offset can take.
     */
    private int PROGRESS_RECORD = 0;
    private String timeText = "";

    public MixMusicDurationView(Context context) {
        super(context, null);
        this.mContext = context;
        initView();
    }

    public MixMusicDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public MixMusicDurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Builds the four paints and measures the label sizes; the text sizes 30 and 60 are raw pixels
     * passed to Paint, not scaled by density.
     */
    private void initView() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(mContext.getResources().getColor(R.color.gay_line));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(30);
        textPaint.setColor(mContext.getResources().getColor(R.color.black_theme));

        mDurationPaint = new Paint();
        mDurationPaint.setAntiAlias(true);
        mDurationPaint.setStyle(Paint.Style.FILL);
        mDurationPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mDurationPaint.setTextSize(60);
        mDurationPaint.setColor(mContext.getResources().getColor(R.color.white));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(mContext.getResources().getColor(R.color.red_theme));

        Rect textRect3 = new Rect();
        String miliTime = "00:00:000";
        textPaint.getTextBounds(miliTime, 0, miliTime.length(), textRect3);
        textWidth = textRect3.width();

        timeText = getResources().getString(R.string.duration);
        Rect textRect2 = new Rect();
        String duration = timeText + "00:00:000";
        mDurationPaint.getTextBounds(duration, 0, duration.length(), textRect2);
        durationTextWidth = textRect2.width();
        durationTextHigh = textRect2.height();
    }

    /**
     * Rebuilds both rectangles on every size change, and draw needs them to exist; initProgress
     * then recomputes the block width for the new width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        r2 = new RectF();
        r1 = new RectF();

        r1.top = 0;
        r1.left = 0;
        // The bar takes the top two thirds of the height, leaving the bottom third for the offset
        // label; integer division rounds first, so h 100 gives 33 * 2 = 66.
        r1.bottom = (h / 3) * 2;
        r1.right = w;
        this.w = w;
        initProgress();
    }

    /**
     * 设置point的颜色
     *
     * @param color
     */
    public void setPointColor(final int color) {
        pointPaint.setColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置圆点半径
     *
     * @param radius
     */
    public void setPointRadius(final int radius) {
        if (radius <= 0) {
            throw new IllegalArgumentException("radius 不可以小于等于0");
        }
        // With no width yet the width check is deferred with post until after layout, and an
        // exception thrown there surfaces from the message loop rather than from this call.
        if (getWidth() == 0)
            post(new Runnable() {
                @Override
                public void run() {
                    if (radius * 2 > getWidth()) {
                        throw new IllegalArgumentException("radius*2 必须小于 view.getWidth() == " + getWidth());
                    } else {
                        pointRadius = radius;
                    }
                }
            });
        else {
            if (radius * 2 > getWidth()) {
                throw new IllegalArgumentException("radius*2 必须小于 view.getWidth() == " + getWidth());
            } else {
                pointRadius = radius;
            }
        }
    }

    /**
     * 设置总时间长，设置单位
     *
     * @param bgm
     * @param record
     */
    public void setInitProgress(int bgm, int record){
        LogUtils.i("cqc", "bgm="+bgm+"record="+record);
        // Zero is raised to 1 so the division below cannot be by zero. Example: bgm 10000, record
        // 2500 gives PROGRESS_BGM 7500 and rate 0.25, so on a 1000 px view with radius 20
        // mRecordRectFW is 0.25 * 960 / 2 = 120.
        if(bgm == 0){
            bgm = 1;
        }
        if(record == 0){
            record = 1;
        }
        // This is the span left for the start offset, so record equal to bgm gives 0, which getCx
        // treats as a block filling the whole width.
        PROGRESS_BGM = bgm -record;
        PROGRESS_RECORD = record;
        float rate = ((float)record)/(float)bgm;
        LogUtils.i("cqc", "rate="+rate+"width="+w);
        // Uses w from onSizeChanged, so before the first layout w is 0, the result is negative and
        // the floor below sets it to 10.
        mRecordRectFW = (int) (rate*(w-pointRadius*2))/2;
        if(mRecordRectFW<=10){
            mRecordRectFW = 10;
        }
        postInvalidate();
    }

    /**
     * 重置进度条画面
     */
    public void initProgress() {
        // Recomputes the half-width from the stored lengths and the current getWidth(), without
        // the floor of 10 used by setInitProgress; with the defaults 100 and 0 the rate is 0, so
        // the block has zero width until setInitProgress runs.
        float rate= ((float)PROGRESS_RECORD)/(float)(PROGRESS_BGM+PROGRESS_RECORD);
        mRecordRectFW=(int)(rate * (getWidth()-pointRadius*2))/2;
        LogUtils.i("cqc", "rate="+rate+",width="+getWidth()+
                ",mRecordRectFW="+mRecordRectFW+",PROGRESS_BGM="+PROGRESS_BGM
                +",PROGRESS_RECORD="+PROGRESS_RECORD);
        postInvalidate();
    }

    /**
     * 设置颜色（无效果）
     *
     * @param color
     */
    public void setLineColor(int color) {
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * 设置当前进度
     *
     * @param progress int progress
     */
    public void setProgress(int progress) {
        // Touch handling calls this on every DOWN and MOVE, so onProgressChange sees each
        // intermediate value; no range check is made here.
        this.progress = progress;
        invalidate();
        if (progressChangedListener != null) {
            progressChangedListener.onProgressChange(this, progress);
        }
    }



    /**
     * 当滚动的时候调用
     *
     * @param progress
     */
    public void slideProgress(int progress) {
        // Changes the offset and redraws without calling the listener; only negative values are
        // rejected, and values above PROGRESS_BGM pass.
        if (progress < 0) {
            throw new IllegalArgumentException("progress 不可以小于0 ");
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * 获取当前进度
     *
     * @return progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 回调监听
     *
     * @param progress int progress
     */
    private void callBackListener(int progress) {
        // onProgressChanged carries the final value and is reached only on ACTION_UP.
        if (progressChangedListener != null) {
            progressChangedListener.onProgressChanged(MixMusicDurationView.this, progress);
        }
    }

    /**
     * 回调当前正在改变
     */
    private void callBackIngListener() {
        // Fires on every DOWN and every MOVE, not only once when a drag begins.
        if (progressChangedListener != null) {
            progressChangedListener.onStartChange(MixMusicDurationView.this);
        }
    }

    /**
     * 设置监听的方法
     *
     * @param listener progressChangedListener
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressChangedListener = listener;
    }

    /*
        手势触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        LogUtils.i("cqc","event.getAction="+event.getAction());
        lastX = event.getX();

        // The block centre cannot come nearer to an edge than its half-width, so x in the left
        // margin snaps to 0 and x in the right margin snaps to PROGRESS_BGM; with width 1000,
        // pointRadius 20 and half-width 120, x below 140 gives 0 and x above 860 gives
        // PROGRESS_BGM.
        if (event.getX() < pointRadius + mRecordRectFW) {
            setProgress(0);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    callBackIngListener();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    callBackIngListener();
                    return true;
                case MotionEvent.ACTION_UP:
                    callBackListener(0);
                    return true;
            }
            // Other actions, such as cancel, are consumed here with no callback.
            return true;
        } else if (event.getX() > (getWidth() - pointRadius - mRecordRectFW)) {
            setProgress(PROGRESS_BGM);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    callBackIngListener();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    callBackIngListener();
                    return true;
                case MotionEvent.ACTION_UP:
                    callBackListener(PROGRESS_BGM);
                    return true;
            }
            return true;
        } else {
            // In the middle zone ACTION_UP reports the computed value without calling setProgress,
            // and any other action falls through to super.onTouchEvent.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setProgress(calculProgress(event.getX()));
                    callBackIngListener();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    setProgress(calculProgress(event.getX()));
                    callBackIngListener();
                    return true;
                case MotionEvent.ACTION_UP:
                    callBackListener(calculProgress(event.getX()));
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Paints after super.draw, so the bar, block and labels sit over the view background; r2 is
     * repositioned on every frame.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRoundRect(r1, 10, 10, linePaint);
        LogUtils.d("cqc",
                "getCx="+
                        getCx() + ",mRecordRectFW=" + mRecordRectFW);
        // getCx() is evaluated before mRecordRectFW is read, which matters because getCx sets
        // mRecordRectFW to w/2 when PROGRESS_BGM is 0.
        r2.left = getCx() - mRecordRectFW;
        r2.top = r1.top;
        r2.right = getCx() + mRecordRectFW;
        r2.bottom = r1.bottom;
        canvas.drawRoundRect(r2, 10, 10, pointPaint);
        // The offset label starts half a label width left of the block's left edge and is clamped
        // so the whole label stays inside the view.
        float left = r2.left -textWidth/2;
        if(left < 0){
            left = 0;
        }else if(left > getWidth() - textWidth){
            left = getWidth() - textWidth;
        }
        canvas.drawText(TimeUtil.getTimeStringSSS(this.progress),left,getHeight()-3,textPaint);
        // The duration label is right-aligned with a 30 px margin, and its baseline sits half the
        // text height above the bar's bottom.
        canvas.drawText(timeText+ TimeUtil.getTimeStringSSS(PROGRESS_RECORD),getWidth()-durationTextWidth-30,r1.top + r1.height() - durationTextHigh/2,mDurationPaint);
    }

    /**
     * 获取录音块中心x坐标
     */
    private float getCx() {
        // Maps progress linearly onto the span from mRecordRectFW to getWidth() - mRecordRectFW,
        // so the block stays inside the view; width 1000, half-width 120, PROGRESS_BGM 7500 and
        // progress 3750 give 760 * 0.5 + 120 = 500.
        if(PROGRESS_BGM == 0){
            mRecordRectFW = w/2;
            return w/2;
        }
        float cx = ((float) (getWidth() - mRecordRectFW * 2)) * progress /
                PROGRESS_BGM + mRecordRectFW;
        return cx;
    }

    /**
     * 计算进度
     *
     * @param x 点的位置
     * @return int
     */
    private int calculProgress(float x) {
        // Maps x from the span between pointRadius + mRecordRectFW and getWidth() - pointRadius -
        // mRecordRectFW onto 0..PROGRESS_BGM, truncating toward zero; width 1000, pointRadius 20,
        // half-width 120, PROGRESS_BGM 7500 and x 500 give 360 / 720 * 7500 = 3750.
        int progress = (int) (((x - mRecordRectFW - pointRadius) /
                (getWidth() - pointRadius * 2 - mRecordRectFW * 2)) * PROGRESS_BGM);

        return progress;
    }

    /**
     * 转换时间
     *
     * @param time
     * @return
     */
    private String secondToTime(long time) {
        // Splits a count of seconds into hours, minutes and seconds and drops the hour field when
        // it is zero, so 3725 gives 01:02:05 and 125 gives 02:05.
        long hour = time / 3600;
        long rest = time % 3600;
        long minute = rest / 60;
        long second = rest % 60;
        if (hour > 0) {
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(long i) {
        String retStr;
        // Pads 0 to 9 with a leading zero; negative values and values of 10 or more are printed
        // unchanged.
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * onStartChange arrives during a drag, onProgressChange from every setProgress, and
     * onProgressChanged on release.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(View changedView, int progress);

        void onProgressChange(View changedView, int progress);

        void onStartChange(View changedView);
    }

}
