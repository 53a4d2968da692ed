/*
 * Caps a list view's height while letting it wrap its content. Every measure pass throws away the
 * parent's height spec and measures AT_MOST mMaxHeight instead, so the list grows with its items
 * up to the cap and then scrolls. setMaxHeight changes the cap and asks for a new layout only when
 * the value really differs.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.widget.basic.HXUIListView;

/**
 * ListView最大高度限制
 */
public class HXUIWrapContentListView extends HXUIListView {

    /**
     * A quarter of Integer.MAX_VALUE acts as "no limit". It still fits in the size bits of a
     * MeasureSpec, whose top two bits hold the mode.
     */
    public int mMaxHeight = Integer.MAX_VALUE / 4;

    public HXUIWrapContentListView(Context context) {
        super(context);
    }

    public HXUIWrapContentListView(Context context, int maxHeight) {
        super(context);
        this.mMaxHeight = maxHeight;
    }

    public HXUIWrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIWrapContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is ignored completely. Even an EXACTLY height from the
        // layout becomes AT_MOST mMaxHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }

    /**
     * 设置ListView最大高度
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(int maxHeight) {
        if (this.mMaxHeight != maxHeight) {
            this.mMaxHeight = maxHeight;
            requestLayout();
        }
    }
}
