/*
 * Item click listener that redeclares the inherited onItemClick(View, int) without change.
 */
package com.evtanix.android.view.swipe;

import android.view.View;

import com.evtanix.android.lgt.FenshiListBaseContent;

public interface OnHXListViewItemClickListener extends FenshiListBaseContent.ItemClickListener {

    @Override
    void onItemClick(View v, int p);
}
