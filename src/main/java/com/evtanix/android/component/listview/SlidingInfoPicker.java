package com.evtanix.android.component.listview;

import unnamed.ScrollContainer;

/**
 * 能提供列表横向滑动信息的容器：ListAdapter 绑定新条目时从这里读取已滑动的距离，
 * 让新条目与已有条目对齐。
 */
public interface SlidingInfoPicker extends ScrollContainer {
}
