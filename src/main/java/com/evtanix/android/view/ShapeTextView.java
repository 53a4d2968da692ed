package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角边框的文字标签，边框颜色可设置
 */
public class ShapeTextView extends TextView {

    public static final int STROKE_WIDTH_DP = 1;
    public static final int CORNER_RADIUS_DP = 2;

    public final GradientDrawable mShape = new GradientDrawable();

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mShape.setCornerRadius(CORNER_RADIUS_DP * density);
        mShape.setStroke((int) (STROKE_WIDTH_DP * density), getCurrentTextColor());
        setBackground(mShape);
    }

    public void setStrokeColor(int color) {
        mShape.setStroke((int) (STROKE_WIDTH_DP * getResources().getDisplayMetrics().density), color);
        invalidate();
    }
}
