// Stand-in for LoopView (com.weigan:loopview), not served with these members by Maven Central:
// a wheel picker, here the platform NumberPicker showing the given items. Called members only.
package com.weigan.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.List;

public class LoopView extends FrameLayout {

    private final NumberPicker picker;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<String> items) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, items.size() - 1));
        picker.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        picker.setValue(0);
    }

    /** The index of the chosen item in the list given to setItems. */
    public int getSelectedItem() {
        return picker.getValue();
    }
}
