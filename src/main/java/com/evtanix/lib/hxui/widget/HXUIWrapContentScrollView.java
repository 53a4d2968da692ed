/*
 * Caps a scroll view's height. On each measure, a fixed positive layout height that is within
 * mMaxHeight is measured exactly. Any other height is measured AT_MOST mMaxHeight: match_parent,
 * wrap_content, zero, or a fixed height above the cap. setMaxHeight updates the cap and requests
 * layout only when it changes.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollView的高度限制
 */
public class HXUIWrapContentScrollView extends HXUIObservableScrollView {

    /**
     * The default is large enough to mean "no cap" while still fitting in the size bits of a
     * MeasureSpec.
     */
    public int mMaxHeight = Integer.MAX_VALUE / 4;

    public HXUIWrapContentScrollView(Context context) {
        super(context);
    }

    public HXUIWrapContentScrollView(Context context, int maxHeight) {
        super(context);
        this.mMaxHeight = maxHeight;
    }

    public HXUIWrapContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIWrapContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //限定最大高度，布局指定的固定高度不超过最大高度时按该高度精确测量
        int targetHeight = getLayoutParams().height;
        // Example with mMaxHeight 600: a layout height of 400 gives EXACTLY 400, while 800 gives
        // AT_MOST 600. wrap_content and match_parent are negative constants, so they also fall to
        // AT_MOST 600.
        if (targetHeight > 0 && targetHeight <= mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置ScrollView最大高度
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
