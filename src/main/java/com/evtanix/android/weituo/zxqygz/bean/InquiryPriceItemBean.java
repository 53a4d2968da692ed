/*
 * Plain data holder for one row of the one-click inquiry or subscription list.
 * ZxqygzNewStockDialog fills only beanType, stockName and stockCode, with beanType holding the
 * frame id. Every other field keeps its default of null, 0 or false unless something sets it.
 */
package com.evtanix.android.weituo.zxqygz.bean;

import com.evtanix.lib.text.DecimalFormat;

/**
 * 一键询价/申购列表中的一只股票：服务器给出的价格、数量范围，用户输入的价格、数量，以及界面状态
 */
public class InquiryPriceItemBean {

    /** 页面类型（页面id） */
    public int beanType;
    public String detailPageTitle;

    public String stockName;
    public String stockCode;
    /** 转股代码 */
    public String zgStockCode;
    public String tradeMarket;
    public String stockNameLabel;
    public String stockCodeLabel;
    /** 状态 */
    public String stateType;
    /** 发行方式 */
    public String fxfsStr;
    public boolean isShowFxfsHeader;

    public String priceLabel;
    public String priceUnit;
    public int priceDecimalCount;
    public DecimalFormat decimalFormat;
    public String priceMinStr;
    public String priceMaxStr;
    /**
     * The input strings hold what the user typed, kept apart from the min and max strings that
     * come from the server.
     */
    public String priceInputStr;
    public boolean showPriceHint;

    public String numberLabel;
    public String numberUnit;
    public String numberMinStr;
    public String numberMaxStr;
    public String numberInputStr;
    public boolean showNumberHint;

    public boolean isEnable;
    public boolean isChecked;

    public boolean isShowSGState;
    public String sgStateName;

    /** 委托结果 */
    public boolean isShowResult;
    public int tradeResult;
    public String msg;
    public boolean isShowReason;
}
