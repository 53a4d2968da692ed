package com.torsazo.android.wearable;

/**
 * 一次数据变化回调所带的数据事件集合（WearableListenerService.onDataChanged 的参数）。
 * 接收方只记录回调本身，不读取其中的事件。
 */
public class DataEventBuffer {
}
