/*
 * A positional collection of items: getCount gives the size and get reads one item by index.
 */
package com.torsazo.android.common.data;

/**
 * 按位置读取的一组数据项（DataBufferIterator 逐项遍历）
 */
public interface DataBuffer<T> {

    int getCount();

    T get(int position);
}
