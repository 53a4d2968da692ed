package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The selection mark of a list row: a CheckBox that the row checks, not the user directly. */
public class MarkCheckBox extends CheckBox {

    public MarkCheckBox(Context context) {
        super(context);
        init();
    }

    public MarkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The row handles taps and sets the state, so the box itself does not take clicks.
        setClickable(false);
        setFocusable(false);
    }
}
