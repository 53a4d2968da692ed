/*
 * Serves a fixed array of prebuilt ImageViews to a ViewPager, one view per position.
 * instantiateItem adds the view for a position to the container and returns that view as the page
 * key. isViewFromObject matches by identity, and destroyItem removes the same view, so views are
 * reused rather than recreated.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 自定义图片的适配器
 */
public class ImageViewPagerAdapter extends PagerAdapter {

    /**
     * 上下文
     */
    public Context context;
    /**
     * 数量
     */
    public int size;
    /**
     * Its length sets the page count reported by getCount.
     */
    public ImageView[] imageViews;

    public ImageViewPagerAdapter(Context context, ImageView[] imageViews) {
        this.context = context;
        this.imageViews = imageViews;
        this.size = imageViews.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(imageViews[position]);
    }

    @Override
    public int getCount() {
        return imageViews.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 将对应position图片加入容器中
        container.addView(imageViews[position], 0);
        return imageViews[position];
    }

}
