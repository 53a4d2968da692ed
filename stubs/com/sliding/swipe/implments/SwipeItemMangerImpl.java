// Stand-in for the swipe layout library's SwipeItemMangerImpl (com.sliding.swipe, served by no registry): keeps
// which rows of an adapter are open; in Single mode opening one row closes the others.
package com.sliding.swipe.implments;

import android.view.View;

import com.sliding.swipe.SwipeLayout;
import com.sliding.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.SwipeLayoutHost;
import unnamed.SwipeLayoutManager;

public class SwipeItemMangerImpl implements SwipeLayoutManager {

    private final SwipeLayoutHost mAdapter;

    private Attributes.Mode mMode = Attributes.Mode.Single;

    private final Set<Integer> mOpenPositions = new HashSet<Integer>();

    private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    public SwipeItemMangerImpl(SwipeLayoutHost adapter) {
        mAdapter = adapter;
    }

    /** Ties the swipe layout of a row view to {@code position}, opening or closing it as recorded. */
    public void bind(View view, int position) {
        int resId = mAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
        if (swipeLayout == null) {
            return;
        }
        Object tag = swipeLayout.getTag(resId);
        RowListener listener;
        if (tag instanceof RowListener) {
            listener = (RowListener) tag;
        } else {
            listener = new RowListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
        }
        listener.position = position;
        mShownLayouts.add(swipeLayout);
        if (isOpen(position)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
        mShownLayouts.clear();
        notifyChanged();
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        notifyChanged();
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        notifyChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : mShownLayouts) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout shown : mShownLayouts) {
            shown.close();
        }
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<SwipeLayout>();
        for (SwipeLayout shown : mShownLayouts) {
            if (shown.isOpen()) {
                open.add(shown);
            }
        }
        return open;
    }

    private void notifyChanged() {
        mAdapter.notifyDatasetChanged();
    }

    private class RowListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(position);
        }
    }
}
