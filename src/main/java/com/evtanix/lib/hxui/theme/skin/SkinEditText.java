package com.evtanix.lib.hxui.theme.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.Skinnable;

/**
 * EditText whose background follows the current skin: the background resource from the layout
 * or from setBackgroundResource is resolved again in applySkin.
 */
public class SkinEditText extends EditText implements Skinnable {

    public HXUISkinBackgroundHelper mSkinBackgroundHelper;

    public SkinEditText(Context context) {
        this(context, null);
    }

    public SkinEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SkinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
