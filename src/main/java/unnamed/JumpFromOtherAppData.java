/*
 * Adds the stock, target page, page limits and source to the class, package and validity kept by
 * JumpDataMode. Everything is fixed at construction except frameId, the only field with a setter.
 */
package unnamed;

/**
 * 其他应用跳转进来时带的数据：股票、目标页面、限定的页面列表及来源
 */
public class JumpFromOtherAppData extends JumpDataMode {

    private final String stockName;
    private final String stockCode;
    /** 目标页面，跳转后置为-1 */
    private int frameId;
    /** 已在这些页面中显示同一只股票时不再跳转 */
    private final int[] limitPages;
    private final boolean checkLimitPages;
    private final String source;

    public JumpFromOtherAppData(String stockName, String stockCode, int frameId, int[] limitPages,
                                String className, String packageName, boolean checkLimitPages,
                                String source, boolean valid) {
        super(className, packageName, valid);
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.frameId = frameId;
        // The same array is stored and returned by getLimitPages, so changes made through it
        // affect this object.
        this.limitPages = limitPages;
        // checkLimitPages is a separate flag; nothing here ties it to whether limitPages is null
        // or empty.
        this.checkLimitPages = checkLimitPages;
        this.source = source;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int[] getLimitPages() {
        return limitPages;
    }

    public boolean isCheckLimitPages() {
        return checkLimitPages;
    }

    public String getSource() {
        return source;
    }
}
