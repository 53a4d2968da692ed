/*
 * A text view that adds nothing to SkinTextView: each of its three constructors passes its
 * context, attributes and default style straight to the matching superclass constructor.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinTextView;

public class HXUITextView extends SkinTextView {

    public HXUITextView(Context context) {
        super(context);
    }

    public HXUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUITextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
