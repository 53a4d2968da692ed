/*
 * Tracks a ListView's android:divider resource id, so the divider is resolved again through
 * ThemeAttrUtils each time applySkin runs. The first run is at the end of loadFromAttributes.
 */
package com.evtanix.lib.hxui.theme.skin;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.lib.hxui.R;

import unnamed.SkinHelper;
import unnamed.ThemeAttrUtils;

public class HXUISkinListViewHelper extends SkinHelper {

    public ListView mView;
    public int mDividerId;

    public HXUISkinListViewHelper(ListView view) {
        mView = view;
    }

    @Override
    public void applySkin() {
        // With an id of 0, meaning no divider attribute was found, the ListView keeps whatever
        // divider it already has.
        if (mDividerId != 0) {
            mView.setDivider(ThemeAttrUtils.getDrawable(mView.getContext(), mDividerId));
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUISkinListViewHelper,
            defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.HXUISkinListViewHelper_android_divider)) {
                mDividerId = a.getResourceId(R.styleable.HXUISkinListViewHelper_android_divider, 0);
            }
        } finally {
            a.recycle();
        }

        // The TypedArray is already recycled here, and applySkin needs only the stored id.
        applySkin();
    }

}
