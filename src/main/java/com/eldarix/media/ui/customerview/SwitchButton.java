/*
 * An on/off switch that keeps a single checked flag. Clicks call toggle, which goes through
 * setChecked, so every change redraws the view and notifies the listener exactly once. The default
 * size is 48×28 dp, and the track colour and knob position are computed from the flag each time
 * the view is drawn.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** An on/off switch: a rounded track (green on, grey off) with a white knob; a tap toggles it. */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The switch toggles through its own click listener; a caller's setOnClickListener would
        // replace it and stop the toggling.
        setOnClickListener(v -> toggle());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps 48×28 dp unless the parent forces an exact size or a smaller maximum;
        // e.g. density 3 gives 144×84 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives the track semicircular ends.
        float r = h / 2;
        paint.setColor(checked ? Color.rgb(0x34, 0xC7, 0x59) : Color.rgb(0xBB, 0xBB, 0xBB));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius from the left or right edge, and its radius is 80% of
        // that, leaving a border of track around it.
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value returns early, with no redraw and no callback.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // The listener fires for calls from code as well as for taps.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
