/*
 * Adapts a StaggeredGridLayoutManager. Span count and orientation come from the manager, and span
 * index and size come from each child's layout params.
 */
package com.evtanix.android.view.base.recyclerview.decoration;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridSpanSizeLookupHelper extends BaseItemDecoration.SpanSizeHelper<StaggeredGridLayoutManager> {

    public StaggeredGridSpanSizeLookupHelper(StaggeredGridLayoutManager manager) {
        super(manager);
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
        // Read from the child's LayoutParams, so it is only meaningful after the manager has
        // assigned the child to a span.
        return ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex();
    }

    @Override
    public int getSpanSize(View child) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
        // Staggered grids have no partial widths, so a full-span child covers spanCount spans and
        // any other child covers exactly 1.
        return lp.isFullSpan() ? getSpanCount() : 1;
    }
}
