/*
 * Mutable holder of one security's subscription parameters. Every field is public, so a value can
 * be changed directly or through its setter. Int fields start at 0 and string fields at null until
 * something sets them.
 */
package unnamed;

/**
 * 申购相关的参数
 */
public class StockApplyInfo {

    /* 股票代码 */
    public String stockCode;
    /* 价格 */
    public String price;
    /* 配号 */
    public String number;
    /* 已申购的数量 */
    public int applyCount;
    /* 最大可申购数量 */
    public int maxCount;
    /* 申购状态 */
    public int status;
    /* 申购状态说明 */
    public String failTips = null;
    /**
     * Starts null like the other string fields, and getStockName returns it exactly as stored.
     */
    public String stockName;

    public String getStockName() {
        return stockName;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getPrice() {
        return price;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getFailTips() {
        return failTips;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setFailTips(String failTips) {
        this.failTips = failTips;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
