/*
 * Adds nothing beyond SkinCheckBox. Each of the three constructors forwards its arguments
 * unchanged, so the skinned check box is used under an HXUI type name.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinCheckBox;

public class HXUICheckBox extends SkinCheckBox {

    public HXUICheckBox(Context context) {
        super(context);
    }

    public HXUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUICheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
