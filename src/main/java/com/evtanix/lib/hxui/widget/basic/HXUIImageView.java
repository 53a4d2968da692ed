/*
 * ImageView whose background and image are each managed by a skin helper. Both helpers read the
 * same attributes at construction. Image and tint resources set later go through
 * HXUISkinImageHelper, and background resources are reported to HXUISkinBackgroundHelper.
 * applySkin refreshes the background first and then the image.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;
import com.evtanix.lib.hxui.theme.skin.HXUISkinImageHelper;

import unnamed.Skinnable;

/**
 * 图片与背景跟随皮肤的 ImageView，图片可按颜色资源着色
 */
public class HXUIImageView extends ImageView implements Skinnable {

    public HXUISkinBackgroundHelper mBackgroundHelper;
    public HXUISkinImageHelper mImageHelper;

    public HXUIImageView(Context context) {
        this(context, null);
    }

    public HXUIImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXUIImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new HXUISkinBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        mImageHelper = new HXUISkinImageHelper(this);
        // Both helpers are created before any call from outside can reach the overrides below.
        mImageHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        // Before the helper is assigned, the call goes straight to ImageView. After that, the
        // helper receives the resource id, so it can load the image again for a new skin.
        if (mImageHelper != null) {
            mImageHelper.setImageResource(resId);
        } else {
            super.setImageResource(resId);
        }
    }

    public void setImageTintResource(int tintResId) {
        // Takes a colour resource id, not a colour value, and requires the constructor to have
        // finished.
        mImageHelper.setImageTintResource(tintResId);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null) {
            // Calls made while the super constructor runs find no helper and only set the
            // background.
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        mBackgroundHelper.applySkin();
        // Background first, then image. Each helper works on its own part of the view.
        mImageHelper.applySkin();
    }
}
