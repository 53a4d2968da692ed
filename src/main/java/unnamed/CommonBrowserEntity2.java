/*
 * Mutable holder of stock fields plus a page to load; status defaults to -1.
 */
package unnamed;

public class CommonBrowserEntity2 {
    public String market;
    public String note = null;
    public String stockCode;
    public String stockName;
    public int status = -1;
    /** 页面标题 */
    public String pagetitle;
    /** 需要加载的url地址 */
    public String url;
    /** 标题栏样式 */
    public String needtitle;
}
