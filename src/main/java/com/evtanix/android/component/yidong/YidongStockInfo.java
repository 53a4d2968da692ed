/*
 * Holds one entry of a rise/fall ranking: the base stock identity plus the ZDF value text, its
 * display colour, the rank and a flag string. Each constructor fills only what it takes, so the
 * five-argument one leaves mRiseIndex at 0 and mStockFlag null, and cloneStockInfo builds a new
 * object by copying both base and own fields.
 */
package com.evtanix.android.component.yidong;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 
 * 当前类用于存储涨跌幅排行数据 使用前注意数据初始化
 */
public class YidongStockInfo extends EQBasicStockInfo {

    public String mZDFValue;// 涨跌幅值 涨跌数值
    public int mZDFColor;// 涨跌幅值 字体颜色
    public int mRiseIndex;// 涨速排行  股票排名
    public String mStockFlag; //股票标签

    public YidongStockInfo() {
        super();
    }

    /**
     * 使用前，数据初始化
     */
    public YidongStockInfo(String stockName, String stockCode, String market, String flag, String zdfValue, int zdfColor,
                           int riseIndex) {
        super(stockName, stockCode, market);
        this.mZDFValue = zdfValue;
        this.mZDFColor = zdfColor;
        this.mRiseIndex = riseIndex;
        this.mStockFlag = flag;
    }

    /**
     * 使用前，数据初始化
     */
    public YidongStockInfo(String stockName, String stockCode, String market, String zdfValue, int zdfColor) {
        super(stockName, stockCode, market);
        this.mZDFValue = zdfValue;
        this.mZDFColor = zdfColor;
    }

    @Override
    public YidongStockInfo cloneStockInfo() {
        // Copies field by field into a fresh instance; the String fields point at the same
        // immutable objects.
        YidongStockInfo info = new YidongStockInfo();
        info.mStockName = this.mStockName;
        info.mStockCode = this.mStockCode;
        info.mPrice = this.mPrice;
        info.mMarket = this.mMarket;
        info.mMarketType = this.mMarketType;
        info.mZDFValue = this.mZDFValue;
        info.mZDFColor = this.mZDFColor;
        info.mRiseIndex = this.mRiseIndex;
        info.mStockFlag = this.mStockFlag;
        return info;
    }
}
