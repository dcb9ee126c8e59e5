/*
 * Draws a red vertical marker line over the view's full height and lets the user drag it to choose
 * a progress value. Position and progress are converted both ways: setMomentProgress turns a
 * progress into an x pixel, and dragging turns x back into a progress. A drag counts only when the
 * press lands near the current line. The listener hears the press, each accepted move and the
 * release, each with the current progress and the max.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.utils.LogUtils;

public class VideoPlayProgressView  extends View {
    private Context mContext;
    private int width;
    private int height;
    /**
     * mPaint is set up but never used for drawing; mLinePaint draws the marker.
     */
    private Paint mPaint,mLinePaint;
    private int maxProgress = 0;
    private int momentProgress = 0;
    /**
     * momentX is the marker's x pixel and the only value onDraw uses, so each progress change must
     * also update it before redrawing.
     */
    private int momentX = 0;
    /**
     * isActive is set when a press lands near the line and cleared on release, and it decides
     * whether moves change the progress.
     */
    private boolean isActive = false;
    private Vibrator vibrator;
    private OnVideoPlayChangeProgressEventListener onVideoPlayChangeProgressEventListener;

    public VideoPlayProgressView(Context context) {
        super(context);
        initView(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView( Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(6);
        mLinePaint.setColor(getResources().getColor(R.color.red_theme));
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pixel mapping in checkMoveTouch and setMomentProgress depends on width, so it reads
        // zero until the view has been laid out.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(momentX,0,momentX,height,mLinePaint);
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (onVideoPlayChangeProgressEventListener!=null){
                    onVideoPlayChangeProgressEventListener.onViewDown(momentProgress,maxProgress);
                }
                checkDownTouch( event.getX(),event.getY() );
                break;
            case MotionEvent.ACTION_MOVE:
                checkMoveTouch( event.getX(),event.getY() );
                break;
            case MotionEvent.ACTION_UP:
                isActive = false;
                if (onVideoPlayChangeProgressEventListener!=null){
                    onVideoPlayChangeProgressEventListener.onViewUp(momentProgress,maxProgress);
                }
                break;
        }
        // MOVE and UP events come to this view only if the super call reports the DOWN as handled,
        // which View does when the view is clickable.
        return super.onTouchEvent( event );
    }

    // Dragging starts only when the touch lands within a tenth of the width from the line
    private void checkDownTouch(float x,float y) {
        LogUtils.d( "checkDownTouch" );
        // With a width of 1000 the grab zone is 100 px on either side, because width / 10 uses
        // integer division.
        if (Math.abs( momentX - x ) < width / 10){
            isActive = true;
            vibrator.vibrate(20);
        }


    }


    private void checkMoveTouch(float x,float y) {
        if (isActive){
            // The progress scales with the finger's x: width 1000, max 600, x 250 gives 600 * 250
            // / 1000 = 150. The result is cut to an int.
            momentProgress = (int) (maxProgress * x/width);
            momentX = (int) x;
            if (onVideoPlayChangeProgressEventListener!=null){
                onVideoPlayChangeProgressEventListener.onChangeProgress( momentProgress,maxProgress );
            }
            postInvalidate();
        }
    }

    public interface OnVideoPlayChangeProgressEventListener{
        void onChangeProgress(int progress,int maxProgress);
        void onViewDown(int progress,int maxProgress);
        void onViewUp(int progress,int maxProgress);
    }

    public void setOnVideoPlayChangeProgressEventListener( OnVideoPlayChangeProgressEventListener onVideoPlayChangeProgressEventListener) {
        this.onVideoPlayChangeProgressEventListener = onVideoPlayChangeProgressEventListener;
    }

    public void setMaxProgress(int total) {
        this.maxProgress = total;
    }

    public int getMaxProgress(){
        return maxProgress;
    }

    public int getMomentProgress() {
        return momentProgress;
    }

    public void setMomentProgress(int momentProgress) {
        this.momentProgress = momentProgress;
        // A max of zero becomes 1 so the division below never divides by zero, and the stored max
        // changes with it.
        if (maxProgress == 0){
            maxProgress = 1;
        }
        // For width 1080, progress 30 and max 120 this gives 1080 * 30 / 120 = 270. Working in
        // long keeps the product from overflowing an int.
        momentX = (int) ((long) width * momentProgress / maxProgress);
        postInvalidate();
    }
}
