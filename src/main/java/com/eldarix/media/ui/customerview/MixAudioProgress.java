/*
 * Marks a playback position with a vertical gradient line topped onto a ball at the bottom of the
 * view. The ball's x is scaled from progress/duration across the width minus the ball's diameter.
 * A size change recomputes the radius and moves the marker back to x 0 until the next setProgress
 * or setDuration.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.eldarix.media.R;

public class MixAudioProgress extends View {

    private Context context;//上下文
    private int progress; //进度
    private int duration; //总长度
    private Paint mCirclePaint;//小球画笔
    private Paint mLinePaint;//线画笔
    private int circleR;//小球半径
    private int circleX;//小球x坐标
    private int w;//view宽
    private int h;//view高

    public MixAudioProgress(Context context) {
        super(context);
        progress=0;
        duration=100;
        circleR=0;
        circleX=0;
        init(context);
    }
    public MixAudioProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress=0;
        duration=100;
        circleR=0;
        circleX=0;
        init(context);
    }

    public MixAudioProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress=0;
        duration=100;
        circleR=0;
        circleX=0;
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius scales with width, e.g. w 700 gives circleR 20.
        circleR=w/35;
        circleX=0;
        this.w=w;
        this.h=h;
    }

    private void init(Context context){
        this.context=context;
        mCirclePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        // Theme red-to-yellow gradients with mirror tiling; setPaintColor later replaces both
        // shaders with a fixed 100 px gradient span.
        mCirclePaint.setShader(new LinearGradient(0,0,circleR*2,circleR*2, getResources().getColor(R.color.red_theme),getResources().getColor(R.color.yellow_theme), Shader.TileMode.MIRROR));
        mLinePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setShader(new LinearGradient(0,0,circleR*2,circleR*2, getResources().getColor(R.color.red_theme),getResources().getColor(R.color.yellow_theme), Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画线
        canvas.drawLine(circleX,h-circleR*2,circleX,0,mLinePaint);
        //画圆
        canvas.drawCircle(circleX,h-circleR,circleR,mCirclePaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (duration>0){
            // Multiplication runs before division in int, e.g. w 700, r 20, progress 50 of 100
            // gives 50*660/100 = 330. duration <= 0 leaves circleX unchanged.
            circleX=progress*(w-circleR*2)/duration;
        }
        postInvalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
        if (duration>0){
            // Same formula as setProgress, so a new duration moves the ball for the current
            // progress.
            circleX=progress*(w-circleR*2)/duration;
        }
        postInvalidate();
    }

    public void setPaintColor(int startColor,int endColor) {
        // No redraw is requested here, so the new colors appear on the next draw.
        mLinePaint.setShader(new LinearGradient(0,0,100,100, startColor,endColor, Shader.TileMode.MIRROR));
        mCirclePaint.setShader(new LinearGradient(0,0,100,100, startColor,endColor, Shader.TileMode.MIRROR));
    }
}
