/*
 * Mutable holder of a table's sort state. Every write goes through the four-argument update, and
 * only the five-argument forms set marketId.
 */
package unnamed;

/**
 * 表格的排序状态：排序方式、排序列、排序列名，以及带上这些排序参数的请求文本。
 */
public class SortStateData {

    /** 排序方式，如 0 降序、1 升序 */
    private int sortOrder;
    /** 排序列的 id，-1 表示不排序 */
    private int sortId;
    private String sortName;
    /** 请求时附带的排序参数文本 */
    private String sortText;
    /**
     * Stays 0 when the object is built with the four-argument constructor; the four-argument
     * update and setSortInfo leave it unchanged.
     */
    private int marketId;

    public SortStateData(int sortOrder, int sortId, String sortName, String sortText) {
        update(sortOrder, sortId, sortName, sortText);
    }

    public SortStateData(int sortOrder, int sortId, String sortName, String sortText, int marketId) {
        update(sortOrder, sortId, sortName, sortText, marketId);
    }

    public void update(int sortOrder, int sortId, String sortName, String sortText) {
        this.sortOrder = sortOrder;
        this.sortId = sortId;
        this.sortName = sortName;
        this.sortText = sortText;
    }

    public void update(int sortOrder, int sortId, String sortName, String sortText, int marketId) {
        update(sortOrder, sortId, sortName, sortText);
        this.marketId = marketId;
    }

    /**
     * Same as the four-argument update, so marketId keeps its previous value.
     */
    public void setSortInfo(int sortOrder, int sortId, String sortName, String sortText) {
        update(sortOrder, sortId, sortName, sortText);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSortId() {
        return sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public String getSortText() {
        return sortText;
    }

    /**
     * Returns the same sortText as getSortText and getSortParam, so these three getters always
     * agree.
     */
    public String getSortRequestText() {
        return sortText;
    }

    public String getSortParam() {
        return sortText;
    }

    public int getMarketId() {
        return marketId;
    }
}
