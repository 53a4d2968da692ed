/*
 * An abstract view group that adds nothing to SkinViewGroup: each of its three constructors passes
 * its arguments straight to the matching superclass constructor, and subclasses supply the layout.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinViewGroup;

public abstract class HXUIViewGroup extends SkinViewGroup {

    public HXUIViewGroup(Context context) {
        super(context);
    }

    public HXUIViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
