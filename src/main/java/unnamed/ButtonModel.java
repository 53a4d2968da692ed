/*
 * Pairs a margin-trading switch button's title with the page index it opens.
 */
package unnamed;

/**
 * 融资融券买卖页顶部切换按钮的一项：按钮标题和它对应的页面下标（RZRQBuyOrSellPage.FRAMEID 等数组的下标）。
 */
public class ButtonModel {
    public int pageIndex;
    public String title;

    public ButtonModel(int pageIndex, String title) {
        this.pageIndex = pageIndex;
        this.title = title;
    }
}
