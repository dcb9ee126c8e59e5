// Stand-in for the edmodo cropper's CropImageView as this app used it (a modified copy: the served
// com.edmodo:cropper 1.0.1 lacks getBitmapRect()/getmBitmapRect()).
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Shows a bitmap fitted into the view with a crop window over it. The window is moved by dragging
 * inside it and resized by dragging an edge or corner. Both rects share one frame whose origin is the
 * displayed bitmap's top-left corner.
 */
public class CropImageView extends FrameLayout {
    private static final float TOUCH_DP = 24;

    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    /** Displayed bitmap bounds: (0, 0, displayed width, displayed height). */
    private final RectF bitmapRect = new RectF();
    /** The crop window, in the same frame as bitmapRect. */
    private final RectF cropRect = new RectF();
    private float scale = 1;
    private float lastX, lastY;
    private boolean moveLeft, moveTop, moveRight, moveBottom, moveAll;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
        // like the cropper: the window starts over the bitmap, 10% in from each side
        cropRect.set(bitmapRect.width() * 0.1f, bitmapRect.height() * 0.1f, bitmapRect.width() * 0.9f, bitmapRect.height() * 0.9f);
        invalidate();
    }

    public RectF getBitmapRect() {
        return bitmapRect;
    }

    public RectF getmBitmapRect() {
        return cropRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float old = bitmapRect.width();
        fit();
        if (old > 0 && bitmapRect.width() != old) {
            float f = bitmapRect.width() / old;
            cropRect.set(cropRect.left * f, cropRect.top * f, cropRect.right * f, cropRect.bottom * f);
        }
    }

    /** The bitmap is shown whole, scaled down to the view's size (scale 1 until the view has a size). */
    private void fit() {
        if (bitmap == null) {
            return;
        }
        scale = 1;
        if (getWidth() > 0 && getHeight() > 0) {
            scale = Math.min(1f, Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
        }
        bitmapRect.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }

    private float offsetX() {
        return (getWidth() - bitmapRect.width()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmapRect.height()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        canvas.drawRect(0, 0, bitmapRect.right, cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, bitmapRect.right, bitmapRect.bottom, shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, bitmapRect.right, cropRect.bottom, shadePaint);
        // Only the window outline is drawn here; the edmodo cropper also draws corner handles and,
        // by default while the window is being touched, rule-of-thirds guidelines.
        canvas.drawRect(cropRect, windowPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX() - offsetX();
        float y = event.getY() - offsetY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float slop = TOUCH_DP * getResources().getDisplayMetrics().density;
                boolean inY = y > cropRect.top - slop && y < cropRect.bottom + slop;
                boolean inX = x > cropRect.left - slop && x < cropRect.right + slop;
                moveLeft = inY && Math.abs(x - cropRect.left) < slop;
                moveRight = inY && !moveLeft && Math.abs(x - cropRect.right) < slop;
                moveTop = inX && Math.abs(y - cropRect.top) < slop;
                moveBottom = inX && !moveTop && Math.abs(y - cropRect.bottom) < slop;
                moveAll = !(moveLeft || moveRight || moveTop || moveBottom) && cropRect.contains(x, y);
                lastX = x;
                lastY = y;
                return moveLeft || moveRight || moveTop || moveBottom || moveAll;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                float min = TOUCH_DP * getResources().getDisplayMetrics().density;
                if (moveAll) {
                    dx = Math.max(-cropRect.left, Math.min(dx, bitmapRect.right - cropRect.right));
                    dy = Math.max(-cropRect.top, Math.min(dy, bitmapRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                }
                if (moveLeft) {
                    cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
                }
                if (moveRight) {
                    cropRect.right = Math.min(bitmapRect.right, Math.max(cropRect.right + dx, cropRect.left + min));
                }
                if (moveTop) {
                    cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
                }
                if (moveBottom) {
                    cropRect.bottom = Math.min(bitmapRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + min));
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
