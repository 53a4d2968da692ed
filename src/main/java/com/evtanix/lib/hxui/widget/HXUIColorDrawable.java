/*
 * GradientDrawable used as a solid background with an optional stroke. When mRadiusAdjustBounds is
 * set, the corner radius is recomputed from the bounds each time they change: half the shorter
 * side, giving round ends.
 */
package com.evtanix.lib.hxui.widget;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * 纯色背景 Drawable，可设置背景色、边框；mRadiusAdjustBounds 为 true 时圆角半径随尺寸变化，
 * 取短边的一半，两端成半圆
 */
public class HXUIColorDrawable extends GradientDrawable {

    /**
     * Turning this off stops further radius updates but leaves the last computed radius in place.
     */
    public boolean mRadiusAdjustBounds = false;

    public HXUIColorDrawable() {
        super();
    }

    public void setBgData(ColorStateList bgColor) {
        setColor(bgColor);
    }

    public void setStrokeData(int width, ColorStateList color) {
        setStroke(width, color);
    }

    public void setIsRadiusAdjustBounds(boolean isRadiusAdjustBounds) {
        mRadiusAdjustBounds = isRadiusAdjustBounds;
        // Applied at once because onBoundsChange fires only when bounds change, and they may
        // already be set.
        if (isRadiusAdjustBounds) {
            adjustRadius(getBounds());
        }
    }

    private void adjustRadius(Rect bounds) {
        // Empty bounds, such as before the first layout, would give radius 0, so they are skipped.
        if (bounds != null && !bounds.isEmpty()) {
            // Bounds 200 by 60 give radius 30, so the short ends are half circles.
            setCornerRadius(Math.min(bounds.width(), bounds.height()) / 2f);
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (mRadiusAdjustBounds) {
            adjustRadius(r);
        }
    }
}
