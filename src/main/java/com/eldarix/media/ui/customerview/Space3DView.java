/*
 * Draws one filled pie wedge that starts at twelve o'clock and sweeps clockwise by arc degrees,
 * inside an oval whose size follows r. onSizeChanged sets r to 40 percent of half the width, and
 * setArc or setRFloat change the sweep or the radius and request a redraw.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.utils.LogUtils;

public class Space3DView extends View {
    public Space3DView(Context context) {
        super(context);
        initView(context);
    }

    public Space3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Space3DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Paint mArcPaint;
    private int arc = 180;
    private int w;
    private int h;
    private int r = 0;//内圆半径
    private Context context;

    private void initView(Context context) {
        this.context = context;
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(getResources().getColor(R.color.red_theme_79));
        mArcPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        r = (int) ((w / 2) * 0.4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every side is inset by w / 2 - r, with the width used even for top and bottom. For a 200
        // by 200 view, r = 100 * 0.4 = 40 and the inset is 60, giving a centred circle of radius
        // 40.
        canvas.drawArc(w / 2 - r + 0, (w / 2 - r) + 0, 0 + w - (w / 2 - r),
                h - (w / 2 - r), -90, arc, true, mArcPaint);
    }

    public void setArc(int arc) {
        this.arc = arc;
        postInvalidate();
    }

    public void setRFloat(float rFloat) {
        // Fractions below 0.1 are raised to 0.1. Called before the first size change, w is still
        // 0, so r becomes 0.
        if (rFloat < 0.1){
            rFloat = 0.1f;
        }
        this.r = (int) ((w / 2) * rFloat);
        LogUtils.d("r=" + r + ",rFloat=" + rFloat);
        postInvalidate();
    }
}
