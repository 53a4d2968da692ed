/*
 * RelativeLayout whose background follows the skin. One helper reads the background attributes
 * during construction, hears about later setBackgroundResource calls, and reapplies the background
 * in applySkin.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;

import unnamed.Skinnable;

/**
 * 背景跟随皮肤的 RelativeLayout
 */
public class HXUIRelativeLayout extends RelativeLayout implements Skinnable {

    public HXUISkinBackgroundHelper mBackgroundHelper;

    public HXUIRelativeLayout(Context context) {
        this(context, null);
    }

    public HXUIRelativeLayout(Context context, AttributeSet attrs) {
        // A value of 0 means no default style attribute is taken from the theme, unlike the
        // ListView and ScrollView variants.
        this(context, attrs, 0);
    }

    public HXUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new HXUISkinBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        mBackgroundHelper.applySkin();
    }
}
