/*
 * Mutable record of a recently viewed stock: code, name, market, and the frame id of the page that
 * opened it.
 */
package unnamed;

/**
 * 最近查看的股票：代码、名称、市场及打开它的页面
 */
public class LookedStockInfo {

    public String stockCode;
    public String stockName;
    public String market;
    public int frameId;

    public LookedStockInfo(String stockCode, String stockName, String market, int frameId) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.market = market;
        this.frameId = frameId;
    }
}
