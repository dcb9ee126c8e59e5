/*
 * Holds one point in three fields, starting at (0, 1, 0). A touch maps the finger to the two axes
 * of this view's plane and keeps the third axis unchanged. The whole point is then copied into the
 * brother view, so both redraw the same point. onDraw draws cross axes, a centre dot for the
 * listener and a red dot for the point's projection onto this plane. Callers read the result
 * through the three getters.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks where a sound sits around the listener, in -5..5 on each axis (x right, y front, z up).
 * A view tagged "top" shows the floor plane (x across, y up the screen); any other shows the
 * front plane (x across, z up the screen). Two views joined by setBrother share one position.
 */
public class SpaceRenderPositionView extends View {
    /**
     * Half the span of each axis: a touch at an edge gives ±5 and the centre gives 0.
     */
    private static final float RANGE = 5f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only this view pushes its point into the brother; for two-way syncing each of the two views
     * must be given the other.
     */
    private SpaceRenderPositionView brother;
    private float orientationX = 0f;
    private float orientationY = 1f;
    private float orientationZ = 0f;

    public SpaceRenderPositionView(Context context) {
        super(context);
    }

    public SpaceRenderPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrother(SpaceRenderPositionView brother) {
        this.brother = brother;
    }

    public float getOrientationX() {
        return orientationX;
    }

    public float getOrientationY() {
        return orientationY;
    }

    public float getOrientationZ() {
        return orientationZ;
    }

    private boolean isTop() {
        return "top".equals(getTag());
    }

    /**
     * The brother also calls this, and it does not propagate further, so two linked views never
     * update each other in a loop.
     */
    private void setPosition(float x, float y, float z) {
        orientationX = x;
        orientationY = y;
        orientationZ = z;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the size is zero and the division below would be meaningless, so the event
        // is left unconsumed.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Screen x maps linearly to -5..5; e.g. width 400 and x 300 give (0.75·2−1)·5 = 2.5.
        // Screen y grows downward, so it is flipped: the top edge gives 5 and the bottom −5.
        float across = clamp((event.getX() / getWidth() * 2 - 1) * RANGE);
        float up = clamp((1 - event.getY() / getHeight() * 2) * RANGE);
        // The floor plane changes x and y and keeps z; the front plane changes x and z and keeps
        // y.
        if (isTop()) {
            setPosition(across, up, orientationZ);
        } else {
            setPosition(across, orientationY, up);
        }
        if (brother != null) {
            // The brother receives the full point, so the shared x axis and the axis only the
            // other plane shows both stay in step.
            brother.setPosition(orientationX, orientationY, orientationZ);
        }
        return true;
    }

    private static float clamp(float v) {
        // Drags past the edges clamp to ±5, so the point never leaves the drawn area.
        return Math.max(-RANGE, Math.min(RANGE, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(0, h / 2f, w, h / 2f, mPaint);
        canvas.drawLine(w / 2f, 0, w / 2f, h, mPaint);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 20f, mPaint);
        // The vertical screen axis shows y on the floor plane and z on the front plane.
        float up = isTop() ? orientationY : orientationZ;
        mPaint.setColor(Color.RED);
        // This inverts the touch mapping: x 2.5 with width 400 gives (0.5+1)/2·400 = 300, and an
        // up value of 5 gives the top edge.
        canvas.drawCircle((orientationX / RANGE + 1) / 2 * w, (1 - up / RANGE) / 2 * h, Math.min(w, h) / 14f, mPaint);
    }
}
