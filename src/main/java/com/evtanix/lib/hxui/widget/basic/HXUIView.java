/*
 * A plain view that adds nothing to SkinView: each of its three constructors passes its arguments
 * straight to the matching superclass constructor.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinView;

public class HXUIView extends SkinView {

    public HXUIView(Context context) {
        super(context);
    }

    public HXUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
