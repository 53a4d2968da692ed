/*
 * Adds nothing beyond SkinCheckedTextView. Each of the three constructors forwards its arguments
 * unchanged, so the skinned checkable text view is available under an HXUI type name.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinCheckedTextView;

public class HXUICheckedTextView extends SkinCheckedTextView {

    public HXUICheckedTextView(Context context) {
        super(context);
    }

    public HXUICheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUICheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
