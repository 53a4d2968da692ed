/*
 * Adds no behaviour of its own. Each constructor passes its arguments unchanged to
 * SkinAutoCompleteTextView, so this type is the skinned auto-complete input under an HXUI name.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.theme.skin.SkinAutoCompleteTextView;

/**
 * 自动补全输入控件
 */
public class HXUIAutoCompleteTextView extends SkinAutoCompleteTextView {

    public HXUIAutoCompleteTextView(Context context) {
        super(context);
    }

    public HXUIAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
