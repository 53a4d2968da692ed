package com.evtanix.app.event.struct;

/**
 * 带技术指标和页面导航信息的股票信息
 */
public class EQTechStockInfo extends EQBasicStockInfo {

    /** -1 表示未指定技术指标 */
    private int mTech = -1;
    private int mPageNaviId;
    private int mControllerId;

    public EQTechStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public EQTechStockInfo(String stockName, String stockCode, String market) {
        super(stockName, stockCode, market);
    }

    public EQTechStockInfo(String stockName, String stockCode, String market, String marketName,
                           String tradeMarket) {
        super(stockName, stockCode, market, marketName, tradeMarket);
    }

    public int getTech() {
        return mTech;
    }

    public void setTech(int tech) {
        mTech = tech;
    }

    /**
     * @param pageNaviId   目标页面导航的id
     * @param controllerId 导航内需要选中的页面id
     */
    public void setPageNavi(int pageNaviId, int controllerId) {
        mPageNaviId = pageNaviId;
        mControllerId = controllerId;
    }

    public int getControllerId() {
        return mControllerId;
    }
}
