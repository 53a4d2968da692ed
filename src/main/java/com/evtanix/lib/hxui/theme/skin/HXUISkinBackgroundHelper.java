/*
 * Keeps a view's background as a resource id so it can be applied again later. The id comes from
 * android:background in loadFromAttributes or from onSetBackgroundResource, and both then call
 * applySkin. applySkin passes the id through checkResourceId and sets a color or a drawable by
 * resource type name. It keeps the view's padding across a drawable change.
 */
package com.evtanix.lib.hxui.theme.skin;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;

import unnamed.SkinHelper;
import unnamed.ThemeAttrUtils;

public class HXUISkinBackgroundHelper extends SkinHelper {

    public static final String RES_TYPE_COLOR = "color";
    public static final String RES_TYPE_DRAWABLE = "drawable";

    public final View mView;
    /**
     * A value of 0 means there is no background to apply, and applySkin returns early.
     */
    public int mBackgroundResId = 0;

    public HXUISkinBackgroundHelper(View v) {
        mView = v;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, R.styleable.HXUISkinBackgroundHelper,
            defStyleAttr, 0);
        try {
            // Without an android:background value the id keeps its previous value, which is 0 for
            // a new helper.
            if (a.hasValue(R.styleable.HXUISkinBackgroundHelper_android_background)) {
                mBackgroundResId = a.getResourceId(R.styleable.HXUISkinBackgroundHelper_android_background,
                    0);
            }
        } finally {
            a.recycle();
        }
        applySkin();
    }

    /**
     * 使用代码设置背景
     */
    public void onSetBackgroundResource(int resid) {
        mBackgroundResId = resid;
        applySkin();
    }

    /**
     * 应用皮肤背景，更换Drawable时保持原来的Padding值。
     */
    @SuppressWarnings("deprecation")
    @Override
    public void applySkin() {
        // The checked id is stored back, so a later applySkin starts from it.
        mBackgroundResId = checkResourceId(mBackgroundResId);
        if (mBackgroundResId == 0) {
            return;
        }

        // The type name picks the branch. Any type other than color or drawable sets nothing.
        String resourceType = mView.getResources().getResourceTypeName(mBackgroundResId);
        if (RES_TYPE_COLOR.equalsIgnoreCase(resourceType)) {
            int color = ThemeAttrUtils.getColor(mView.getContext(), mBackgroundResId);
            mView.setBackgroundColor(color);
        } else if (RES_TYPE_DRAWABLE.equalsIgnoreCase(resourceType)) {
            try {
                // 保留原本的padding，设置背景后恢复
                Rect storePadding = storePadding(mView);
                final Drawable drawable = ThemeAttrUtils.getDrawable(mView.getContext(), mBackgroundResId);
                // A null drawable leaves the current background in place, but the padding is still
                // restored.
                if (drawable != null) {
                    // setBackground exists from API 16. Older versions use the deprecated
                    // setBackgroundDrawable, which is why the deprecation warning is suppressed.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mView.setBackground(drawable);
                    } else {
                        mView.setBackgroundDrawable(drawable);
                    }
                }
                // Setting a background can apply the drawable's own padding, so the stored values
                // are written back.
                restorePadding(mView, storePadding);
            } catch (Exception ex) {
                // Any failure while loading or setting the drawable is printed and swallowed.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the four padding values into a Rect that serves only as a holder.
     */
    private Rect storePadding(View v) {
        Rect p = new Rect();
        p.left = v.getPaddingLeft();
        p.top = v.getPaddingTop();
        p.right = v.getPaddingRight();
        p.bottom = v.getPaddingBottom();
        return p;
    }

    private void restorePadding(View v, Rect p) {
        v.setPadding(p.left, p.top, p.right, p.bottom);
    }
}
