package com.evtanix.app.event.struct;

/**
 * 转股协议交易携带的股票信息（对方席位、约定号、账号）
 */
public class EQGZStockInfo extends EQBasicStockInfo {

    /** 对方席位 */
    public String mxiWei;
    /** 约定号 */
    public String myueDingHao;
    public String mframeId;
    public String mAccount;

    public EQGZStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public EQGZStockInfo(EQGZStockInfo info) {
        super(info);
        if (info != null) {
            this.mxiWei = info.mxiWei;
            this.myueDingHao = info.myueDingHao;
            this.mframeId = info.mframeId;
            this.mAccount = info.mAccount;
        }
    }
}
