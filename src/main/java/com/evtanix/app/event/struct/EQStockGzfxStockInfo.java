package com.evtanix.app.event.struct;

/**
 * 股转发行的股票信息，记录来源页面id
 */
public class EQStockGzfxStockInfo extends EQBasicStockInfo {

    private int mFrameId;

    public EQStockGzfxStockInfo(String stockName, String stockCode, String market) {
        super(stockName, stockCode, market);
    }

    public int getFrameId() {
        return mFrameId;
    }

    public void setFrameId(int frameId) {
        mFrameId = frameId;
    }
}
