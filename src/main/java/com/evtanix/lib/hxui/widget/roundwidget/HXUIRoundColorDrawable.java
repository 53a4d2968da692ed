/*
 * Builds a rounded color drawable directly from HXUIRoundButton attributes. fromAttributeSet
 * resolves the background and border colors immediately and reads the border width and radii. It
 * then uses either four per-corner radii or one shared radius, and sets the bounds flag to match.
 */
package com.evtanix.lib.hxui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.HXUIColorDrawable;

/**
 * Description :
 * 圆角颜色Drawable，可单独配置边框颜色、背景颜色
 */
public class HXUIRoundColorDrawable extends HXUIColorDrawable {

    /**
     * The round-bounds flag starts on; fromAttributeSet then passes its own computed value through
     * setIsRadiusAdjustBounds.
     */
    public HXUIRoundColorDrawable() {
        super();

        //设置默认为圆角
        mRadiusAdjustBounds = true;
    }

    public static HXUIRoundColorDrawable fromAttributeSet(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HXUIRoundButton, defStyle, 0);
        HXUIRoundColorDrawable drawable = new HXUIRoundColorDrawable();

        // A missing color attribute falls back to the hxui_common_color_text2 resource, resolved
        // here once rather than on a later skin change.
        ColorStateList backgroundColor = ContextCompat.getColorStateList(context,
                array.getResourceId(R.styleable.HXUIRoundButton_hxui_backgroundColor, R.color.hxui_common_color_text2));
        ColorStateList borderColor = ContextCompat.getColorStateList(context,
                array.getResourceId(R.styleable.HXUIRoundButton_hxui_borderColor, R.color.hxui_common_color_text2));
        int borderWidth = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_borderWidth, 0);

        boolean isRadiusAdjustBounds = array.getBoolean(R.styleable.HXUIRoundButton_hxui_isRadiusAdjustBounds, false);
        int mRadius = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radius, 0);
        int mRadiusTopLeft = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopLeft, 0);
        int mRadiusTopRight = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopRight, 0);
        int mRadiusBottomLeft = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomLeft, 0);
        int mRadiusBottomRight = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomRight, 0);

        // Every value is copied into locals first, because the TypedArray must not be read after
        // recycle.
        array.recycle();
        drawable.setBgData(backgroundColor);
        drawable.setStrokeData(borderWidth, borderColor);

        // Any positive corner takes priority over hxui_radius: topLeft 8 with the other corners 0
        // gives [8,8,0,0,0,0,0,0], ignores mRadius and forces the flag false.
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            float[] fs = new float[8];
            // The array holds x/y pairs for top-left, top-right, bottom-right and bottom-left, and
            // both values of a pair are equal.
            fs[0] = fs[1] = mRadiusTopLeft;
            fs[2] = fs[3] = mRadiusTopRight;
            fs[4] = fs[5] = mRadiusBottomRight;
            fs[6] = fs[7] = mRadiusBottomLeft;
            drawable.setCornerRadii(fs);
            isRadiusAdjustBounds = false;
        } else {
            drawable.setCornerRadius(mRadius);

            // The attribute's flag survives only when no radius at all is given; for example, all
            // radii 0 with the flag true keeps it true.
            if (mRadius > 0) {
                isRadiusAdjustBounds = false;
            }
        }

        drawable.setIsRadiusAdjustBounds(isRadiusAdjustBounds);

        return drawable;
    }


}
