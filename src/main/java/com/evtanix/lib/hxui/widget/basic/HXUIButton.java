/*
 * A skinned button that hands rounding, borders, shadow, edge dividers and width or height limits
 * to one HXUILayoutHelper. Measuring runs the incoming specs through the helper's limit rules,
 * measures, then applies its minimum-size rules and measures again if they change anything.
 * Drawing paints dividers and then the rounded border after the normal content. Every
 * RoundedDividerView method forwards to the helper. Border and divider setters also invalidate,
 * while the radius and shadow setters trigger no redraw or relayout in this class.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import com.evtanix.lib.hxui.theme.skin.SkinButton;

import unnamed.RoundedDividerView;

public class HXUIButton extends SkinButton implements RoundedDividerView {

    /**
     * Set by init at the end of every constructor. All measuring, drawing and styling calls below
     * dereference it.
     */
    public HXUILayoutHelper mLayoutHelper;

    public HXUIButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HXUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HXUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the superclass constructor and passes this view to the helper. The code-only
     * constructor supplies null attrs and a defStyleAttr of 0.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLayoutHelper = new HXUILayoutHelper(context, attrs, defStyleAttr, this);
    }

    /**
     * super.dispatchDraw runs first so the dividers and then the rounded border land on top of it.
     * Dividers are sized from the current full width and height.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mLayoutHelper.drawDividers(canvas, getWidth(), getHeight());
        mLayoutHelper.dispatchRoundBorderDraw(canvas);
    }

    /**
     * Two-pass measure. The helper first rewrites both specs from the width and height limits.
     * After a normal measure, handleMiniWidth and handleMiniHeight check the measured sizes
     * against minimum sizes.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec);
        heightMeasureSpec = mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = mLayoutHelper.handleMiniWidth(widthMeasureSpec, getMeasuredWidth());
        int height = mLayoutHelper.handleMiniHeight(heightMeasureSpec, getMeasuredHeight());
        // Their results are compared with the specs just used, not with the measured sizes, and
        // are passed back as specs. A second measure happens only when either one differs.
        if (widthMeasureSpec != width || heightMeasureSpec != height) {
            super.onMeasure(width, height);
        }
    }

    @Override
    public boolean setWidthLimit(int widthLimit) {
        // requestLayout and invalidate run only when the helper reports that the limit changed.
        // The method returns true in every case.
        if (mLayoutHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public boolean setHeightLimit(int heightLimit) {
        // Same pattern as setWidthLimit: relayout only on a change, and always return true.
        if (mLayoutHelper.setHeightLimit(heightLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    /**
     * @param radius 圆角大小
     */
    @Override
    public void setRadius(int radius) {
        // Only the helper is updated here. Unlike setBorderColor, this calls neither invalidate
        // nor requestLayout.
        mLayoutHelper.setRadius(radius);
    }

    @Override
    public void setRadius(int radius, int hideRadiusSide) {
        mLayoutHelper.setRadius(radius, hideRadiusSide);
    }

    /**
     * @param borderColor 边框颜色
     */
    @Override
    public void setBorderColor(@ColorRes int borderColor) {
        // The argument is a color resource id, not a color value. invalidate makes the next
        // dispatchDraw paint the border with it.
        mLayoutHelper.setBorderColor(borderColor);
        invalidate();
    }

    /**
     * @param borderWidth 边框宽度
     */
    @Override
    public void setBorderWidth(int borderWidth) {
        mLayoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setShowBorderOnlyBeforeL(boolean flag) {
        mLayoutHelper.setShowBorderOnlyBeforeL(flag);
        invalidate();
    }

    @Override
    public void setHideRadiusSide(int side) {
        mLayoutHelper.setHideRadiusSide(side);
        invalidate();
    }

    @Override
    public int getHideRadiusSide() {
        return mLayoutHelper.getHideRadiusSide();
    }

    /**
     * @param elevation 阴影的 elevation，单位：px
     */
    @Override
    public void setShadowElevation(int elevation) {
        // Shadow setters only forward. Nothing in this class invalidates after them.
        mLayoutHelper.setShadowElevation(elevation);
    }

    @Override
    public int getShadowElevation() {
        return mLayoutHelper.getShadowElevation();
    }

    @Override
    public int getShadowColor() {
        return mLayoutHelper.getShadowColor();
    }

    @Override
    public int getRadius() {
        return mLayoutHelper.getRadius();
    }

    @Override
    public float getShadowAlpha() {
        return mLayoutHelper.getShadowAlpha();
    }

    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        // Like setRadius, the combined radius-and-shadow setters just forward to the helper, with
        // no invalidate here.
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    @Override
    public void setRadiusAndShadow(int radius, int hiddenRadiusSide, int shadowElevation, float shadowAlpha) {
        mLayoutHelper.setRadiusAndShadow(radius, hiddenRadiusSide, shadowElevation, shadowAlpha);
    }

    @Override
    public void setRadiusAndShadow(int radius, int hiddenRadiusSide, int shadowElevation, int shadowColor, float shadowAlpha) {
        mLayoutHelper.setRadiusAndShadow(radius, hiddenRadiusSide, shadowElevation, shadowColor, shadowAlpha);
    }

    @Override
    public void setShadowColor(@ColorRes int shadowColor) {
        mLayoutHelper.setShadowColor(shadowColor);
    }

    @Override
    public void setShadowAlpha(float shadowAlpha) {
        mLayoutHelper.setShadowAlpha(shadowAlpha);
    }

    @Override
    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    @Override
    public void setOuterNormalColor(int color) {
        mLayoutHelper.setOuterNormalColor(color);
    }

    @Override
    public void updateBottomDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        // Every divider update and onlyShow call invalidates, because dividers are painted in
        // dispatchDraw from the helper's state. Arguments are width, topInset, bottomInset and a
        // color resource id.
        mLayoutHelper.updateBottomDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void updateLeftDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLayoutHelper.updateLeftDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void updateRightDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLayoutHelper.updateRightDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void updateTopDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLayoutHelper.updateTopDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowBottomDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        // The onlyShow variants take the same arguments in the same order as the update methods.
        mLayoutHelper.onlyShowBottomDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowLeftDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLayoutHelper.onlyShowLeftDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowRightDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLayoutHelper.onlyShowRightDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowTopDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLayoutHelper.onlyShowTopDivider(width, topInset, bottomInset, dividerColor);
        invalidate();
    }

    @Override
    public void setLeftDividerAlpha(int alpha) {
        // Alpha setters also invalidate, so the next draw uses the new divider alpha.
        mLayoutHelper.setLeftDividerAlpha(alpha);
        invalidate();

    }

    @Override
    public void setRightDividerAlpha(int alpha) {
        mLayoutHelper.setRightDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setTopDividerAlpha(int alpha) {
        mLayoutHelper.setTopDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setBottomDividerAlpha(int alpha) {
        mLayoutHelper.setBottomDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setOutlineInset(int left, int top, int right, int bottom) {
        // Outline inset and the theme elevation switch below go to the helper with no invalidate
        // or relayout from this class.
        mLayoutHelper.setOutlineInset(left, top, right, bottom);
    }

    @Override
    public void setUseThemeGeneralShadowElevation() {
        mLayoutHelper.setUseThemeGeneralShadowElevation();
    }
}
