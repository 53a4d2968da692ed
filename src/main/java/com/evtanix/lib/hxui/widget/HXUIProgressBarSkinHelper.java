/*
 * Applies theme colors to an HXUIProgressBar. fitSkinPattern reads progress, background and text
 * color resource ids from the view's styled attributes into the three fields, then calls
 * applySkin. applySkin resolves each id through ThemeAttrUtils against the view's context and sets
 * it on the view.
 */
package com.evtanix.lib.hxui.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.theme.skin.HXUISkinCustomViewAdapter;

import unnamed.ThemeAttrUtils;

public class HXUIProgressBarSkinHelper implements HXUISkinCustomViewAdapter {

    public HXUIProgressBar mView;
    public int mProgressColorId;
    public int mBackgroundColorId;
    public int mTextColorId;


    public HXUIProgressBarSkinHelper(HXUIProgressBar view) {
        mView = view;
    }

    @Override
    public void applySkin() {
        // An id of 0 means the attribute was not set, so that color is left as it is.
        if (mProgressColorId != 0) {
            mView.setProgressColor(ThemeAttrUtils.getColor(mView.getContext(), mProgressColorId));
        }
        if (mBackgroundColorId != 0) {
            mView.setBackgroundColor(ThemeAttrUtils.getColor(mView.getContext(), mBackgroundColorId));
        }
        if (mTextColorId != 0) {
            mView.setTextColor(ThemeAttrUtils.getColor(mView.getContext(), mTextColorId));
        }
        // Forces a redraw so the new colors appear.
        mView.invalidate();
    }

    @Override
    public void fitSkinPattern(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUIProgressBar, defStyleAttr, 0);
        try {
            mProgressColorId = array.getResourceId(R.styleable.HXUIProgressBar_hxui_progress_color, 0);
            mBackgroundColorId = array.getResourceId(R.styleable.HXUIProgressBar_hxui_background_color, 0);
            mTextColorId = array.getResourceId(R.styleable.HXUIProgressBar_android_textColor, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            array.recycle();
        }
        applySkin();
    }
}
