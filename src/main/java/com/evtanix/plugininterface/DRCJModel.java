/*
 * Holds one trade-fill record as strings plus flags, and checks whether the record is usable.
 */
package com.evtanix.plugininterface;

import unnamed.StringUtils4;

// @formatter:off
public class DRCJModel {
    public String stockCode;// 股票代码

    public String chengjiaoNum;// 成交数量

    public String chengjiaoPrice;// 成交价格
    public String tradeMarket;// 市场
    public String stockName;
    public Boolean isBuy;
    public double shiXianYingKui;
    public String chengjiaoDate;

    /**
     * The record is valid only when stockCode is non-null and not "--", the quantity and price
     * pass StringUtils4.isNumber, and the price is above zero; a price of "0" therefore rejects
     * the record.
     */
    public boolean isValidData(){
        if (stockCode == null || stockCode.equals("--")
                || !StringUtils4.isNumber(chengjiaoNum) || !StringUtils4.isNumber(chengjiaoPrice)
                || !(Double.parseDouble(chengjiaoPrice) > 0)) {
            return false;
        }
        else {
            return true;
        }
    }
    
    @Override
    public String toString(){
        return "DRCJModel [stockCode=" + stockCode + ", chengjiaoNum=" + chengjiaoNum
                + ", chengjiaoPrice=" + chengjiaoPrice + ", isBuy="
                + isBuy+"]";
    }

}
