/*
 * A TradeDetailResult that can be filled in: its setters write the inherited page, totalCount and
 * dataList fields, and it adds a stock code. getDataModels and getDataList return the same list
 * object.
 */
package unnamed;

import java.util.List;

/**
 * 解析出来的一页逐笔成交明细，另记下所属的股票
 */
public class TradeDetailPage extends TradeDetailResult {

    private String stockCode;

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through both getters.
     */
    public void setModels(List<TradeDetailModel> models) {
        this.dataList = models;
    }

    public List<TradeDetailModel> getDataModels() {
        return dataList;
    }

    public void setCurrentPage(int page) {
        this.page = page;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockCode() {
        return stockCode;
    }
}
