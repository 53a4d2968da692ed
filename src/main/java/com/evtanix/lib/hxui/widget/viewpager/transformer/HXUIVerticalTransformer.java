/*
 * Turns ViewPager paging vertical by cancelling each page's horizontal slide and shifting it one
 * page height per position step; the last Y shift is kept for getPosition.
 */
package com.evtanix.lib.hxui.widget.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 从上而下的垂直翻页
 */

public class HXUIVerticalTransformer implements ViewPager.PageTransformer {
    public float yPosition;

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);

    }

    public float getPosition() {
        return yPosition;
    }
}
