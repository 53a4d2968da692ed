/*
 * RecyclerView view holder that adds one public, mutable parent field; the constructor passes the
 * item view straight to the base class.
 */
package com.evtanix.android.component.listview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表组件的条目 ViewHolder
 */
public class ListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * 创建该条目时所在的列表
     */
    public ViewGroup parent;

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }
}
