/*
 * Wraps a plain ListAdapter so each row of a SwipeMenuListView carries a swipe menu. Data, ids,
 * view types and observers pass straight to the wrapped adapter. getView wraps the wrapped
 * adapter's row view in a SwipeMenuLayout, together with a SwipeMenuView built from a SwipeMenu
 * that createMenu fills. Clicks on menu items come back through onItemClick and are forwarded with
 * the row position to the listener set by setOnMenuItemClickListener.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuAdapter<T> implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

    public ListAdapter mAdapter;
    public Context mContext;
    public SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        mAdapter = adapter;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = null;
        // New row: parent is cast to SwipeMenuListView, so this adapter only works inside one. The
        // menu is built once here and stays with the layout.
        if (convertView == null) {
            View contentView = mAdapter.getView(position, convertView, parent);
            SwipeMenu menu = new SwipeMenu(mContext);
            menu.setViewType(mAdapter.getItemViewType(position));
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu,
                (SwipeMenuListView) parent, contentView);
            menuView.setOnSwipeItemClickListener(this);
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            layout = new SwipeMenuLayout(contentView, menuView,
                listView.getCloseInterpolator(), listView.getOpenInterpolator());
            layout.setPosition(position);
        } else {
            // Recycled row: its menu is closed so a row left open does not appear open at a new
            // position. The wrapped adapter then rebinds into the existing content view; its
            // return value is not used, so that adapter must fill the view it is given.
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            layout.setPosition(position);
            mAdapter.getView(position, layout.getContentView(), parent);
        }
        return layout;
    }

    /**
     * Hook for subclasses to add items; without an override every menu stays empty. The menu's
     * view type is already set when this is called.
     */
    public void createMenu(SwipeMenu menu) {
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    public void setOnMenuItemClickListener(
        SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu,
                index);
        }
    }
}
