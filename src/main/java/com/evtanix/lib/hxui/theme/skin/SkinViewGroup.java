package com.evtanix.lib.hxui.theme.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import unnamed.Skinnable;

/**
 * ViewGroup whose background follows the current skin: the background resource from the layout
 * or from setBackgroundResource is resolved again in applySkin.
 */
public abstract class SkinViewGroup extends ViewGroup implements Skinnable {

    public HXUISkinBackgroundHelper mSkinBackgroundHelper;

    public SkinViewGroup(Context context) {
        this(context, null);
    }

    public SkinViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSkinBackgroundHelper = new HXUISkinBackgroundHelper(this);
        mSkinBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // The super constructor may set a background before the helper exists.
        if (mSkinBackgroundHelper != null) {
            mSkinBackgroundHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (mSkinBackgroundHelper != null) {
            mSkinBackgroundHelper.applySkin();
        }
    }
}
