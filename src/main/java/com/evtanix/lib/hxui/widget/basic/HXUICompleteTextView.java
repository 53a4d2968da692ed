/*
 * Adds no behaviour of its own. All three constructors pass their arguments unchanged to
 * SkinCompleteTextView, so this type is that skinned completing input under an HXUI name.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinCompleteTextView;

/**
 * 自动补全输入控件
 */
public class HXUICompleteTextView extends SkinCompleteTextView {

    public HXUICompleteTextView(Context context) {
        super(context);
    }

    public HXUICompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUICompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
