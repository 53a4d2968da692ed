/*
 * Swaps SimpleTouchProcess in for the inherited touch handling once the layout has been inflated.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.fenshitab.touch.SimpleTouchProcess;

/**
 * 使用SimpleTouchProcess处理触摸的CompactScrollView
 */
public class SimpleCompactScrollView extends CompactScrollView {

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Overwrites any processor the superclass set. A view built in code without inflation
        // never gets onFinishInflate and keeps the inherited processor.
        mTouchProcess = new SimpleTouchProcess(this);
    }

    public SimpleCompactScrollView(Context context) {
        super(context);
    }

    public SimpleCompactScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCompactScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
