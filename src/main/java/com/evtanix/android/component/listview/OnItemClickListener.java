package com.evtanix.android.component.listview;

/**
 * ListAdapter 数据条目的点击监听，position 为数据位置（不含 header）
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
