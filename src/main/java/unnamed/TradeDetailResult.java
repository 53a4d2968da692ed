/*
 * Read-only page of trade details; the protected fields stay 0 and null until a subclass such as
 * TradeDetailPage sets them.
 */
package unnamed;

import java.util.List;

/**
 * 逐笔成交明细的一页：页码、总条数和本页的数据
 */
public class TradeDetailResult {

    protected int page;
    protected int totalCount;
    protected List<TradeDetailModel> dataList;

    public int getPage() {
        return page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<TradeDetailModel> getDataList() {
        return dataList;
    }
}
