/*
 * Wraps the DataHolder delivered with a data-change callback. It only carries the holder and
 * offers no access to individual events.
 */
package com.torsazo.android.wearable;

/**
 * 一次数据变化回调所带的数据事件集合（WearableListenerService.onDataChanged 的参数）。
 * 接收方只记录回调本身，不读取其中的事件。
 */
public class DataEventBuffer {

    /** 本次变化的数据（应答状态） */
    public final com.torsazo.android.wearable.internal.DataHolder holder;

    public DataEventBuffer(com.torsazo.android.wearable.internal.DataHolder holder) {
        this.holder = holder;
    }
}
