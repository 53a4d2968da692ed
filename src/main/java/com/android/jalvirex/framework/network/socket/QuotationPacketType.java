/*
 * Lists four quotation data kinds, each with a fixed description and a settable XML path shared by
 * every user of that constant.
 */
package com.android.jalvirex.framework.network.socket;

/**
 *    行情解析
 */
public enum QuotationPacketType {
    A_Quotation("A股行情数据类型"),
    HK_Quotation("港股行情数据类型"),
    Futures_Quotation("期货行情数据类型"),
    Index_Quotation("指数行情数据类型");

    public String desc;
    /**
     * Starts null until setXmlPath is called.
     */
    public String xmlPath;

    private QuotationPacketType(String desc) {
        this.desc = desc;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }
}
