/*
 * Swaps a view's background without losing its padding. The four padding values are saved first,
 * then written back after setBackground.
 */
package com.evtanix.lib.hxui.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 设置背景时保留原来的内边距
 */
public class HXUIViewHelper {

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        // setBackground can apply the drawable's own padding to the view, and the next line undoes
        // that.
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }
}
