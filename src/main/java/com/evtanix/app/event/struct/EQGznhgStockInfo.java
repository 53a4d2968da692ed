package com.evtanix.app.event.struct;

/**
 * 国债逆回购产品信息
 */
public class EQGznhgStockInfo extends EQBasicStockInfo {

    public String profit;
    public String annualizedReturn;
    public String fundsAvailable;

    public EQGznhgStockInfo(String stockName, String stockCode, String profit, String annualizedReturn,
                            String fundsAvailable) {
        super(stockName, stockCode);
        this.profit = profit;
        this.annualizedReturn = annualizedReturn;
        this.fundsAvailable = fundsAvailable;
    }
}
