/*
 * Holds the rounded-background settings for one view and turns them into that view's background.
 * fitSkinPattern reads the colors as resource ids, along with the border width, radii and bounds
 * flag, and then calls applySkin. applySkin resolves the ids through ThemeAttrUtils, builds a
 * fresh HXUIRoundColorDrawable and sets it on the view. Later applySkin calls repeat the lookup
 * with the stored ids, so fitSkinPattern must run first.
 */
package com.evtanix.lib.hxui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.HXUISkinCustomViewAdapter;
import com.evtanix.lib.hxui.utils.HXUIViewHelper;

import unnamed.ThemeAttrUtils;

public class HXUISkinRoundHelper implements HXUISkinCustomViewAdapter {
    public View mView;
    /**
     * These are resource ids, not colors, so each applySkin call looks them up again.
     */
    public int backgroundColorId;
    public int borderColorrId;
    public int borderWidth;
    /**
     * Stays true only when no radius is positive.
     */
    public boolean isRadiusAdjustBounds;
    public int mRadius;
    public int mRadiusTopLeft;
    public int mRadiusTopRight;
    public int mRadiusBottomLeft;
    public int mRadiusBottomRight;

    public HXUISkinRoundHelper(View view) {
        mView = view;
    }


    @Override
    public void applySkin() {
        // A new drawable is built on every call; none is reused between skin changes.
        HXUIRoundColorDrawable roundDrawable = new HXUIRoundColorDrawable();

        // build colors
        ColorStateList backgroundColor = ThemeAttrUtils.getColorStateList(mView.getContext(), backgroundColorId);
        ColorStateList borderColor = ThemeAttrUtils.getColorStateList(mView.getContext(), borderColorrId);

        roundDrawable.setBgData(backgroundColor);
        roundDrawable.setStrokeData(borderWidth, borderColor);


        // set corner data
        if (mRadiusTopLeft > 0 || mRadiusTopRight > 0 || mRadiusBottomLeft > 0 || mRadiusBottomRight > 0) {
            float[] fs = new float[8];
            fs[0] = fs[1] = mRadiusTopLeft;
            fs[2] = fs[3] = mRadiusTopRight;
            fs[4] = fs[5] = mRadiusBottomRight;
            fs[6] = fs[7] = mRadiusBottomLeft;
            roundDrawable.setCornerRadii(fs);
            // Written back to the field, so once cleared it stays false on later calls until
            // fitSkinPattern reads the attribute again.
            isRadiusAdjustBounds = false;
        } else {
            roundDrawable.setCornerRadius(mRadius);

            if (mRadius > 0) {
                isRadiusAdjustBounds = false;
            }
        }

        roundDrawable.setIsRadiusAdjustBounds(isRadiusAdjustBounds);

        // set background
        HXUIViewHelper.setBackground(mView, roundDrawable);
    }

    /**
     * 读取圆角、边框、背景属性并应用皮肤。
     */
    @Override
    public void fitSkinPattern(AttributeSet attrs, int defStyleId) {
        TypedArray array = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUIRoundButton, defStyleId, 0);

        backgroundColorId = array.getResourceId(
                R.styleable.HXUIRoundButton_hxui_backgroundColor, R.color.hxui_common_color_text2);
        borderColorrId = array.getResourceId(
                R.styleable.HXUIRoundButton_hxui_borderColor, R.color.hxui_common_color_text2);
        borderWidth = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_borderWidth, 0);

        isRadiusAdjustBounds = array.getBoolean(R.styleable.HXUIRoundButton_hxui_isRadiusAdjustBounds, false);
        mRadius = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radius, 0);
        mRadiusTopLeft = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopLeft, 0);
        mRadiusTopRight = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusTopRight, 0);
        mRadiusBottomLeft = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomLeft, 0);
        mRadiusBottomRight = array.getDimensionPixelSize(R.styleable.HXUIRoundButton_hxui_radiusBottomRight, 0);

        // All fields are filled before recycle and before applySkin, which reads them.
        array.recycle();
        // Sets the background immediately, so the view shows it from construction.
        applySkin();
    }
}
