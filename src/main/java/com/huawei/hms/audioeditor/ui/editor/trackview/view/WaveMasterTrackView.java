/*
 * Draws the main-line audio as vertical volume bars centred on the track, with thin horizontal
 * lines along its middle, and lets the finger drag a start marker and an end marker. setWaveAsset
 * loads speed, trim and timing values and footprints from an audio asset and sets the pixel width.
 * onDraw turns each volume sample's time into an x position using a pixels-per-time-unit scale.
 * Cut events are display only: they reset the selection and mark the scale for recomputation.
 * While a marker is dragged, the view consumes touches and keeps the parent from intercepting
 * them.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.RemixCacheManager;
import com.huawei.hms.audioeditor.ui.viewmodel.DisplayUtils;
import com.huawei.hms.audioeditor.ui.viewmodel.EditorHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 主线波形音轨
 */
public class WaveMasterTrackView extends BaseWaveTrackView {
    private static final String TAG = WaveMasterTrackView.class.getSimpleName();

    private Bitmap bitmapSrc;
    private Paint linePaint;
    private Paint paint;
    /**
     * Marker bitmap size, used as touch slop: a press counts as on a marker when it is within half
     * the bitmap's width and height.
     */
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Current x of the start and end markers, moved while dragging and clamped to leftPosition and
     * maxPosition.
     */
    private double startX;
    private double endX;
    private boolean dragStart;
    private boolean dragEnd;
    private int startColor = Color.parseColor("#198981F7");
    private int endColor = Color.parseColor("#198981F7");
    private int trackCenterY;
    private final List<Float> footPrints = new ArrayList<>();
    private final boolean[] pendingRefresh = new boolean[] {false};
    /**
     * When true, onDraw recomputes the scale and the x of the first bar from the current track
     * rectangle.
     */
    private boolean needRefresh = true;
    /**
     * Pixels per time unit, computed as the rectangle's width divided by duration.
     */
    private float anInt = 0;
    private int startPosition = getStartX() + leftPadding;
    private double defaultVideoChooseWidth = 400;
    private int startSelectPosition = 50;
    private int leftPosition = 50;
    /**
     * Rightmost position of the end marker: 400 + 50 = 450 with the defaults.
     */
    private double maxPosition = defaultVideoChooseWidth + leftPosition;
    private int currentSelectedItemIndex = -1;
    private int originalHeight;
    private int originalWidth;

