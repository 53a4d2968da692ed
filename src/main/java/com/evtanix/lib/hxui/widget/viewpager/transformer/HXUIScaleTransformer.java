/*
 * Shrinks ViewPager pages linearly from full size at the centre to 75% at one page's offset; pages
 * more than one page to the right keep their last scale.
 */
package com.evtanix.lib.hxui.widget.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 缩放效果
 */

public class HXUIScaleTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {

        float width = view.getWidth();
        // At position 0.4 the scale is 0.75 + 0.25 * 0.6 = 0.9.
        float newscale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

        if(position < 0){
            view.setScaleX(newscale);
            view.setScaleY(newscale);
        }else if(position == 0){
            view.setScaleX(1);
            view.setScaleY(1);
        }else if(position <= 1){
            view.setScaleX(newscale);
            view.setScaleY(newscale);
        }
    }
}
