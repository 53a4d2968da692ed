/*
 * ConstraintLayout whose background is handled by HXUISkinBackgroundHelper. The helper reads the
 * layout attributes at construction and is told about every later setBackgroundResource call.
 * applySkin then lets the helper refresh the background for the current skin.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;

import unnamed.Skinnable;

/**
 * 背景跟随皮肤的 ConstraintLayout
 */
public class HXUIConstraintLayout extends ConstraintLayout implements Skinnable {

    public HXUISkinBackgroundHelper mBackgroundHelper;

    public HXUIConstraintLayout(Context context) {
        this(context, null);
    }

    public HXUIConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXUIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new HXUISkinBackgroundHelper(this);
        // defStyleAttr 0 means the helper resolves attributes without a default style attribute.
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The field is still null while the super constructor runs. A call made then only sets the
        // background and is not recorded.
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // No null check here, because the constructor always assigns the helper before any skin
        // change can reach this view.
        mBackgroundHelper.applySkin();
    }
}
