/*
 * Treats a linear list as one span: span count 1, index 0, size 1. In ColorDividerItemDecoration
 * this gives 0 left and right offsets, and only the last item gets no bottom gap.
 */
package com.evtanix.android.view.base.recyclerview.decoration;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearSpanSizeLookupHelper extends BaseItemDecoration.SpanSizeHelper<LinearLayoutManager> {


    public LinearSpanSizeLookupHelper(LinearLayoutManager manager) {
        super(manager);
    }

    @Override
    public int getOrientation() {
        return layoutManager.getOrientation();
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getSpanIndex(View child) {
        return 0;
    }

    @Override
    public int getSpanSize(View child) {
        return getSpanCount();
    }
}
