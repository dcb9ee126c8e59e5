/*
 * Renders a list of float sample values as a waveform mirrored about the horizontal center line,
 * with an optional filled cut rectangle on top. setSoundFile or setData store the list and request
 * a redraw. onDraw then calls drawLine, which scales the values to half the view height, draws a
 * vertical bar for each plotted sample and fills matching upper and lower outline paths, then
 * calls drawRect. The view keeps the size its layout gives it, and onSizeChanged copies that width
 * into waveViewMaxWidth, which sets how far the samples spread. Bars, paths and rectangle share
 * one Paint, so each step sets its own color and style.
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

public class WaveAudioView extends View {

    /**
     * Pixels per unit of sample value, recomputed on every draw from the view height and maxY.
     */
    float max = 500;


    private Paint paintYLine;
    /**
     * Color of the bars and filled paths; setData switches it to noiseWaveColor for all later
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
     * Cut region painted over the wave; while it is null, drawRect draws nothing.
     */
    private Rect rect = null;
    private int viewHeight;
    private float zoomLevel = 1;
    private float zoomMaxLevel = 10;
    /**
     * Every constructor routes to initView so the shared Paint exists before the first draw.
     */
    public WaveAudioView(Context context) {
        super(context);
        initView(null, 0);
    }

    public WaveAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public WaveAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    public WaveAudioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    public void setData(List<Float> waveValues) {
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


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the default measurement runs, so both dimensions come from the layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Spread width for drawLine; it overwrites any value set earlier through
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

    //以中线为轴上下对称绘制波形，并叠加裁剪框
    public void drawLine(Canvas cavans) {
        int loudness = getMeasuredHeight();
        int color = lineColor;


        Canvas drawWaveCanvas = cavans;
        // The center line is half the view height, e.g. 120 for a 240 px view; both paths start
        // there at the left edge.
        int zero = loudness / 2;
        // Color is set again on each draw because drawRect leaves the shared Paint on waveColor.
        paintYLine.setColor(color);
        paintYLine.setStrokeWidth(1);//设置画笔粗细
        paintYLine.setStyle(Paint.Style.FILL);



        //圈出波形路径
        Path waveDownPath = new Path();
        Path wavePath = new Path();
        //波形线从中间开始zero

        wavePath.moveTo(0,zero);
        waveDownPath.moveTo(0,zero);

        //找出最大能量值
        for(int i=0;i<mWaveValues.size();i++)
        {
            if(mWaveValues.get(i)>maxY)
            {
                maxY = mWaveValues.get(i);
            }
        }
        // Keeps maxY nonzero before it divides the height, e.g. (245 - 5) / 2 / 0.8 = 150 px per
        // unit, so a 0.8 peak reaches 120 px above and below the center, inside the 122.5 px half
        // height.
        if(maxY-0.0f==0){
            maxY = 0.0001f;
        }
        //边距设置

        max = (loudness-5)/2f/(maxY);


        //yIncr：横向像素间距；xIncr：数据下标步长
        float yIncr = 0;
        double xIncr = 0;
        int voice_num = mWaveValues.size();
        // With no more samples than pixels, each sample gets its own step, e.g. 150 samples over
        // 600 px are 4 px apart.
        if (voice_num <= waveViewMaxWidth) {
            yIncr = waveViewMaxWidth * 1.0f / voice_num;
            xIncr = 1;
        } else {
            // With more samples than pixels the index jumps count / width per step, e.g. 3000 /
            // 600 = 5, and x moves by one pixel.
            xIncr = voice_num * 1.0f / waveViewMaxWidth;
            yIncr = 1;

        }

        float xstart = 0f;
        double dataPosExact = 0;
        float yRangeStart, yRangeEnd;
        int dataPos = 0;


        // Each pass draws a bar from zero - h to zero + h for the current sample and adds the same
        // two points to the upper and lower outlines, then advances the fractional index and
        // floors it. While the width is still 0 the step is infinite, so only the first sample is
        // drawn.
        while (dataPos < voice_num && dataPos >= 0) {
            yRangeStart = (float) mWaveValues.get(dataPos) * max;//数据缩放比率
            yRangeEnd = yRangeStart ;

            wavePath.lineTo(xstart, zero - yRangeEnd);
            waveDownPath.lineTo(xstart, zero + yRangeStart);

            drawWaveCanvas.drawLine(xstart, zero - yRangeEnd, xstart, zero + yRangeStart, paintYLine);

            //按照高看 = 点间隔（向下取整）来计算
            dataPosExact += xIncr;

            dataPos = (int)Math.floor(dataPosExact);

            // Once the index passes the last sample, both outlines return to the center line and
            // run back to x = 0, so close() seals each area against the center.
            if (dataPos < voice_num) {
                xstart += yIncr;
            } else {
                wavePath.lineTo(xstart, zero);
                wavePath.lineTo(0, zero);

                waveDownPath.lineTo(xstart, zero);
                waveDownPath.lineTo(0, zero);
            }


        }

        wavePath.close();
        waveDownPath.close();

        paintYLine.setAntiAlias(true);
        paintYLine.setDither(true);

        // The upper and lower filled areas are painted after the bars, in the same color.
        drawWaveCanvas.drawPath(wavePath, paintYLine);
        drawWaveCanvas.drawPath(waveDownPath, paintYLine);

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

        // Raises the level in 0.1 steps but clamps it at zoomMaxLevel, e.g. 9.95 becomes 10; at
        // the cap no redraw is requested.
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
