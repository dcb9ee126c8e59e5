/*
 * Draws an audio trim bar and lets the user drag its two end handles. The bar has a dashed
 * baseline, a tinted band between the two handle bitmaps, start and end time labels, and a
 * playhead line. All pixel positions come from the size cached in onSizeChanged. Progress values
 * map to pixels over a track of width w - 2*barW. On touch-down the listener is told to pause and
 * the handles are hit-tested. Dragging moves the active handle and recomputes its progress, and
 * lifting the finger reports the new range. setMaxProgress should come before setMomentProgress,
 * which does nothing while the maximum is zero.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.utils.LogUtils;

public class CutAudioProgress extends View {

    /**
     * View width and height, cached by onSizeChanged; every coordinate below is derived from them,
     * so all are zero before the first layout.
     */
    private int w;
    private int h;
    private Context mContext;

    private Paint mPaint;//画笔
    private Paint mLinePaint;
    private Paint mDottedPaint;
    private Paint mTextPaint;
    private Rect mUpRect;//浮标、背景
    private Rect mDownRect;
    /**
     * Replaced by w / 20 on layout; after that it only sets where the dashed baseline starts and
     * ends.
     */
    private int startX = 40;//开始位置
    private int textSize = 40;//文字大小

    /**
     * Height of the tinted selection band, a quarter of the view height; touch hit-tests use this
     * band, not the handle height.
     */
    private int progressH = 0;

    private int maxProgress = 0;//最大进度
    private int startProgress = 0;//开始进度
    private int endProgress = 0;//结束进度
    private int momentProgress = 0;//实时进度

    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Rect mLeftRect;
    private Rect mRightRect;
    /**
     * Pixel x of each handle's centre; the tinted band spans between them.
     */
    private int leftBarX;
    private int rightBarX;
    /**
     * Pixel x of the playhead line, kept between the inner edges of the two handles.
     */
    private int momentBarX;
    private int barW;
    private int barH;
    private int bgTextW;
    private int bgTextH;
    /**
     * Set when a touch-down lands on a handle and cleared on touch-up; at most one is true, since
     * the left handle is tested first.
     */
    boolean leftActive = false;
    boolean rightActive = false;
    private int leftOffset = 0;
    private int rightOffset = 0;
    private Vibrator vibrator;

    public CutAudioProgress(Context context) {
        super(context);
        initView(context);
    }

    public CutAudioProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CutAudioProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CutAudioProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(6);
        mDottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setColor(getResources().getColor(R.color.black_theme_22));
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(3);
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(context.getResources().getColor(R.color.black_theme));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLeftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_left);
        mLeftRect = new Rect(0, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mRightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_right);
        mRightRect = new Rect(0, 0, mRightBitmap.getWidth(), mRightBitmap.getHeight());
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 尺寸计算
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // For a 1000x200 view: startX 50, progressH 50, handles at 50 and 950, barH 62, barW 31.
        startX = w / 20;
        progressH = h / 4;
        leftBarX = startX;
        rightBarX = w - startX;
        barH = progressH * 5 / 4;
        barW = barH / 2;
        // This clamp runs after the handle positions are set, so it only moves the dashed
        // baseline's ends.
        if (startX < barW / 2) {
            startX = barW / 2;
        }
        // The label box swaps the handle's dimensions: it is barH wide and barW tall.
        bgTextH = barW;
        bgTextW = barH;
        // The playhead starts at the left handle's inner edge, 50 + 15 = 65 in the example above.
        momentBarX = leftBarX + bgTextH / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    /**
     * 背景绘制
     */
    private void drawBackground(Canvas canvas) {
        Rect leftTextRect;
        Rect rightTextRect;
        //底部进度条
        canvas.drawLine(startX, h / 2, w - startX, h / 2, mDottedPaint);
        //中间进度条
        mPaint.setColor(getResources().getColor(R.color.red_theme_22));
        canvas.drawRect(leftBarX, h / 2 - progressH / 2, rightBarX, h / 2 + progressH / 2, mPaint);
        //绘制左右滑动按钮
        mPaint.setColor(Color.parseColor("#ffFB778D"));
        canvas.drawBitmap(mLeftBitmap, mLeftRect, new Rect(leftBarX - barW / 2, h / 2 - barH / 2, leftBarX + barW / 2, h / 2 + barH / 2), mPaint);
        canvas.drawBitmap(mRightBitmap, mRightRect, new Rect(rightBarX - barW / 2, h / 2 - barH / 2, rightBarX + barW / 2, h / 2 + barH / 2), mPaint);
        //绘制进度字符背景
        if (leftBarX - bgTextW / 2 < 0)
            leftTextRect = new Rect(20, h / 5 - bgTextH / 2 - 4, bgTextW + 20, h / 5 + bgTextH / 2 - 4);
        else
            leftTextRect = new Rect(leftBarX - bgTextW / 2, h / 5 - bgTextH / 2 - 4, leftBarX + bgTextW / 2, h / 5 + bgTextH / 2 - 4);
        // Each label is centred over its handle, but it is pinned 20 px inside the view edge when
        // centring would push it past that edge.
        if (rightBarX + bgTextW / 2 > w)
            rightTextRect = new Rect(w - bgTextW - 20, h / 5 * 4 - bgTextH / 2 + 4, w - 20, h / 5 * 4 + bgTextH / 2 + 4);
        else
            rightTextRect = new Rect(rightBarX - bgTextW / 2, h / 5 * 4 - bgTextH / 2 + 4, rightBarX + bgTextW / 2, h / 5 * 4 + bgTextH / 2 + 4);
        //绘制时间文字
        canvas.drawText("" + TimeUtil.getTimeStringSSS(startProgress), leftTextRect.centerX(), (int) (leftTextRect.centerY() + textSize / 5), mTextPaint);
        // The label rects only position the text; the start time sits near the top (h/5) and the
        // end time near the bottom (4h/5).
        canvas.drawText("" + TimeUtil.getTimeStringSSS(endProgress), rightTextRect.centerX(), (int) (rightTextRect.centerY() + textSize / 2), mTextPaint);
        //绘制时间线
        mLinePaint.setColor(getResources().getColor(R.color.red_theme));
        // The playhead reaches progressH above and below the centre, twice the band's height.
        canvas.drawLine(momentBarX, h / 2 - progressH, momentBarX, h / 2 + progressH, mLinePaint);
    }

    /**
     * 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // Resets the end to the full length but leaves rightBarX in place and does not redraw.
        endProgress = maxProgress;
    }

    /**
     * 当前播放进度
     */
    public void setMomentProgress(int momentProgress) {
        this.momentProgress = momentProgress;
        LogUtils.d("moment->" + momentProgress);
        // With no maximum known, only the value is stored and no pixel position is computed.
        if (maxProgress == 0)
            return;
        // Maps progress onto the track offset by barW: with w 1000, barW 31 and max 60000,
        // progress 30000 gives 938 / 60000 * 30000 + 31 = 500.
        momentBarX = (int) ((w - barW * 2) / ((maxProgress) * 1.0f) * momentProgress + barW);
        LogUtils.d("momentBarX->" + momentBarX);
        // The clamps keep the playhead inside the selected range even when playback progress lies
        // outside it.
        if (momentBarX > rightBarX - (barW / 2))
            momentBarX = rightBarX - (barW / 2);
        if (momentBarX < (leftBarX + (barW / 2)))
            momentBarX = leftBarX + (barW / 2);
        // postInvalidate allows this to be called from a non-UI thread, such as a player callback.
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(onCutAudioProgressEventListener!=null)
                    onCutAudioProgressEventListener.onPausePlay();
                checkDownTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                checkMoveTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if(onCutAudioProgressEventListener!=null&&(leftActive||rightActive)){
                    // Fires only after a handle was grabbed; modifyType is 0 for the start handle
                    // and 1 for the end handle.
                    onCutAudioProgressEventListener.onChangeProgress(startProgress, endProgress, leftActive?0:1);
                }
                leftActive=false;
                rightActive=false;
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 触摸滑动
     */
    private void checkMoveTouch(float x, float y) {
        // A handle follows the finger only while it stays at least one barW away from the other
        // handle; the y coordinate is ignored.
        if (leftActive && x < rightBarX - barW) {
            leftBarX = (int) x;
            if (leftBarX < barW / 2)
                leftBarX = barW / 2;
            // Dragging the start handle snaps the playhead to its inner edge; dragging the end
            // handle leaves the playhead alone.
            momentBarX = leftBarX + barW / 2;
            // Inverse of setStartProgress: leftBarX 484 with barW 31, w 1000 and max 60000 gives
            // (484 - 15) / 938 * 60000 = 30000.
            startProgress = (int) (((leftBarX - barW / 2) * 1.0f) / (w - barW * 2) * (maxProgress));
            postInvalidate();
        } else if (rightActive && x > leftBarX + barW) {
            rightBarX = (int) x;
            if (rightBarX > w- barW / 2)
                rightBarX = w - barW / 2;
            // Inverse of setEndProgress: rightBarX 515 gives (515 - 15 - 31) / 938 * 60000 =
            // 30000.
            endProgress = (int) ((((rightBarX - barW / 2 - barW) * 1.0f) / (w - barW * 2)) * (maxProgress));
            postInvalidate();
        }
    }

    /**
     * 触摸解析
     */
    private void checkDownTouch(float x, float y) {
        LogUtils.d("checkDownTouch");
        // When both handles cover the touch point, the left one wins.
        if (checkRectF(x, y) == 1) {
            leftActive = true;
            leftOffset = (int) ((leftBarX + barW / 2) - x);
        } else if (checkRectF(x, y) == 2) {
            rightOffset = (int) ((x - rightBarX) - barW / 2);
            rightActive = true;
        }
    }

    /**
     * 触摸区域检测
     */
    private int checkRectF(float x, float y) {
        // The hit box is the handle's width by the band's height; the inequalities are strict, so
        // a touch exactly on an edge misses. The result is 1 for the left handle, 2 for the right
        // and 0 for neither.
        if (x < (leftBarX + barW / 2) && x > (leftBarX - barW / 2)
                && y < (h / 2 + progressH / 2) && y > (h / 2 - progressH / 2)) {
            // A 20 ms vibration confirms the grab as a side effect of the test.
            vibrator.vibrate(20);
            return 1;
        } else if (x < (rightBarX + barW / 2) && x > (rightBarX - barW / 2)
                && y < (h / 2 + progressH / 2) && y > (h / 2 - progressH / 2)) {
            vibrator.vibrate(20);
            return 2;
        }
        return 0;
    }

    private OnCutAudioProgressEventListener onCutAudioProgressEventListener;

    public void setOnCutAudioProgressEventListener(OnCutAudioProgressEventListener onCutAudioProgressEventListener) {
        this.onCutAudioProgressEventListener = onCutAudioProgressEventListener;
    }

    /**
     * 最大时间
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 开始时间
     */
    public int getStartProgress() {
        return startProgress;
    }

    /**
     * 设置开始时间
     */
    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
        // A zero maximum is replaced by 1 for good, not only for this division.
        if (maxProgress == 0)
            maxProgress = 1;
        // Progress 30000 of 60000 on the 1000 px example gives 938 / 2 + 15 = 484; with w still
        // zero before layout, onSizeChanged later resets the handle to startX.
        leftBarX = (int) ((w - barW * 2) * 1.0f / maxProgress * startProgress + barW / 2);
        if (momentBarX < (barW / 2 + leftBarX))
            momentBarX = leftBarX + barW / 2;
        // The listener is notified even though this value was set in code rather than dragged.
        if (onCutAudioProgressEventListener != null)
            onCutAudioProgressEventListener.onChangeProgress(startProgress, endProgress,0);
        postInvalidate();
    }

    /**
     * 设置结束时间
     */
    public void setEndProgress(int endProgress) {
        this.endProgress = endProgress;
        if (maxProgress == 0)
            maxProgress = 1;
        // Same mapping as the start handle plus one extra barW: 30000 of 60000 gives 469 + 31 + 15
        // = 515.
        rightBarX = (int) ((w - barW * 2) * 1.0f / maxProgress * endProgress + barW + barW / 2);
        // Only pulls the playhead left when the new end passes it; it never pushes it right.
        if (momentBarX > (rightBarX - barW / 2))
            momentBarX = rightBarX - barW / 2;
        if (onCutAudioProgressEventListener != null)
            onCutAudioProgressEventListener.onChangeProgress(startProgress, endProgress,1);
        postInvalidate();
    }

    /**
     * 结束时间
     */
    public int getEndProgress() {
        return endProgress;
    }


    public interface OnCutAudioProgressEventListener {

        void onChangeProgress(int start, int end, int modifyType);//修改进度，0，start 1,end

        /**
         * Sent at the start of every touch gesture, before any handle is hit-tested.
         */
        void onPausePlay();
    }
}
