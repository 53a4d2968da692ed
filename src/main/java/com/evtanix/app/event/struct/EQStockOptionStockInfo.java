package com.evtanix.app.event.struct;

/**
 * 个股期权合约信息
 */
public class EQStockOptionStockInfo extends EQBasicStockInfo {

    /** 行权方式 */
    private String mXqType;
    /** 行权日期 */
    private String mXqDate;
    private boolean mHasUsed;

    public EQStockOptionStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public EQStockOptionStockInfo(String stockName, String stockCode, String price) {
        super(stockName, stockCode);
        this.mPrice = price;
    }

    public String getXqType() {
        return mXqType;
    }

    public void setXqType(String xqType) {
        mXqType = xqType;
    }

    public void setXqDate(String xqDate) {
        mXqDate = xqDate;
    }

    public boolean isHasUsed() {
        return mHasUsed;
    }

    public void setHasUsed(boolean hasUsed) {
        mHasUsed = hasUsed;
    }
}
