package com.evtanix.lib.hxui.theme.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Skinnable;
import unnamed.ThemeAttrUtils;

/**
 * TextView whose background follows the current skin: the background resource from the layout
 * or from setBackgroundResource is resolved again in applySkin.
 */
public class SkinTextView extends TextView implements Skinnable {

    public HXUISkinBackgroundHelper mSkinBackgroundHelper;
    /** 跟随皮肤的文字颜色资源，0 表示未设置 */
    public int mTextColorResId = 0;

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

    public void setTextColorResource(int colorResId) {
        mTextColorResId = colorResId;
        applyTextColor();
    }

    private void applyTextColor() {
        if (mTextColorResId != 0) {
            setTextColor(ThemeAttrUtils.getColorRes(getContext(), mTextColorResId));
        }
    }

    @Override
    public void applySkin() {
        if (mSkinBackgroundHelper != null) {
            mSkinBackgroundHelper.applySkin();
        }
        applyTextColor();
    }
}
