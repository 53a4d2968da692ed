/*
 * A solid-colour GradientDrawable whose corner radii and border are set through two small
 * wrappers.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角背景，可分别设置四个角的圆角和边框
 */
public class CompatibleRoundedColorDrawable extends GradientDrawable {

    public CompatibleRoundedColorDrawable(int color) {
        super();
        setColor(color);
    }

    /**
     * @param radii 四个角的半径，依次为左上、右上、右下、左下，每个角 x、y 两个值
     */
    public void setRadii(float[] radii) {
        setCornerRadii(radii);
    }

    public void setBorder(int color, int width) {
        // GradientDrawable takes the width first, so the arguments are swapped here.
        setStroke(width, color);
    }
}
