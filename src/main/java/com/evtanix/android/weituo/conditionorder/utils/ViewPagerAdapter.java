/*
 * Backs a ViewPager with pages held in a SparseArray keyed by frame id, where a page position is
 * the array index in ascending key order. Each page object is the View itself, so isViewFromObject
 * compares identity, instantiateItem adds that view to the container and destroyItem removes it
 * again. addData and clear change the array and then call notifyDataSetChanged so the pager asks
 * for the count and pages again.
 */
package com.evtanix.android.weituo.conditionorder.utils;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * 子页面衔接viewpage容器
     */
    public SparseArray<View> mConditionOrderPagerList;

    public ViewPagerAdapter(SparseArray<View> stockFrames) {
        mConditionOrderPagerList = stockFrames;
    }

    private boolean isPagerListNull() {
        return mConditionOrderPagerList == null;
    }

    public View getViewByFrameId(int frameId) {
        return mConditionOrderPagerList.get(frameId);
    }

    public View getView(int position) {
        // Position indexes keys in ascending order, e.g. with frame ids 7 and 3 added, position 0
        // returns the view stored under key 3.
        return mConditionOrderPagerList.valueAt(position);
    }

    public int getFrameId(int position) {
        return mConditionOrderPagerList.keyAt(position);
    }

    @Override
    /**
     * @return 当前view的数量
     */
    public int getCount() {
        return isPagerListNull() ? 0 : mConditionOrderPagerList.size();
    }

    @Override
    /**
     * @return 判断page是否是object来的，是就是有效view，不是就不是。
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    /**
     * 从viewpage容器中删除index的view
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that was instantiated, even if the list changed since instantiation.
        container.removeView((View) object);
    }

    @Override
    /**
     * 根据index实例化view，放到viewpage容器中，并且返回实例化的view
     */
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mConditionOrderPagerList.valueAt(position));
        return mConditionOrderPagerList.valueAt(position);
    }

    public void addData(int key, View view) {
        if (mConditionOrderPagerList == null) {
            mConditionOrderPagerList = new SparseArray<View>();
        }
        // Putting an existing key replaces that page's view instead of adding a page.
        mConditionOrderPagerList.put(key, view);
        notifyDataSetChanged();
    }

    public void clear() {
        mConditionOrderPagerList.clear();
        notifyDataSetChanged();
    }
}
