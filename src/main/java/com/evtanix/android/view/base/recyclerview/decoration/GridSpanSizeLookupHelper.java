/*
 * Adapts a GridLayoutManager. Span count and orientation are read live from the manager, while
 * span index and size come from its SpanSizeLookup, keyed by the child's layout position.
 */
package com.evtanix.android.view.base.recyclerview.decoration;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridSpanSizeLookupHelper extends BaseItemDecoration.SpanSizeHelper<GridLayoutManager> {

    public GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public GridSpanSizeLookupHelper(GridLayoutManager manager) {
        super(manager);
        spanSizeLookup = manager.getSpanSizeLookup();
        // Caching lets repeated getSpanIndex calls during draw and offset passes reuse computed
        // indexes. The lookup is captured once, so a lookup set on the manager later is not used
        // here.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
    }

    @Override
    public int getOrientation() {
        return layoutManager.getOrientation();
    }

    @Override
    public int getSpanCount() {
        return layoutManager.getSpanCount();
    }

    @Override
    public int getSpanIndex(View child) {
        return spanSizeLookup.getSpanIndex(getPosition(child), getSpanCount());
    }

    @Override
    public int getSpanSize(View child) {
        return spanSizeLookup.getSpanSize(getPosition(child));
    }
}
