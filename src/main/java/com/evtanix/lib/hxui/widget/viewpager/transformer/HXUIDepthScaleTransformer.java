/*
 * Gives ViewPager pages a depth effect: off centre, a page shrinks toward half size, turns about
 * its vertical axis by up to 30 degrees and slides 19% of its width per unit of offset back toward
 * the middle. Pages at or left of centre turn one way, pages up to one step right turn the other,
 * and pages farther right are left unchanged.
 */
package com.evtanix.lib.hxui.widget.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HXUIDepthScaleTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_ROTATION = 30.0f;


    @Override
    public void transformPage(View view, float position) {
        // At position -0.5 the scale is 0.5 + 0.5 * 0.5 = 0.75 and the rotation is 15 degrees.
        float newscale = MIN_SCALE + (1-MIN_SCALE)*(1 - Math.abs(position));
        float rotation = MAX_ROTATION*Math.abs(position);
        if (position <= 0f) {
//            立足点在中心
            view.setTranslationX(view.getWidth() * -position*0.19f);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setScaleX(newscale);
            view.setScaleY(newscale);
            view.setRotationY(rotation);

        } else if (position <= 1f) {
            view.setTranslationX(view.getWidth() * -position*0.19f);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setScaleX(newscale);
            view.setScaleY(newscale);
            view.setRotationY(-rotation);

        }
    }
}
