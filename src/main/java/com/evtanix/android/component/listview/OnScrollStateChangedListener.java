package com.evtanix.android.component.listview;

/**
 * 列表纵向滚动状态变化的监听，state 取 RecyclerView.SCROLL_STATE_* 的值
 */
public interface OnScrollStateChangedListener {

    void onScrollStateChanged(int state);
}
