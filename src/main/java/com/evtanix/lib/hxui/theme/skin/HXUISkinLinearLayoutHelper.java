/*
 * Remembers a LinearLayout's android:divider resource id and sets the divider drawable from it
 * through ThemeAttrUtils. This happens right after reading attributes and on each later applySkin
 * call.
 */
package com.evtanix.lib.hxui.theme.skin;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.lib.hxui.R;

import unnamed.SkinHelper;
import unnamed.ThemeAttrUtils;

public class HXUISkinLinearLayoutHelper extends SkinHelper {

    public LinearLayout mView;
    public int mDividerId;

    public HXUISkinLinearLayoutHelper(LinearLayout view) {
        mView = view;
    }

    @Override
    public void applySkin() {
        // An id of 0, which is the default when no divider attribute was read, leaves the current
        // divider untouched.
        if (mDividerId != 0) {
            mView.setDividerDrawable(ThemeAttrUtils.getDrawable(mView.getContext(), mDividerId));
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUISkinLinearLayoutHelper,
            defStyleAttr, 0);
        try {
            // The hasValue check keeps an earlier id when the attribute is absent.
            if (a.hasValue(R.styleable.HXUISkinLinearLayoutHelper_android_divider)) {
                mDividerId = a.getResourceId(R.styleable.HXUISkinLinearLayoutHelper_android_divider,
                    0);
            }
        } finally {
            a.recycle();
        }

        applySkin();
    }

}
