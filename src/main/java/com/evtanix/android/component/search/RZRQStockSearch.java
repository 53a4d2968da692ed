/*
 * Search dialog variant whose layout adjustment first calls adjustInputText on the search layout,
 * then runs the inherited adjustment.
 */
package com.evtanix.android.component.search;

import android.content.Context;

/**
 * 两融特判
 *
 *
 */
public class RZRQStockSearch extends WTStockSearch {


    public RZRQStockSearch(Context context, int defaultDataType) {
        super(context, defaultDataType);
    }

    @Override
    public void adjustLayout() {
        mSearchLayout.adjustInputText();
        super.adjustLayout();
    }
}
