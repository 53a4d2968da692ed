package com.evtanix.app.event.struct;

/**
 * 港股通股票信息，记录交易通道（1 沪港通，2 深港通）
 */
public class EQGGTStockInfo extends EQBasicStockInfo {

    private int mTradeChannel;

    public EQGGTStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public void setTradeChannel(int tradeChannel) {
        mTradeChannel = tradeChannel;
    }
}
