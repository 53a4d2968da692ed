/*
 * RecyclerView whose background is managed by HXUISkinBackgroundHelper. Attributes are read when
 * it is created, and later setBackgroundResource calls are passed on. On applySkin the helper
 * resolves the background again for the current skin.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;

import unnamed.Skinnable;

/**
 * 背景跟随皮肤的 RecyclerView
 */
public class HXUIRecyclerView extends RecyclerView implements Skinnable {

    public HXUISkinBackgroundHelper mBackgroundHelper;

    public HXUIRecyclerView(Context context) {
        this(context, null);
    }

    public HXUIRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new HXUISkinBackgroundHelper(this);
        // The helper must exist before this line, which hands it the XML attributes and default
        // style.
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // Null only while the super constructor is still running. Such calls set the background
        // without telling the helper.
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // The constructor always assigns the helper, so it is used without a check.
        mBackgroundHelper.applySkin();
    }
}
