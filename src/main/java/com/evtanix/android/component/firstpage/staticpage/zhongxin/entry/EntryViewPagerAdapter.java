/*
 * Gives a ViewPager a fixed list of views that are already built: each page's key object is the
 * view itself, which is added to the container when the page is shown and removed when it is
 * destroyed.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.entry;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * viewPager适配器
 */
public class EntryViewPagerAdapter extends PagerAdapter
{
    public List<View> viewLists;

    public EntryViewPagerAdapter(List<View> viewLists)
    {
        this.viewLists = viewLists;
    }

    // 将当前视图移除
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(viewLists.get(position));
    }

    // 获取数量
    @Override
    public int getCount()
    {
        return viewLists != null ? viewLists.size() : 0;
    }

    // 初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {

        container.addView(viewLists.get(position));

        // The view itself is returned as the page key, which lets isViewFromObject match the page
        // by identity.
        return viewLists.get(position);
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
