/*
 * Places each visible child at a top-left position with its measured size, keeping FrameLayout's
 * measuring but not its gravity or padding. Ordinary children sit at their left and top margins,
 * while a curve mark flag child is given those margins first and then asked for the left and top
 * it should use.
 */
package com.evtanix.android.component.yidong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.component.curve.view.CurveMarkFlagView;

public class YidongFrameLayout extends FrameLayout {

    public YidongFrameLayout(Context context) {
        super(context);
    }

    public YidongFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are skipped and get no bounds; INVISIBLE children are still placed.
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if(child instanceof CurveMarkFlagView){
                    CurveMarkFlagView markChild = (CurveMarkFlagView)child;
                    markChild.layout(lp.leftMargin, lp.topMargin);
                    // These are read only after the two-argument layout call, so the flag view
                    // gets the margins before reporting its position.
                    int newLeft = markChild.getLayoutLeft();
                    int newTop = markChild.getLayoutTop();
                    child.layout(newLeft,newTop,newLeft + child.getMeasuredWidth(),newTop+child.getMeasuredHeight());
                }else{
                    int tempMeasuredWidth = child.getMeasuredWidth();
                    int tempMeasuredHeight = child.getMeasuredHeight();
                    // Margins 10 and 20 with a 50×30 measured size give bounds 10, 20, 60, 50.
                    child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + tempMeasuredWidth, lp.topMargin + tempMeasuredHeight);
                }
            }
        }
    }
}
