/*
 * Keeps an ImageView's source drawable and an optional tint as resource ids, so the image can be
 * rebuilt later. loadFromAttributes, setImageResource and setImageTintResource each update an id
 * and then call applySkin. applySkin loads the drawable through ThemeAttrUtils, or builds a tinted
 * one with DrawableTintUtils when a tint id is set.
 */
package com.evtanix.lib.hxui.theme.skin;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.lib.hxui.R;

import unnamed.DrawableTintUtils;
import unnamed.SkinHelper;
import unnamed.ThemeAttrUtils;

public class HXUISkinImageHelper extends SkinHelper {

    public static final String TAG = "HXUISkinImageHelper";

    public final ImageView mView;
    public int mSrcResId = 0;
    /**
     * A value of 0 means no tint, and applySkin then loads the plain drawable.
     */
    public int mImageTintResId = 0;

    public HXUISkinImageHelper(ImageView view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = null;
        try {
            a = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUISkinImageViewHelper,
                defStyleAttr, 0);
            // android:src is read first, and srcCompat below replaces it when present.
            mSrcResId = a.getResourceId(R.styleable.HXUISkinImageViewHelper_android_src, 0);
            // Only a nonzero checked srcCompat id replaces the android:src id.
            int id2 = checkResourceId(a.getResourceId(R.styleable.HXUISkinImageViewHelper_srcCompat, 0));
            if (id2 != 0) {
                mSrcResId = id2;
            }
        } finally {
            // a stays null if obtainStyledAttributes throws, so the recycle call is guarded.
            if (a != null) {
                a.recycle();
            }
        }

        applySkin();
    }

    public void setImageResource(int resourceId) {
        mSrcResId = resourceId;
        applySkin();
    }

    public void setImageTintResource(int tintId) {
        mImageTintResId = tintId;
        applySkin();
    }

    @Override
    public void applySkin() {
        mSrcResId = checkResourceId(mSrcResId);
        // Without a source id nothing is set, even if a tint id was given.
        if (mSrcResId == 0) {
            return;
        }

        Drawable drawable = null;
        if (mImageTintResId == 0) {
            drawable = ThemeAttrUtils.getDrawable(mView.getContext(), mSrcResId);
        } else {
            ColorStateList list = ThemeAttrUtils.getColorStateList(mView.getContext(), mImageTintResId);
            drawable = DrawableTintUtils.createTintedDrawable(mView.getContext(), mSrcResId, list);
        }
        // A null drawable leaves the current image in place.
        if (drawable != null) {
            mView.setImageDrawable(drawable);
        }
    }
}
