/*
 * Forwards each constructor's arguments unchanged to SkinLinearLayout, which supplies all of the
 * skin behaviour. defStyle is passed on as given, so the caller chooses the default style
 * attribute.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinLinearLayout;

/**
 * 背景与分割线跟随皮肤的 LinearLayout，构造方法只转给 SkinLinearLayout
 */
public class HXUILinearLayout extends SkinLinearLayout {

    public HXUILinearLayout(Context context) {
        super(context);
    }

    public HXUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUILinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
