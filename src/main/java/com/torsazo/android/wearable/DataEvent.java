/*
 * One change notification: a type constant paired with the affected data item.
 */
package com.torsazo.android.wearable;

import unnamed.UriDataHolder;

/**
 * 一次数据变化：变化的类型(1 改变，2 删除)与相应的数据项
 */
public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    UriDataHolder getDataItem();
}