    public WaveMasterTrackView(Activity mContext, EditorHost vm, int startColor, int endColor) {
        super(mContext, vm, 1);
        this.startColor = startColor;
        this.endColor = endColor;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#FF0D0326"));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        int trackHeight = zoomLevel;
        if (linePaint != null) {
            // A thicker 8 px line is used when the zoom level is 1 or less, and 5 px otherwise.
            linePaint.setStrokeWidth(trackHeight <= 1 ? 8 : 5);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        // The gradient runs from startColor to endColor along a short 5 by 100 px vector and is
        // mirrored, so it repeats across the bars.
        LinearGradient mShader =
            new LinearGradient(0, 0, 5, 100, this.startColor, this.endColor, Shader.TileMode.MIRROR);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setShader(mShader);
        paint.setStrokeWidth(5);

        if (bitmapSrc == null) {
            bitmapSrc = BitmapFactory.decodeResource(getResources(), R.drawable.line_control);
        }
        bitmapHeight = bitmapSrc.getHeight();
        originalHeight = bitmapHeight;
        bitmapWidth = bitmapSrc.getWidth();
        originalWidth = bitmapWidth;
        Matrix matrix = new Matrix();

        // Both scale factors come out as 1 because the originals were just read from the same
        // bitmap, so the copy keeps the decoded size.
        float scaleX = bitmapWidth / (float) originalWidth;
        float scaleY = bitmapHeight / (float) originalHeight;
        matrix.postScale(scaleX, scaleY);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        bitmapHeight = resizedBitmap.getHeight();
        bitmapWidth = resizedBitmap.getWidth();
        bitmapSrc = resizedBitmap;
    }

    @Override
    int getSelectedIndex() {
        return currentSelectedItemIndex;
    }

    @Override
    void onCutEvent(long enableCutValue, int selectedTrackIndex) {
        SmartLog.i("handleCutEvent", "just display, do nothing event");
        needRefresh = true;
        setSelectedIndex(-1);
    }

    @Override
    public void setPixelWidth(double pixelWidth) {
        // The width is rounded to a whole pixel count before the redraw is scheduled.
        this.pixelWidth = DisplayUtils.round(pixelWidth, 0);
        postInvalidate();
        pendingRefresh[0] = false;
    }

    @Override
    void setSelectedIndex(int index) {
        currentSelectedItemIndex = index;
    }


    public void setTrackListener(TrackListener trackListener) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewHeight = getMeasuredHeight();

        RectF rectF = new RectF(getStartX() + leftPadding, DisplayUtils.dp2Px(3.0F),
            (float) (leftPadding + getStartX() + getTrackWidth()), viewHeight);
        // Example: a 600 px wide rectangle and a duration of 3000 give 0.2 px per unit.
        if (needRefresh) {
            anInt = (rectF.right - rectF.left) / duration;
        }
        super.onDraw(canvas);
        float middle = rectF.centerY();
        float start = rectF.left;
        if (needRefresh) {
            startPosition = getStartX() + leftPadding;
        }
        if (volumeList != null) {
            drawVolumeList.clear();
            drawVolumeList.addAll(volumeList);
        }
        // Positions are raised to at least the left edge, and the loop stops at the first sample
        // past the right edge, so any samples after it are not drawn.
        if (drawVolumeList.size() > 0) {
            for (HAEAudioVolumeObject item : drawVolumeList) {
                if (item == null) {
                    continue;
                }
                // Example: with startPosition 60, scale 0.2 and trimIn 1000, a sample at time 1500
                // lands at x 160.
                float curr = startPosition + anInt * (item.getTime() - trimIn);
                curr = Math.max(start, curr);

                if (curr < rectF.left) {
                    continue;
                }
                if (curr > rectF.right) {
                    break;
                }
                // Each bar reaches getVolumeHeight above and below the centre line.
                canvas.drawLine(curr, middle - getVolumeHeight(item),
                    curr, middle + getVolumeHeight(item), paint);

            }
            // The drawing copy is emptied after use, and volumeList itself is left as it was.
            drawVolumeList.clear();
            // Two gradient lines sit 1dp above and below the centre up to the track's right edge,
            // and a dark line at half that offset runs to the canvas width. dv uses integer
            // division, so 3 px gives 1.
            int strokeWidth = DisplayUtils.dp2Px(1.0F);
            float dv = strokeWidth / 2;
            canvas.drawLine(startPosition, middle - strokeWidth, rectF.right, middle - strokeWidth, paint);
            canvas.drawLine(startPosition, middle + dv, canvas.getWidth(), middle + dv, linePaint);

            canvas.drawLine(startPosition, middle + strokeWidth, rectF.right, middle + strokeWidth, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The current pixel width is reapplied, so the width set from the asset is kept.
        setPixelWidth(pixelWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press near trackCenterY picks the start marker if it is within half a bitmap
                // width of it, and otherwise the end marker. Because start is checked first, it
                // wins when the press is near both.
                boolean startY = Math.abs(y - trackCenterY) < (bitmapHeight / 2.0);
                boolean startX = Math.abs(x - this.startX) < (bitmapWidth / 2.0);
                boolean endX = Math.abs(x - this.endX) < (bitmapWidth / 2.0);
                if (startY && startX) {
                    dragStart = true;
                } else if (startY && endX) {
                    dragEnd = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Ending a marker drag reports a cut with 1 for the start marker and -1 for the
                // end, then resets the cut offsets, value and index.
                if (dragEnd || dragStart) {
                    onCutEvent(cutValue, dragStart ? 1 : -1);
                    rightCutOffset = 0;
                    leftCutOffset = 0;
                    cutValue = 0L;
                    cutIndex = -1;
                }
                this.getParent().requestDisallowInterceptTouchEvent(false);
                dragEnd = false;
                dragStart = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragStart) {
                    // Moves past endX minus one bitmap width, or left of leftPosition minus half a
                    // width, are ignored, and an accepted x below leftPosition is clamped to it.
                    // Example with width 40 and leftPosition 50: x 35 becomes 50, and x 25 is
                    // ignored.
                    if (x > this.endX - bitmapWidth || x < leftPosition - bitmapWidth / 2) {
                        break;
                    }
                    this.startX = (int) x;
                    if (this.startX < leftPosition) {
                        this.startX = leftPosition;
                    }
                    postInvalidate();
                    break;
                }

                if (dragEnd) {
                    // For the end marker, x must be beyond startX plus one bitmap width and no
                    // further than maxPosition plus half a width. It is then clamped to
                    // maxPosition, which is 450 by default.
                    if (x < this.startX + bitmapWidth || x > maxPosition + bitmapWidth / 2f) {
                        break;
                    }
                    this.endX = (int) x;
                    if (this.endX > maxPosition) {
                        this.endX = maxPosition;
                    }
                    postInvalidate();
                }
                break;
            default:
                break;
        }

        // When no marker is being dragged, the base view handles the event and the parent may
        // intercept again.
        if (!dragEnd && !dragStart) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public double getTrackWidth() {
        // Width in pixels: the total length divided by the zoom-level scale, times unitWidth,
        // minus the left and right cut offsets and edgeOffset.
        return getTotalLength() / RemixCacheManager.getLevelScale(zoomLevel) * unitWidth
            - leftCutOffset - rightCutOffset - edgeOffset;
    }



    @Override
    public void onCutAudioEvent(int selectedTrackIndex, int trackType, MotionEvent event) {
        SmartLog.i("handlecutAudio", "just display, do nothing event");
    }

    public void setWaveAsset(HAEAudioAsset asset) {
        SmartLog.d(TAG, "WaveMasterTrackView setWaveAsset " + asset);
        speed = asset.getSpeed();
        setAsset((HAEAsset) asset);
        pendingRefresh[0] = false;

        // trimIn is divided by the playback speed to 5 decimals and then truncated to a long,
        // while trimOut is kept unscaled; a trimOut of 0 is replaced by the duration.
        trimIn = (long) DisplayUtils.divide(asset.getTrimIn(), speed, 5);
        trimOut = asset.getTrimOut();
        startTime = asset.getStartTime();
        duration = asset.getDuration();
        long originDuration = asset.getOriginLength();

        trimIn = this.trimIn;
        if (trimOut == 0) {
            trimOut = duration;
        }
        long trackDuration = this.trimOut;
        // The pixel width is set from the asset's original length, and the wave list and
        // footprints are then reset so that only this asset's footprints remain.
        setPixelWidth(asset.getOriginLength());
        waveList.clear();
        footPrints.clear();
        if (asset.getFootPrintList().size() > 0) {
            footPrints.addAll(asset.getFootPrintList());
        }
        setSelectedIndex(-1);
        // Applying the stored trackLevel also clears the selected index.
        setZoomLevel(trackLevel);
    }

    @Override
    public void setZoomLevel(int trackLevel) {
        zoomLevel = trackLevel;
        setSelectedIndex(-1);
    }

    private float getVolumeHeight(HAEAudioVolumeObject volumeObject) {
        float maxValue = volumeObject.getMaxValue();
        int value = volumeObject.getVolume();
        // Half the measured height, scaled by volume over maxValue; Math.abs(h) / 2 is integer
        // division. Example: height 100, volume 30 and max 100 give 15 px on each side. A maxValue
        // of 0 yields an infinite or NaN height under float rules.
        return Math.abs(getMeasuredHeight()) / 2 * value / maxValue;
    }

}
