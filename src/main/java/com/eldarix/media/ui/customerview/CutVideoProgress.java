/*
 * Draws a trim bar for a media range: two bitmap handles joined by white edge lines, a time label
 * for each end, and a red line for the current position, all laid out from the view size in
 * onSizeChanged. Dragging a handle turns its x position into startProgress or endProgress, in the
 * same units as maxProgress. The setters do the reverse mapping, from progress to handle position.
 * A gesture runs down, move, up: the press calls the listener's onPausePlay and picks a handle,
 * moves drag it, and release reports the new range. The active-handle flags and the pixel
 * positions are shared by the touch path, the setters and onDraw.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.utils.LogUtils;

public class CutVideoProgress extends View {
    private Context mContext;
    private Paint mLinePaint;
    private Paint mPaint;
    private Paint mTextPaint;
    private Rect mLeftRect;
    private Rect mRightRect;
    private Rect mUpRect;
    private Rect mDownRect;
    private Rect mTextRectF;
    private Bitmap mLeftBitmap;
    private Bitmap mRightBitmap;
    private Paint mDottedPaint;
    /**
     * Gives a 20 ms buzz when a press lands on a handle.
     */
    private Vibrator vibrator;

    public CutVideoProgress(Context context) {
        super(context);
        initView(context);
    }

    public CutVideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CutVideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CutVideoProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(6);
        mLinePaint.setColor(getResources().getColor(R.color.red_theme));

        mDottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setColor(Color.WHITE);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(16);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // textSize is already 40 here, since field initializers run right after the super
        // constructor and before initView.
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // The handle bitmaps are decoded once; their full bounds become the source rects, and
        // drawBackground scales them into a barW by barH box.
        mLeftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_left);
        mLeftRect = new Rect(0, 0, mLeftBitmap.getWidth(), mLeftBitmap.getHeight());
        mRightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio_right);
        mRightRect = new Rect(0, 0, mRightBitmap.getWidth(), mRightBitmap.getHeight());

        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private int w;
    private int h;
    private int startX = 40;
    private int leftBarX;
    private int rightBarX;
    private int momentBarX;
    private int barW;
    private int barH;
    private int bgTextW;
    private int bgTextH;
    private int textSize = 40;
    private int progressH = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        startX = 0;
        progressH = h / 2;
        barH = h / 2;
        barW = barH / 2;
        if (startX < barW / 2) {
            startX = barW / 2;
        }
        leftBarX = startX;
        rightBarX = w - startX;
        bgTextW = barH;
        bgTextH = barW;
        momentBarX = startX + bgTextH / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.black_theme_b1));
        mPaint.setColor(getResources().getColor(R.color.yellow_theme));
        mPaint.setColor(Color.parseColor("#ffFB778D"));
        // The 16 px stroke is inset by 8 px, so its outer edge meets the top or bottom edge of the
        // handle band.
        canvas.drawLine(leftBarX, h / 2 - barH / 2 + 8, rightBarX, h / 2 - barH / 2 + 8, mDottedPaint);
        canvas.drawLine(leftBarX, h / 2 + barH / 2 - 8, rightBarX, h / 2 + barH / 2 - 8, mDottedPaint);
        // Each handle is stretched into a barW by barH box centred on its x and on the vertical
        // middle, the same box checkRectF treats as a hit.
        canvas.drawBitmap(mLeftBitmap, mLeftRect, new Rect(leftBarX - barW / 2, h / 2 - barH / 2, leftBarX + barW / 2, h / 2 + barH / 2), mPaint);
        canvas.drawBitmap(mRightBitmap, mRightRect, new Rect(rightBarX - barW / 2, h / 2 - barH / 2, rightBarX + barW / 2, h / 2 + barH / 2), mPaint);


        Rect radomLeftRec;
        Rect radomRightRec;
        // The start label is centred over the left handle at h / 5. It is pinned 20 px from the
        // left edge when half its width would cross x = 0. The end label mirrors this at 4h / 5
        // against the right edge.
        if (leftBarX - bgTextW / 2 < 0) {
            radomLeftRec = new Rect(20, h / 5 - bgTextH / 2 - 4, 20 + bgTextW, h / 5 + bgTextH / 2 - 4);
        } else {
            radomLeftRec = new Rect(leftBarX - bgTextW / 2, h / 5 - bgTextH / 2 - 4, leftBarX + bgTextW / 2, h / 5 + bgTextH / 2 - 4);
        }

        if (rightBarX + bgTextW / 2 > w) {
            radomRightRec = new Rect(w - bgTextW - 20, h / 5 * 4 - bgTextH / 2 + 4, w - 20, h / 5 * 4 + bgTextH / 2 + 4);
        } else {
            radomRightRec = new Rect(rightBarX - bgTextW / 2, h / 5 * 4 - bgTextH / 2 + 4, rightBarX + bgTextW / 2, h / 5 * 4 + bgTextH / 2 + 4);
        }

        // mTextPaint is centre-aligned, so x is the box centre, and the added fraction of textSize
        // moves the baseline down toward the box middle.
        canvas.drawText("" + TimeUtil.getTimeStringSSS(startProgress), radomLeftRec.centerX(), radomLeftRec.centerY() + textSize / 5, mTextPaint);
        canvas.drawText("" + TimeUtil.getTimeStringSSS(endProgress), radomRightRec.centerX(), radomRightRec.centerY() + textSize / 2, mTextPaint);

        canvas.drawLine(momentBarX, h / 2 + barH / 2, momentBarX, h / 2 - barH / 2, mLinePaint);

    }

    /**
     * All progress values share one unit, the one passed to TimeUtil for the labels. A maxProgress
     * of 0 means no range yet, and several methods replace it with 1 before using it.
     */
    private int maxProgress = 0;
    private int startProgress = 0;
    private int endProgress = 0;
    private int momentProgress = 0;

    /**
     * Also resets endProgress to the new maximum, but leaves rightBarX where it is and requests no
     * redraw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        endProgress = maxProgress;
    }

    public void setMomentProgress(int momentProgress) {
        this.momentProgress = momentProgress;
        LogUtils.d("moment->" + momentProgress);
        // momentProgress is already stored, but with no maximum the position can't be scaled; the
        // float division would give infinity or NaN.
        if (maxProgress == 0) {
            return;
        }
        // The usable width lies between the handles' inner edges at rest. With w = 1000, startX =
        // 25 and barW = 50 it is 900, so 4500 of 9000 lands at 450 + 25 + 25 = 500. The result is
        // then clamped inside the current handles.
        momentBarX = (int) ((w - startX * 2 - barW) / (maxProgress * 1.0f) * momentProgress + startX + barW / 2);
        LogUtils.d("momentBarX->" + momentBarX);
        if (momentBarX > rightBarX - barW / 2) {
            momentBarX = rightBarX - barW / 2;
        }
        if (momentBarX < leftBarX + barW / 2) {
            momentBarX = leftBarX + barW / 2;
        }
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Every press pauses playback through the listener, even one that misses both
                // handles.
                if (onCutVideoProgressEventListener != null) {
                    onCutVideoProgressEventListener.onPausePlay();
                }
                checkDownTouch(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                checkMoveTouch(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only a drag that began on a handle is reported; the last argument is 0 when the
                // start handle was held and 1 for the end handle.
                if (onCutVideoProgressEventListener != null && (leftActive || rightActive)) {
                    onCutVideoProgressEventListener.onChangeProgress(startProgress, endProgress, (leftActive) ? 0 : 1);
                }
                // Both flags are cleared so later moves do nothing until a new press lands on a
                // handle.
                leftActive = false;
                rightActive = false;
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Marks which handle the current gesture holds; checkDownTouch sets one when the press hits a
     * handle.
     */
    boolean leftActive = false;
    boolean rightActive = false;

    /**
     * 检测按下的区域
     */
    private void checkDownTouch(float x, float y) {
        // The left handle is tested first, so where both hit boxes overlap the start handle wins.
        LogUtils.d("checkDownTouch");
        if (checkRectF(x, y) == 1) {
            leftActive = true;
        } else if (checkRectF(x, y) == 2) {
            rightActive = true;
        }
    }

    private void checkMoveTouch(float x, float y) {
        // A left drag is taken only while the finger stays more than barW left of the end handle,
        // which keeps the handles apart. leftBarX is floored at barW / 2, and the position line
        // follows its inner edge.
        if (leftActive && x < rightBarX - barW) {
            leftBarX = (int) x;
            if (leftBarX < barW / 2) {
                leftBarX = barW / 2;
            }
            momentBarX = leftBarX + barW / 2;
            // A zero maximum becomes 1 and stays so, so progress then runs from 0 to 1.
            if (maxProgress == 0) {
                maxProgress = 1;
            }
            // With w = 1000, barW = 50 and maxProgress 9000, leftBarX 475 gives 450 / 900 * 9000 =
            // 4500, and the floor at 25 gives 0.
            startProgress = (int) ((leftBarX - barW / 2) * 1.0f / (w - barW * 2) * maxProgress);
            postInvalidate();
        } else if (rightActive && x > leftBarX + barW) {
            rightBarX = (int) x;
            if (rightBarX > w - barW / 2) {
                rightBarX = w - barW / 2;
            }
            if (maxProgress == 0) {
                maxProgress = 1;
            }
            // The end offset subtracts one more barW, so the ceiling w - barW / 2 maps to the
            // maximum: 975 - 25 - 50 = 900, and 900 / 900 * 9000 = 9000.
            endProgress = (int) ((rightBarX - barW / 2 - barW) * 1.0f / (w - barW * 2) * maxProgress);
            postInvalidate();
        }
    }

    /**
     * 检测按下哪个按钮
     */
    private int checkRectF(float x, float y) {
        //检测是否点中了点
        if (x < leftBarX + barW / 2 && x > leftBarX - barW / 2) {
            // A hit box is barW wide around a handle's x and progressH tall around the vertical
            // middle. A hit buzzes and returns 1 for start or 2 for end; a miss returns 0.
            if (y < h / 2 + progressH / 2 && y > h / 2 - progressH / 2) {
                vibrator.vibrate(20);
                return 1;
            }
        }

        if (x < rightBarX + barW / 2 && x > rightBarX - barW / 2) {
            if (y < h / 2 + progressH / 2 && y > h / 2 - progressH / 2) {
                vibrator.vibrate(20);
                return 2;
            }
        }
        return 0;
    }

    private OnCutVideoProgressEventListener onCutVideoProgressEventListener;

    public void setOnCutVideoProgressEventListener(OnCutVideoProgressEventListener onCutVideoProgressEventListener) {
        this.onCutVideoProgressEventListener = onCutVideoProgressEventListener;
    }

    public int getMaxProgress() {
        return maxProgress;
    }


    public interface OnCutVideoProgressEventListener {
        /**
         * statue is 0 when the start changed and 1 when the end changed.
         */
        void onChangeProgress(int startProgress, int endProgress, int statue);

        void onPausePlay();
    }

    public int getStartProgress() {
        return startProgress;
    }

    public void setStartProgress(int startProgress) {

        this.startProgress = startProgress;
        if (maxProgress == 0) {
            maxProgress = 1;
        }
        // Maps progress to pixels over w - 2 * startX, multiplied as a long so large progress
        // values can't overflow int before the division. With w = 1000, startX = 25 and 4500 of
        // 9000, the handle lands at 475 + 25 = 500.
        leftBarX = (int) ((long) (w - 2 * startX) * startProgress / maxProgress) + startX;
        // The position line is pushed right if it now sits left of the start handle's inner edge.
        if (momentBarX < barW / 2 + leftBarX) {
            momentBarX = leftBarX + barW / 2;
        }
        // The listener hears about a set value just as after a drag, with 0 for the start handle.
        if (onCutVideoProgressEventListener != null) {
            onCutVideoProgressEventListener.onChangeProgress(startProgress, endProgress, 0);
        }
        postInvalidate();
    }

    public void setEndProgress(int endProgress) {
        this.endProgress = endProgress;
        if (maxProgress == 0) {
            maxProgress = 1;
        }
        // Same mapping for the end handle; the position line is pulled back inside it and the
        // listener gets 1.
        rightBarX = (int) ((long) (w - 2 * startX) * endProgress / maxProgress) + startX;
        if (momentBarX > rightBarX - barW / 2) {
            momentBarX = rightBarX - barW / 2;
        }
        if (onCutVideoProgressEventListener != null) {
            onCutVideoProgressEventListener.onChangeProgress(startProgress, endProgress, 1);
        }
        postInvalidate();
    }

    public int getEndProgress() {
        return endProgress;
    }
}
