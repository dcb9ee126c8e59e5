/*
 * Renders a list of float sample values as a filled waveform that stands on a baseline over a
 * background fill, with an optional filled cut rectangle painted on top. setSoundFile or
 * setNoiseData store the list and request a redraw. onDraw then calls drawLine, which scales the
 * values to the view height, spreads them across waveViewMaxWidth and finally calls drawRect. The
 * view measures itself wider than the screen by two pixels per sample, and onSizeChanged feeds
 * that width into the drawing. The wave and the rectangle share one Paint, so each drawing step
 * sets its own color and style.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.eldarix.media.R;

import java.util.List;

public class WaveAudioNoiseView extends View {

    /**
     * Pixels per unit of sample value; drawLine recomputes it on every draw from the view height
     * and maxY.
     */
    float max = 500;

    private Paint paintYLine;
    /**
     * Wave color; setNoiseData replaces it with noiseWaveColor, which then holds for all later
     * draws.
     */
    private int lineColor = getResources().getColor(R.color.black_theme_79);
    /**
     * Fill color of the cut rectangle drawn by drawRect.
     */
    private int waveColor = getResources().getColor(R.color.black_theme_79);
    private int noiseWaveColor = getResources().getColor(R.color.yellow_theme);
    private int waveBgColor = getResources().getColor(R.color.wave_bg);
    private boolean isCalcMax = false;
    private List<Float> mWaveValues;
    private int waveMarginTop = 5;

    private int waveViewMaxWidth = 0;
    /**
     * Largest sample value found; it is kept above zero so the scale division in drawLine stays
     * finite.
     */
    private float maxY = 0.0001f;
    /**
     * Cut region painted over the wave; it is null until setRectForCut is called, and while null
     * drawRect draws nothing.
     */
    private Rect rect = null;
    private int viewHeight;
    private float zoomLevel = 1;
    private float zoomMaxLevel = 10;
    /**
     * Every constructor routes to initView so the shared Paint exists before the first draw.
     */
    public WaveAudioNoiseView(Context context) {
        super(context);
        initView(null, 0);
    }

    public WaveAudioNoiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public WaveAudioNoiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    public WaveAudioNoiseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        setFocusable(false);
        paintYLine = new Paint();
        paintYLine.setAntiAlias(false);
        paintYLine.setColor(lineColor);



    }


    public void setSoundFile(List<Float> waveValues) {
        mWaveValues = waveValues;
        invalidate();
    }

    public void setNoiseData(List<Float> waveValues) {
        mWaveValues = waveValues;
        lineColor = noiseWaveColor;
        invalidate();
    }



    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public int maxPos() {
        if (mWaveValues == null)
            return 0;
        return mWaveValues.size();
    }


    //重新设置了宽度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width becomes the screen width plus two pixels per sample, e.g. 1080 + 300 * 2 = 1680
        // for 300 samples; the height from the parent is kept.
        setMeasuredDimension(getScreenWidth() + maxPos() * 2, getMeasuredHeight());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This spread width for drawLine overwrites any value set earlier through
        // setWaveViewMaxWidth.
        waveViewMaxWidth = getWidth();
        viewHeight = h;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWaveValues == null || mWaveValues.size() == 0) {
            return;//没有声音输入
        }
        // Draw waveform
        drawLine(canvas);

    }

    /**
     * 画中位线
     */
    private void drawMiddleLine(Canvas canvas, float toX, Paint paint) {
        float pointY = getMeasuredHeight() * 0.5f;
        canvas.drawLine(0, pointY, toX, pointY, paint);
    }


    public void setWaveMarginTop(int waveMarginTop){
        this.waveMarginTop=waveMarginTop;
    }

    public void setWaveViewMaxWidth(int maxWidth) {
        this.waveViewMaxWidth = maxWidth;
    }

    //绘制波形区域，并叠加裁剪框
    public void drawLine(Canvas cavans) {
        int loudness = getMeasuredHeight();
        int color = lineColor;


        Canvas drawWaveCanvas = cavans;
        drawWaveCanvas.drawColor(waveBgColor);
        // Color is set again on each draw because drawRect leaves the shared Paint on waveColor.
        paintYLine.setColor(color);
        paintYLine.setStrokeWidth(1);//设置画笔粗细
        paintYLine.setStyle(Paint.Style.FILL);
        float startPos = 0;


        //圈出波形路径
        Path wavePath = new Path();
        //波形基线位于高度的 1/1.3 处
        int y = (int)(loudness / 1.3);


        // The path starts at the left edge on the baseline, e.g. y = 200 for a 260 px high view,
        // and rises as values grow.
        wavePath.moveTo(startPos,y);

        int dataPos = 0;
        int numFrames = mWaveValues.size();
        int voice_num=numFrames;

        //找出最大能量值
        for(int i=0;i<mWaveValues.size();i++)
        {
            if(mWaveValues.get(i)>maxY)
            {
                maxY = mWaveValues.get(i);
            }
        }
        // Keeps maxY nonzero before it divides the height; the scale maps maxY to half of (height
        // - 5), e.g. (205 - 5) / 2 / 0.5 = 200 px per unit, so a 0.5 peak rises 100 px.
        if(maxY-0.0f==0){
            maxY = 0.0001f;
        }
        //边距设置

        max = (loudness-5)/2f/(maxY);


        //yIncr：横向像素间距；xIncr：数据下标步长
        float yIncr = 0;
        double xIncr = 0;
        // With no more samples than pixels, each sample gets its own step, e.g. 200 samples over
        // 600 px are 3 px apart.
        if (voice_num <= waveViewMaxWidth) {
            yIncr = waveViewMaxWidth * 1.0f / voice_num;
            xIncr = 1;
        } else {
            // With more samples than pixels the index step is count / width, e.g. 2000 / 500 = 4,
            // and x moves by one pixel.
            xIncr = voice_num * 1.0f / waveViewMaxWidth;
            yIncr = 1;

        }

        float xstart = 0f;
        double dataPosExact = 0;
        float yRangeStart = 0;


        // Each pass adds one point at the current sample's height, then advances the fractional
        // index and floors it to pick the next sample. While the width is still 0 the step is
        // infinite, so only the first sample is plotted.
        while (dataPos < numFrames && dataPos >= 0) {
            yRangeStart = (float) mWaveValues.get(dataPos) * max;//数据缩放比率
            wavePath.lineTo(xstart, y - yRangeStart);

            //按照高看 = 点间隔（向下取整）来计算
            dataPosExact += xIncr;

            dataPos = (int)Math.floor(dataPosExact);

            // Once the index passes the last sample, the outline drops to the baseline and runs
            // back to x = 0, so close() seals a filled area under the curve.
            if (dataPos < numFrames) {
                xstart += yIncr;
            } else {
                wavePath.lineTo(xstart, y);
                wavePath.lineTo(startPos, y);
            }


        }

        wavePath.close();

        paintYLine.setAntiAlias(true);
        paintYLine.setDither(true);

        drawWaveCanvas.drawPath(wavePath, paintYLine);

        // The cut rectangle is painted last, so it covers the wave where they overlap.
        drawRect(drawWaveCanvas);
    }

    public void setRectForCut(int left, int top, int right, int bottom) {
        rect = new Rect(left, top, right, bottom);
        invalidate();
    }

    public void drawWaveOnScreen() {
        invalidate();
    }

    private void drawRect(Canvas cavans) {
        if (rect==null) return;

        int color =waveColor;

        paintYLine.setColor(color);
        paintYLine.setStrokeWidth(0);//设置画笔粗细
        paintYLine.setStyle(Paint.Style.FILL);

        Rect selectRect = rect;
        cavans.drawRect(selectRect, paintYLine);


    }


    public void zoomIn(int duration){

        // The level changes only when the given duration exceeds the screen width in pixels; each
        // such call lowers it by 0.1.
        if(duration > getScreenWidth()){
            zoomLevel-=0.1f;
            invalidate();
        }

    }
    public void zoomOut(){

        // Raises the level in 0.1 steps but clamps it at zoomMaxLevel, e.g. 9.95 becomes 10 rather
        // than 10.05; at the cap no redraw is requested.
        if(zoomLevel<zoomMaxLevel) {
            if ((zoomLevel +0.1f) <= zoomMaxLevel)
                zoomLevel += 0.1f;
            else
                zoomLevel = zoomMaxLevel;

            invalidate();
        }

    }


    public boolean isMaxZoom() {

        if(zoomLevel>= zoomMaxLevel){
            return true;
        }else{
            return false;
        }

    }
}
