/*
 * Adds nothing beyond SkinEditText. Each of the three constructors forwards its arguments
 * unchanged, so the skinned text input is used under an HXUI type name.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinEditText;

public class HXUIEditText extends SkinEditText {

    public HXUIEditText(Context context) {
        super(context);
    }

    public HXUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
