/*
 * Extends the basic stock info with profit-and-loss figures. All amounts are kept as strings,
 * while holding days is an int and the bad-data mark is a boolean.
 */
package com.evtanix.android.weituo.ykfx;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 盈亏分析中的一只股票：浮动盈亏、成本、持仓、清仓信息等
 */
public class YKStockInfo extends EQBasicStockInfo {

    /** 浮动盈亏 */
    public String mFuDongYingKui;
    /** 浮动盈亏比例 */
    public String mFuDongYingKuiBi;
    /** 现价 */
    public String mXianJia;
    /** 成本价 */
    public String mChengBenJia;
    /** 持仓 */
    public String mChiCang;
    /** 市值 */
    public String mShiZhi;
    /** 可用 */
    public String mKeYong;
    /** 是否需要刷新行情 */
    public String mRefreshHQ;
    /** 清仓日期 */
    public String mQingCangRiQi;
    /** 持股天数 */
    public int mChiGuTianShu;
    /** 是否为异常数据 */
    public boolean mHasBadData;

    /**
     * Only name and code are set; every added field starts as null, 0 or false.
     */
    public YKStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }
}
