/*
 * Darkens an image while it is pressed and keeps all normal click handling. Each touch event is
 * passed to the superclass first. A grey MULTIPLY tint is then added on press and removed on
 * release or cancel.
 */
package com.eldarix.media.ui.customerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that darkens while pressed (the image twin of ClickTextView). */
public class ClickImageView extends AppCompatImageView {

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so click and long-click listeners still receive the gesture.
        super.onTouchEvent(event);
        // A disabled view gets no tint but still consumes the event.
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MULTIPLY with grey scales every colour channel of the image down, so it darkens
                // without changing shape or transparency.
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            // Cancel also clears the tint, so a press that a scrolling parent takes over does not
            // stay dark.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clearColorFilter();
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming here, so ACTION_UP
        // arrives to clear the tint; moves fall to default.
        return true;
    }
}
