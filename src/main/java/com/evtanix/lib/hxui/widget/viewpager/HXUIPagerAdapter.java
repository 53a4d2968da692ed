/*
 * Base pager adapter that splits page creation into two hooks. instantiateItem calls hydrate to
 * build the item, then populate to fill it for that position, and returns the hydrated object as
 * the page key. destroyItem hands removal to destroy.
 */
package com.evtanix.lib.hxui.widget.viewpager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HXUIPagerAdapter extends PagerAdapter {

    public SparseArray<Object> mScrapItems = new SparseArray<>();

    public abstract Object hydrate(ViewGroup container, int position);

    public abstract void destroy(ViewGroup container, int position, Object object);

    public abstract void populate(ViewGroup container, Object item, int position);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroy(container, position, object);
    }

    /**
     * Because this is final, every page goes through hydrate and then populate.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object item = hydrate(container, position);
        populate(container, item, position);
        return item;
    }
}
