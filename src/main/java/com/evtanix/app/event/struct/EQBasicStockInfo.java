package com.evtanix.app.event.struct;

import android.text.TextUtils;

import java.util.HashMap;

import unnamed.StockInfo;
import unnamed.StockListItem;

/**
 * 股票的基本信息：名称、代码、市场，以及跳转到委托页面时携带的价格与数量
 */
public class EQBasicStockInfo implements Cloneable, StockInfo {

    public String mStockName;
    public String mStockCode;
    public String mMarket;
    public String mMarketName;
    public String mTradeMarket;
    public String mStockPingY;
    public int mMarketType;
    public String mStockType;

    /** 委托价格 */
    public String mPrice;
    /** 委托数量 */
    public int mWTOrderNum;
    public String mWTOrderNumString;
    public String mWtAmount;
    /** 负债数量 */
    public String mFzAmount;
    /** 可买/可卖数量，同一股票的后续行情沿用 */
    public String availableVolume;

    public String mHtbh;
    public String mJJSffs;

    public HashMap<String, String> mMoreParams;

    public EQBasicStockInfo() {
    }

    public EQBasicStockInfo(String stockName, String stockCode) {
        this.mStockName = stockName;
        this.mStockCode = stockCode;
    }

    public EQBasicStockInfo(String stockName, String stockCode, String market) {
        this(stockName, stockCode);
        this.mMarket = market;
    }

    public EQBasicStockInfo(String stockName, String stockCode, int marketType) {
        this(stockName, stockCode);
        this.mMarketType = marketType;
    }

    public EQBasicStockInfo(String stockName, String stockCode, String market, String marketName,
                            String tradeMarket) {
        this(stockName, stockCode, market);
        this.mMarketName = marketName;
        this.mTradeMarket = tradeMarket;
    }

    public EQBasicStockInfo(String stockName, String stockCode, String market, String stockType) {
        this(stockName, stockCode, market);
        this.mStockType = stockType;
    }

    public EQBasicStockInfo(EQBasicStockInfo info) {
        if (info != null) {
            copyFrom(info);
        }
    }

    protected void copyFrom(EQBasicStockInfo info) {
        this.mStockName = info.mStockName;
        this.mStockCode = info.mStockCode;
        this.mMarket = info.mMarket;
        this.mMarketName = info.mMarketName;
        this.mTradeMarket = info.mTradeMarket;
        this.mStockPingY = info.mStockPingY;
        this.mMarketType = info.mMarketType;
        this.mStockType = info.mStockType;
        this.mPrice = info.mPrice;
        this.mWTOrderNum = info.mWTOrderNum;
        this.mWTOrderNumString = info.mWTOrderNumString;
        this.mWtAmount = info.mWtAmount;
        this.mFzAmount = info.mFzAmount;
        this.mHtbh = info.mHtbh;
        this.mJJSffs = info.mJJSffs;
        this.mMoreParams = info.mMoreParams == null ? null : new HashMap<>(info.mMoreParams);
    }

    public boolean isStockCodeValiable() {
        return !TextUtils.isEmpty(mStockCode);
    }

    public boolean isStockNameValiable() {
        return !TextUtils.isEmpty(mStockName);
    }

    public boolean isMarketIdValiable() {
        return !TextUtils.isEmpty(mMarket) && TextUtils.isDigitsOnly(mMarket);
    }

    /**
     * 代码与市场都相同时视为同一只股票
     */
    public boolean isSameStockInfo(EQBasicStockInfo info) {
        if (info == null) {
            return false;
        }
        return TextUtils.equals(mStockCode, info.mStockCode) && TextUtils.equals(mMarket, info.mMarket);
    }

    /**
     * 是否携带了需要填入委托界面的价格和数量
     */
    public boolean isNeedFillPriceAndOrderNum() {
        return !TextUtils.isEmpty(mPrice) && mWTOrderNum > 0;
    }

    public void clearPriceAndOrderNumData() {
        mPrice = null;
        mWTOrderNum = 0;
        mWTOrderNumString = null;
    }

    public void clearStockInfo() {
        mStockName = null;
        mStockCode = null;
        mMarket = null;
        mMarketName = null;
        mTradeMarket = null;
        mStockPingY = null;
        mMarketType = 0;
        mStockType = null;
        clearPriceAndOrderNumData();
        mWtAmount = null;
        mFzAmount = null;
        mHtbh = null;
        mJJSffs = null;
        mMoreParams = null;
    }

    /**
     * 按委托表格的数据id赋值
     */
    public void setValue(int id, String value) {
        switch (id) {
            case 2102:
                mStockCode = value;
                break;
            case 2103:
                mStockName = value;
                break;
            case 2167:
                mMarket = value;
                break;
            case 2108:
                mMarketName = value;
                break;
            default:
                break;
        }
    }

    public HashMap<String, String> getMoreParams() {
        return mMoreParams;
    }

    public void setMoreParams(HashMap<String, String> moreParams) {
        this.mMoreParams = moreParams;
    }

    public String getMoreParamValue(String key, String defaultValue) {
        if (mMoreParams == null || !mMoreParams.containsKey(key)) {
            return defaultValue;
        }
        return mMoreParams.get(key);
    }

    public String getStockCode() {
        return mStockCode;
    }

    public String getCode() {
        return mStockCode;
    }

    public void setCode(String code) {
        this.mStockCode = code;
    }

    public String getName() {
        return mStockName;
    }

    public void setName(String name) {
        this.mStockName = name;
    }

    public String getMarketCode() {
        return mMarket;
    }

    public void setMarketCode(String marketCode) {
        this.mMarket = marketCode;
    }

    public String getHtbh() {
        return mHtbh;
    }

    public void setHtbh(String htbh) {
        this.mHtbh = htbh;
    }

    public String getmJJSffs() {
        return mJJSffs;
    }

    public void setmJJSffs(String jjSffs) {
        this.mJJSffs = jjSffs;
    }

    public EQBasicStockInfo cloneStockInfo() {
        return new EQBasicStockInfo(this);
    }

    @Override
    public Object clone() {
        EQBasicStockInfo info;
        try {
            info = (EQBasicStockInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // 本类实现了 Cloneable，不会发生
            throw new AssertionError(e);
        }
        if (mMoreParams != null) {
            info.mMoreParams = new HashMap<>(mMoreParams);
        }
        return info;
    }

    /**
     * 转换成数据库中保存的股票条目
     */
    public static StockListItem converter(EQBasicStockInfo info) {
        if (info == null) {
            return null;
        }
        int market = 0;
        if (info.isMarketIdValiable()) {
            try {
                market = Integer.parseInt(info.mMarket);
            } catch (NumberFormatException e) {
                market = 0;
            }
        }
        StockListItem item = new StockListItem(info.mStockCode, market);
        item.stockName = info.mStockName;
        return item;
    }

    /**
     * 由数据库中保存的股票条目得到股票信息
     */
    public static EQBasicStockInfo converter(StockListItem item) {
        if (item == null) {
            return null;
        }
        return new EQBasicStockInfo(item.stockName, item.stockCode, String.valueOf(item.marketId));
    }
}
