/*
 * Extends BaseHolder with calls to set a list adapter and an item-click callback.
 */
package com.evtanix.android.component.dialogplus;

import android.widget.BaseAdapter;

import unnamed.BaseHolder;
import unnamed.ItemClickListener;

public interface HolderAdapter extends BaseHolder {
    public void setAdapter(BaseAdapter adapter);

    public void setOnItemClickListener(ItemClickListener listener);
}
