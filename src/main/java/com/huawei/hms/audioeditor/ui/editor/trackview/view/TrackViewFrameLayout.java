/*
 * Hosts a row of track views and reads every touch before its children do, turning gestures into
 * view-model updates without consuming them. A press held for more than 500 ms with under 20 px of
 * movement on an unlocked wave track starts a drag: the device vibrates, the drag track id is
 * published and the parent is stopped from intercepting. A quick tap selects the track under the
 * finger, or clears the selection when that track is already selected and the tap misses its
 * handle regions. The dragging flag stays set until the view model's drag track id turns empty.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hms.audioeditor.ui.viewmodel.DisplayUtils;
import com.huawei.hms.audioeditor.ui.viewmodel.EditorHost;
import com.huawei.hms.audioeditor.ui.viewmodel.TrackAccessibilityHelper;

import java.util.List;

/**
 * 封装Frame Layout
 */
public class TrackViewFrameLayout extends FrameLayout {

    private Context context;
    private EditorHost viewModel;
    /**
     * Only stored and returned here; the touch handling never reads it.
     */
    private int selectedIndex = -1;
    /**
     * Only the second constructor sets it, so the first one leaves it at 0.
     */
    private int trackType;
    private TrackSource source;
    /**
     * Offset between a child's startX and its drawn left edge, used by both hit tests; it is
     * computed once when the class loads.
     */
    private static int startPadding = DisplayUtils.dp2Px(18.0F);
    /**
     * Finger position and time at ACTION_DOWN, compared on later moves and lifts to tell a long
     * press or a tap from a slide.
     */
    private Point downPoint = new Point();
    private long downTime;
    private TrackAccessibilityHelper accessibilityHelper;

    /**
     * 标记轨道被选中后在滑动，没有放开手指，此时激活轨道拖动效果
     */
    private boolean dragging = false;

    /**
     * 音轨所在的适配器来源
     */
    public enum TrackSource {
        FROM_SOUND_ADAPTER,
        FROM_MAIN_LINE_ADAPTER,
        FROM_WAVE_TRACK_ADAPTER
    }


