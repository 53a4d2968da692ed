/*
 * A StockInfo holding a name and code from the constructor, plus page and data ids set together by
 * setPageIds. Both ids are 0 before that call, and marketCode stays null until setMarketCode.
 */
package unnamed;

/**
 * 打开个股页面（如2607）时带的参数：股票名称、代码，以及页面id和要选中的数据id
 */
public class IndexPayload implements StockInfo {

    private String name;
    private String code;
    private String marketCode;
    private int pageId;
    /** 要选中的按钮/指标对应的数据id，也是返回的页面id */
    private int dataId;

    public IndexPayload(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public void setPageIds(int pageId, int dataId) {
        this.pageId = pageId;
        this.dataId = dataId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getDataId() {
        return dataId;
    }

    /**
     * Returns the same dataId as getDataId; there is no separate tech id field.
     */
    public int getTechId() {
        return dataId;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getMarketCode() {
        return marketCode;
    }

    @Override
    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }
}
