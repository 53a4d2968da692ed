/*
 * A BaseWebView whose measured height can be capped at a set maximum while its measured width
 * stays as measured.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.util.AttributeSet;

public class DialogWebView extends BaseWebView {
    public static final String TAG = "DialogWebView";
    /**
     * -1 means no cap; any value of 0 or more limits the height.
     */
    public int mMaxHeight = -1;

    public DialogWebView(Context context) {
        super(context);
    }

    public DialogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: max 600 and measured 900 sets 600; measured 400 stays 400. The cap applies only
        // on the next measure pass after setMaxHeight.
        if (mMaxHeight > -1 && getMeasuredHeight() > mMaxHeight) {
            setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
        }
    }

    public void setMaxHeight(int height) {
        mMaxHeight = height;
    }
}
