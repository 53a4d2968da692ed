/*
 * Button whose background can be replaced by a rounded, stroked GradientDrawable built from the
 * given colors and pixel sizes.
 */
package com.jalvirex.android.tkhybridsdk.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 可设置圆角描边背景的按钮
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param strokeColor 描边颜色
     * @param fillColor   填充颜色
     * @param radius      圆角(px)
     * @param strokeWidth 描边宽度(px)
     */
    public void setBgcDrawable(int strokeColor, int fillColor, int radius, int strokeWidth) {
        // Each call builds a fresh drawable and replaces the whole background, so any earlier
        // background is lost; radius and stroke width are pixels, not dp.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        setBackgroundDrawable(drawable);
    }
}