    /**
     * 构造方法
     *
     * @param trackType 轨道高度
     */
    public TrackViewFrameLayout(Context context, EditorHost viewModel, int trackType,
                                TrackSource source) {
        super(context);
        this.context = context;
        this.source = source;
        this.viewModel = viewModel;
        // The trackType argument here is used as the row height in pixels, not stored as the type.
        setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, trackType));
        observeSelection();
        accessibilityHelper = new TrackAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

    }


    public TrackViewFrameLayout(Context context, TrackSource source, int trackType,
                                EditorHost viewModel, int realTrackType) {
        super(context);
        this.context = context;
        this.viewModel = viewModel;
        this.source = source;
        this.trackType = trackType;
        // A realTrackType of 0 gives a 30dp row; any other value gives 48dp.
        if (realTrackType == 0) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2Px(30.0F)));
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2Px(48.0F)));
        }
        observeSelection();
        accessibilityHelper = new TrackAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

    }

    /**
     * Only an empty id clears dragging, so a new non-empty drag id leaves the flag unchanged.
     */
    private void onSelectedTrackChanged(String id) {
        if (DisplayUtils.isEmpty(id)) {
            dragging = false;
        }
    }

    private void observeSelection() {
        // The context must be a LifecycleOwner or this cast throws a ClassCastException; the
        // observer is removed when that owner is destroyed.
        viewModel.getDragTrackId().observe((LifecycleOwner) context, id -> {
            onSelectedTrackChanged(id);
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTrackType() {
        return trackType;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go to the accessibility helper first, and only events it does not handle
        // reach the normal dispatch.
        if (accessibilityHelper != null && accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = (int) ev.getX();
                downPoint.y = (int) ev.getY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Long press: the finger is still within 20 px on both axes more than 500 ms after
                // the press, and a drag has not already started. Example: pressed at (100, 40) at
                // t=0, a move to (110, 45) at t=600 qualifies, but a move to (125, 45) does not.
                if (!dragging && Math.abs(downPoint.x - ev.getX()) < 20
                    && Math.abs(downPoint.y - ev.getY()) < 20
                    && System.currentTimeMillis() - downTime > 500) {
                    // without a hit, no track view is used
                    BaseTrackView clickedView = null;
                    // Children are scanned in order and the scan stops at the first ImageView, so
                    // the children after it are never hit-tested or cast.
                    for (int i = 0; i < this.getChildCount(); i++) {
                        if (getChildAt(i) instanceof ImageView) {
                            break;
                        }
                        BaseTrackView candidate = (BaseTrackView) getChildAt(i);
                        // The hit test is strict at both ends. Example: with startX 100,
                        // startPadding 54 px (18dp at density 3) and width 200, x is accepted from
                        // just over 154 to just under 354.
                        if (candidate.getStartX() + startPadding < ev.getX()
                            && candidate.getStartX() + startPadding + candidate.getTrackWidth() > ev.getX()) {
                            clickedView = candidate;
                            break;
                        }
                    }
                    // Only an unlocked wave track starts a drag; a hit on any other track, or no
                    // hit at all, leaves the gesture alone.
                    if (clickedView instanceof WaveTrackView) {
                        if (!clickedView.isLocked()) {
                            dragging = true;
                            // Vibration is tried only when the VIBRATE permission is held, and it
                            // is skipped if the service is missing.
                            boolean canVibrate = DisplayUtils.hasPermissions(context,
                                new String[] {Manifest.permission.VIBRATE});
                            if (canVibrate) {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.
                                    VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(80);
                                }
                            }
                            viewModel.setDragTrackId(clickedView.getTrackId());
                            // The parent is told not to intercept, so later moves keep reaching
                            // this row while the track is dragged.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            ((WaveTrackView) clickedView).setDragState(true);
                        }
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                // Tap: the finger is within 20 px on both axes and lifts less than 500 ms after
                // the press. A lift at exactly 500 ms counts as neither a tap nor a long press.
                if (Math.abs(downPoint.x - ev.getX()) < 20
                    && Math.abs(downPoint.y - ev.getY()) < 20
                    && System.currentTimeMillis() - downTime < 500) {
                    BaseTrackView clickedView = null;
                    // This scan stops at the first LinearLayout and clears the drag state of each
                    // wave track it passes. Reaching a WaveMasterTrackView ends the scan without a
                    // hit.
                    for (int i = 0; i < this.getChildCount(); i++) {
                        if (getChildAt(i) instanceof LinearLayout) {
                            break;
                        }
                        BaseTrackView trackView = (BaseTrackView) getChildAt(i);
                        if (trackView instanceof WaveTrackView) {
                            ((WaveTrackView) trackView).setDragState(false);
                        }
                        if (trackView instanceof WaveMasterTrackView) {
                            break;
                        }
                        if (trackView.getStartX() + startPadding < ev.getX()
                            && trackView.getStartX() + startPadding + trackView.getTrackWidth() > ev.getX()) {
                            clickedView = trackView;
                            break;
                        }
                    }
                    if (clickedView != null) {
                        String trackId = clickedView.getTrackId();
                        // Tapping the track that is already selected deselects it unless the tap
                        // lands inside one of the view model's handle regions. In both cases the
                        // switch ends here without selecting the track again.
                        if (trackId != null && trackId.equals(viewModel.getSelectedTrackId().getValue())) {
                            float x = ev.getX();
                            float y = ev.getY();
                            boolean isCanSelect = true;
                            List<WaveTrackView.HandleRegion> list = viewModel.getHandleRegions();
                            if (list != null && list.size() > 0) {
                                for (int j = 0; j < list.size(); j++) {
                                    if (x < list.get(j).right && x > list.get(j).left
                                        && y > list.get(j).top && y < list.get(j).bottom) {
                                        isCanSelect = false;
                                    }
                                }
                            }
                            if (isCanSelect) {
                                // Deselecting sets the id to an empty string and removes the
                                // handle rect from every track child.
                                viewModel.setSelectedTrackId("");
                                for (int i = 0; i < this.getChildCount(); i++) {
                                    View childAt = getChildAt(i);
                                    if (childAt instanceof BaseTrackView) {
                                        ((BaseTrackView) childAt).setHandleRect((Rect) null);
                                    }
                                }
                            }
                            break;
                        }
                        // Otherwise the tapped track becomes selected and its neighbours show the
                        // handles that touch it: the previous child gets its end handle and the
                        // next child its start handle. getIndex is read as the child position, so
                        // index 3 updates children 2 and 4.
                        viewModel.setSelectedTrackId(trackId);
                        int index = clickedView.getIndex();
                        int pos = index - 1;
                        if (pos >= 0) {
                            BaseTrackView prevTrackView = (BaseTrackView) getChildAt(pos);
                            prevTrackView.setHandleRect(prevTrackView.getEndHandleRect());
                        }
                        pos = index + 1;
                        // The next neighbour is updated only when it exists and is a
                        // BaseTrackView.
                        if (pos < this.getChildCount() && getChildAt(pos) instanceof BaseTrackView) {
                            BaseTrackView nextTrackView = (BaseTrackView) getChildAt(pos);
                            nextTrackView.setHandleRect(nextTrackView.getStartHandleRect());
                        }
                    }

                } else {
                    // Any lift that is not a tap, including the end of a drag, clears the drag
                    // state of the wave tracks before the first ImageView.
                    for (int i = 0; i < this.getChildCount(); i++) {
                        if (getChildAt(i) instanceof ImageView) {
                            break;
                        }
                        BaseTrackView view = (BaseTrackView) getChildAt(i);
                        if (view instanceof WaveTrackView) {
                            ((WaveTrackView) view).setDragState(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is still passed on, so the children's own touch handling sees the whole
        // gesture.
        return super.dispatchTouchEvent(ev);
    }


    public TrackSource getSource() {
        return source;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


}
