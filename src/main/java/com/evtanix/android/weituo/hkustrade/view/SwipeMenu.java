/*
 * Holds the ordered menu items for one swipeable list row, plus the row's view type so that item
 * creation can differ per type. Items are added and removed on the same list that getMenuItems
 * returns.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    public Context mContext;
    public List<SwipeMenuItem> mItems;

    public int mViewType;
    
    public SwipeMenu(Context context) {
        this.mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return mContext;
    }

    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return mItems.get(index);
    }
}
