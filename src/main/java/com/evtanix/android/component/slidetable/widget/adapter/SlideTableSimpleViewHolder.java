/*
 * Wraps the row or empty view inflated by SlideTableSimpleAdapter and adds no state of its own.
 */
package com.evtanix.android.component.slidetable.widget.adapter;

import android.view.View;

import com.evtanix.android.component.listview.ListItemViewHolder;

import unnamed.NonNull2;

public class SlideTableSimpleViewHolder extends ListItemViewHolder {
    public SlideTableSimpleViewHolder(@NonNull2 View itemView) {
        super(itemView);
    }
}
