/*
 * A vertical slider that draws a track line and a round thumb, which the user drags to set a
 * value. Stored progress runs from 0 with the thumb at the top to 240 at the bottom. getProgress
 * and the drag callbacks report 240 minus it, so the reported value grows upward. A press must
 * land near the thumb: it fires onStartChange, each move fires onProgressChange, and the release
 * fires onProgressChanged. draw rebuilds thumbRect from progress on every frame, and onTouchEvent
 * relies on that rectangle for hit testing.
 */
package com.eldarix.media.ui.customerview;

import android.app.Service;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.utils.LogUtils;

/**
 * 竖直方向的滑块进度条，进度范围 0 ~ 240
 */
public class VerticalSeekBar extends View {
    private static final String TAG = "TouchProgressView";
    private float lastX = .0f;

    public VerticalSeekBar(Context context) {
        super(context, null);
        vib = (Vibrator) context
                .getSystemService(Service.VIBRATOR_SERVICE);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        vib = (Vibrator) context
                .getSystemService(Service.VIBRATOR_SERVICE);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vib = (Vibrator) context
                .getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * Thumb radius in pixels; the track ends, the thumb travel and the touch hit area are all
     * derived from it.
     */
    private int pointRadius = 45;

    public void setPointRadius(final int radius) {
        if (radius <= 0) {
            throw new IllegalArgumentException("radius 不可以小于等于0");
        }

        // While the width is still 0, the check and assignment are deferred with post and run
        // later on the UI thread. An exception there is thrown from the posted runnable rather
        // than from this call.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (radius * 2 > getWidth()) {
                        throw new IllegalArgumentException("radius*2 必须小于 view.getWidth() == " + getWidth());
                    }
                    pointRadius = radius;
                }
            });
        } else {
            if (radius * 2 > getWidth()) {
                throw new IllegalArgumentException("radius*2 必须小于 view.getWidth() == " + getWidth());
            }
            pointRadius = radius;
        }
    }


    /**
     * Holds a color resource id, not a color value; draw resolves it through getResources on each
     * frame.
     */
    private int pointColor = R.color.red_theme;

    public void setPointColor(int colorId) {
        pointColor = colorId;
    }


    private int lineHeight = 10;

    public void setLineHeight(int height) {
        if (height <= 0) {
            throw new IllegalArgumentException("height 不可以小于等于0");
        }
        lineHeight = height;
    }

    private int lineColor = R.color.gay_theme_79;

    public void setLineColor(int colorId) {
        lineColor = colorId;
    }

    private final int PROGRESS_MIN = 0;
    private final int PROGRESS_MAX = 240;

    /**
     * Starts at 120, halfway, which puts the thumb at the vertical middle.
     */
    private int progress = 120;

    /**
     * 满值 = 240
     */
    public void setProgress(int progress) {
        if (progress >= PROGRESS_MIN && progress <= PROGRESS_MAX) {
            this.progress = progress;
            invalidate();
            if (progressChangedListener != null) {
                // The listener gets the raw stored value here, while callBackChangingListener and
                // callBackEndListener send 240 minus it; a drag move therefore fires
                // onProgressChange twice, with opposite values.
                progressChangedListener.onProgressChange(this, progress);
            }
        }
    }

    /**
     * Same range check as setProgress but without notifying the listener; values outside the range
     * are ignored without any signal.
     */
    public void slideProgress(int progress) {
        if (progress >= PROGRESS_MIN && progress <= PROGRESS_MAX) {
            this.progress = progress;
            invalidate();
        }
    }


    public int getProgress() {
        if (progress < PROGRESS_MIN) {
            progress = PROGRESS_MIN;
        }
        if (progress > PROGRESS_MAX) {
            progress = PROGRESS_MAX;
        }
        // Inverts the stored value: a thumb at the top (stored 0) reports 240, and one at the
        // bottom reports 0.
        return PROGRESS_MAX - progress;
    }

    public int getMaxProgress() {
        return PROGRESS_MAX;
    }

    private RectF thumbRect;
    private Paint linePaint;
    private Paint pointPaint;
    private Paint textPaint;

    private OnProgressChangedListener progressChangedListener;

    public interface OnProgressChangedListener {
        void onStartChange(View view);
        void onProgressChanged(View view, int progress);
        void onProgressChange(View view, int progress);
    }

    private void callBackStartListener() {
        if (progressChangedListener != null) {
            progressChangedListener.onStartChange(this);
        }
    }

    private void callBackEndListener(int currentValue) {
        LogUtils.d("callBackListener=" + currentValue);
        if (progressChangedListener != null) {
            // Sends the inverted value, matching getProgress.
            progressChangedListener.onProgressChanged(this, PROGRESS_MAX - currentValue);
        }
    }

    private void callBackChangingListener(int currentValue) {
        if (progressChangedListener != null) {
            progressChangedListener.onProgressChange(this, PROGRESS_MAX - currentValue);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }

    boolean isActive = false;
    private Vibrator vib;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("cqc", "event.getAction=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A drag starts only when the press lands within twice pointRadius of the thumb
                // centre. thumbRect is set in draw, so a touch before the first draw would throw
                // NullPointerException.
                boolean checkPoint = checkPoint(thumbRect.centerX(), thumbRect.centerY(), event.getX(), event.getY(), pointRadius * 2);
                if (checkPoint) {
                    // The press moves the thumb to the touched height at once. setProgress then
                    // notifies onProgressChange with the stored, uninverted value, before
                    // onStartChange runs.
                    setProgress(calculateProgress(event.getY()));
                    callBackStartListener();
                    isActive = true;
                    vib.vibrate(70);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isActive) {
                    setProgress(calculateProgress(event.getY()));
                    // This value is not clamped. Dragging past either end leaves the stored
                    // progress at its last in-range value, but the call here reports values
                    // outside 0..240.
                    callBackChangingListener(calculateProgress(event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                // onProgressChanged fires only for a drag that started on the thumb. The release y
                // is clamped, so the reported value stays within 0..240.
                if (isActive) {
                    callBackEndListener(Math.max(PROGRESS_MIN, Math.min(PROGRESS_MAX, calculateProgress(event.getY()))));
                }
                isActive = false;
                break;
            default:
                break;
        }

        // Returning false for a press that misses the thumb makes Android stop delivering the rest
        // of that gesture to this view.
        return isActive;
    }

    private boolean checkPoint(float circleX, float circleY, float x, float y, int radius) {
        double distance = Math.sqrt(Math.pow(circleX - x, 2) + Math.pow(circleY - y, 2));
        // The bound is strict, so a touch exactly 2 * pointRadius from the centre misses.
        if (distance < radius) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        // Paints and thumbRect are new objects on every draw, and the color resources are looked
        // up again each time. Changes made through the setters therefore show on the next redraw.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(getResources().getColor(lineColor));
        // The track runs down the horizontal centre from pointRadius / 2 below the top to
        // pointRadius / 2 above the bottom, with rounded caps and width lineHeight.
        canvas.drawLine(getWidth() / 2, pointRadius / 2, getWidth() / 2, getHeight() - pointRadius / 2, linePaint);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(getResources().getColor(pointColor));

        thumbRect = new RectF();
        // A square of side 2 * pointRadius with corner radius pointRadius draws as a circle
        // centred at getCy.
        thumbRect.left = getWidth() / 2 - pointRadius;
        thumbRect.top = getCy() - pointRadius;
        thumbRect.right = getWidth() / 2 + pointRadius;
        thumbRect.bottom = getCy() + pointRadius;

        canvas.drawRoundRect(thumbRect, pointRadius, pointRadius, pointPaint);
    }

    private float getCy() {
        float cy = getHeight() - pointRadius * 2;  //去除圆以外的长度
        if (cy < 0) {
            throw new IllegalArgumentException("TouchProgressView 宽度不可以小于 2 倍 pointRadius");
        }
        //当前值在滑块中心移动范围内应该处于的位置
        //+pointRadius 加上滑块圆以外一半的长度
        float mY = (cy / PROGRESS_MAX * progress + pointRadius);
        // For height 500 and pointRadius 45, cy = 410, and progress 120 gives 410 / 240 * 120 + 45
        // = 250, the middle of the view.
        return mY;
    }

    private int calculateProgress(float y) {
        // Inverse of getCy. With the same sizes, y = 250 gives (250 - 45) / 410 * 240 = 120. The
        // cast truncates toward zero, and a y outside the thumb travel gives values beyond 0..240.
        return (int) ((y - pointRadius) / (getHeight() - pointRadius * 2) * PROGRESS_MAX);
    }



}
