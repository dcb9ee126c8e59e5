/*
 * Plots integer levels as a smooth curve over a gray grid. setData negates the levels and keeps
 * them. Each draw spreads one point per level evenly across the width, derives Bezier control
 * points from neighbouring points and strokes the resulting path. The grid has nine columns, so
 * with the default ten levels each point falls on a vertical grid line. w, h and top come from
 * onSizeChanged.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.eldarix.media.R;

import java.util.ArrayList;
import java.util.List;

public class EqualizerView extends View {

    private Context context;

    private int w;
    private int h;

    private Path  linePath;
    private Paint mLinePaint;
    private Paint mGrayLinePaint;
    private int high;
    private int low;
    float          rage = 0.25f;// 曲率
    private int top;


    private List<PointF> mPointList = new ArrayList<>();
    private List<PointF> mControlPointList = new ArrayList<>();

    /**
     * Holds levels as stored after negation by setData; ten zeros by default, which draw a flat
     * line along the middle.
     */
    private int[] data = new int[10];

    public EqualizerView(Context context) {
        super(context);
        initView(context);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        high = 12;
        low = 0;

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(context.getResources().getColor(R.color.yellow_theme));
        mLinePaint.setStrokeWidth(8);
        linePath = new Path();

        mGrayLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGrayLinePaint.setColor(context.getResources().getColor(R.color.gay_theme_22));
        mGrayLinePaint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // top, a tenth of the height, is the smallest y a point may take, and h - top is the
        // largest y a control point may take.
        top = h / 10;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawLine(canvas);
    }

    /**
     * Draws eight horizontal lines at multiples of h / 8 and nine vertical ones at multiples of w
     * / 9, then the four borders close the grid.
     */
    private void drawBg(Canvas canvas) {
        int ch = h / 8;
        int pw = w / 9;

        for (int i = 0; i < 8; i++) {
            canvas.drawLine(0, i * ch, w, i * ch, mGrayLinePaint);
        }

        for (int i = 0; i < 9; i++) {
            canvas.drawLine(i * pw, 0, i * pw, h, mGrayLinePaint);
        }

        canvas.drawLine(0, 0, w, 0, mGrayLinePaint);
        canvas.drawLine(0, h, w, h, mGrayLinePaint);
        canvas.drawLine(0, 0, 0, h, mGrayLinePaint);
        canvas.drawLine(w, 0, w, h, mGrayLinePaint);

    }

    private void drawLine(Canvas canvas) {
        linePath.reset();
        mPointList.clear();
        mControlPointList.clear();
        linePath.moveTo(0, 0);
        // Points are spaced by w / (length - 1), so the first sits at x = 0 and the last at w or
        // just short of it after integer division.
        int space = w / (data.length - 1);
        if (data.length == 0) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            // Each level moves its point by h / 12 from the middle. With h = 240, a stored -3
            // (input 3) gives 120 - 60 = 60, and any y above top = 24 is clamped to 24.
            mPointList.add(new PointF(i * space, h / 2 + data[i] * h / 12));
            if (mPointList.get(i).y < top) {
                mPointList.get(i).y = top;
            }
        }
        if (mPointList.size() < 2) {
            return;
        }
        // Each end point gets one control, placed a quarter (rage) of the gap toward its neighbour
        // at its own height. Each inner point gets two, on a line through it parallel to the chord
        // from its previous to its next point, a quarter of the gap before and after. For p0
        // (0,120), p1 (100,60) and p2 (200,120) the chord is flat, so p1's controls are (75,60)
        // and (125,60), a smooth peak. Control y values are capped at h - top.
        for (int i = 0; i < mPointList.size(); i++) {
            if (i == 0) {
                PointF nextPoint = mPointList.get(i + 1);
                float x = mPointList.get(i).x + (nextPoint.x - mPointList.get(i).x) * rage;
                float y = mPointList.get(i).y;
                if (y > h - top) {
                    y = h - top;
                }
                mControlPointList.add(new PointF(x, y));
            } else if (i == mPointList.size() - 1) {
                PointF prePoint = mPointList.get(i - 1);
                float x = mPointList.get(i).x + (prePoint.x - mPointList.get(i).x) * rage;
                float y = mPointList.get(i).y;
                if (y > h - top) {
                    y = h - top;
                }
                mControlPointList.add(new PointF(x, y));
            } else {
                PointF nextPoint = mPointList.get(i + 1);
                PointF prePoint = mPointList.get(i - 1);
                double k = (nextPoint.y - prePoint.y) / (nextPoint.x - prePoint.x);
                double b = mPointList.get(i).y - k * mPointList.get(i).x;

                float x = mPointList.get(i).x - (mPointList.get(i).x - prePoint.x) * rage;
                float y = (float) (k * x + b);
                if (y > h - top) {
                    y = h - top;
                }
                mControlPointList.add(new PointF(x, y));

                float x2 = mPointList.get(i).x + (nextPoint.x - mPointList.get(i).x) * rage;
                float y2 = (float) (k * x2 + b);
                if (y2 > h - top) {
                    y2 = h - top;
                }
                mControlPointList.add(new PointF(x2, y2));
            }
        }



        mLinePaint.setStyle(Paint.Style.STROKE);
        // The list holds 2n - 2 controls in path order. The segment from point i - 1 to point i
        // uses the outgoing control of i - 1 at index 2(i - 1) and the incoming control of i right
        // after it.
        for (int i = 0; i < mPointList.size(); i++) {
            if (i == 0) {
                linePath.moveTo(mPointList.get(i).x, mPointList.get(i).y);
            } else {
                linePath.cubicTo(mControlPointList.get((i - 1) * 2).x, mControlPointList.get((i - 1) * 2).y,
                        mControlPointList.get((i - 1) * 2 + 1).x, mControlPointList.get((i - 1) * 2 + 1).y,
                        mPointList.get(i).x, mPointList.get(i).y);

            }
        }
        if (mPointList.size() < 1) {
            return;
        }

        canvas.drawPath(linePath, mLinePaint);

    }


    /**
     * Negates the caller's array in place and keeps that same array, not a copy, so a positive
     * level draws above the middle, where screen y is smaller. The caller's array holds the
     * negated values afterwards.
     */
    public void setData(int[] data) {
        for(int i =0;i<data.length;i++){
            data[i] = -data[i];
        }
        this.data = data;
        postInvalidate();
    }
}
