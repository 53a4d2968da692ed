/*
 * FrameLayout whose background is handled by HXUISkinBackgroundHelper. The helper takes the layout
 * attributes at construction and every later background resource id. applySkin lets it resolve the
 * background again for the current skin.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;

import unnamed.Skinnable;

/**
 * 背景跟随皮肤的 FrameLayout
 */
public class HXUIFrameLayout extends FrameLayout implements Skinnable {

    public HXUISkinBackgroundHelper mBackgroundHelper;

    public HXUIFrameLayout(Context context) {
        this(context, null);
    }

    public HXUIFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new HXUISkinBackgroundHelper(this);
        // Attributes are handed over right after creation, so the helper knows the XML background
        // before any skin change.
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The field is unset during the super constructor, and any background set then is not
        // recorded.
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // The helper is always assigned by the constructor, so no null check is needed.
        mBackgroundHelper.applySkin();
    }
}
