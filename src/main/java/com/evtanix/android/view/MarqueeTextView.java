package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

/** A text line that scrolls when it is too long (see {@link AlwaysMarqueeTextView}). */
public class MarqueeTextView extends AlwaysMarqueeTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
