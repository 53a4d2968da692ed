package com.evtanix.lib.hxui.theme.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import unnamed.Skinnable;

/**
 * AutoCompleteTextView whose background follows the current skin: the background resource from the layout
 * or from setBackgroundResource is resolved again in applySkin.
 */
public class SkinCompleteTextView extends AutoCompleteTextView implements Skinnable {

    public HXUISkinBackgroundHelper mSkinBackgroundHelper;

    public SkinCompleteTextView(Context context) {
        this(context, null);
    }

    public SkinCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public SkinCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
