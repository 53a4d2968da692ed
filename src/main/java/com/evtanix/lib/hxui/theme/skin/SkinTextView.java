package com.evtanix.lib.hxui.theme.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Skinnable;

/**
 * TextView whose background follows the current skin: the background resource from the layout
 * or from setBackgroundResource is resolved again in applySkin.
 */
public class SkinTextView extends TextView implements Skinnable {

    public HXUISkinBackgroundHelper mSkinBackgroundHelper;

    public SkinTextView(Context context) {
        this(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
