/*
 * Single-method interface, so callers can implement it with a lambda.
 */
package com.evtanix.android.component.listview;

/**
 * 列表上一次没有形成滑动的点击，x、y 为相对列表的坐标
 */
public interface OnSlidingRecyclerViewClickListener {

    void onSlidingRecyclerViewClick(float x, float y);
}
