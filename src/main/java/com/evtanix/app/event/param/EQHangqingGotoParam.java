/*
 * Adds a sort type to the int value passed on to EQGotoParam; the sort type stays 0 until
 * setSortType is called.
 */
package com.evtanix.app.event.param;

/**
 * 行情列表跳转参数，额外携带排序方式
 */
public class EQHangqingGotoParam extends EQGotoParam {

    private int mSortType;

    public EQHangqingGotoParam(int valueType, int value) {
        super(valueType, value);
    }

    public int getSortType() {
        return mSortType;
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }
}
