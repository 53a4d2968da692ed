package com.evtanix.app.event.struct;

/**
 * 行情列表中的股票信息，额外携带控件id与排序信息
 */
public class EQHQStockInfo extends EQBasicStockInfo {

    private int mCtrlID;
    private int mSortOrder;
    private int mSortId;

    public EQHQStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public EQHQStockInfo(String stockName, String stockCode, String market) {
        super(stockName, stockCode, market);
    }

    public int getCtrlID() {
        return mCtrlID;
    }

    public void setCtrlID(int ctrlID) {
        mCtrlID = ctrlID;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    public int getmSortId() {
        return mSortId;
    }

    public void setmSortId(int sortId) {
        mSortId = sortId;
    }
}
