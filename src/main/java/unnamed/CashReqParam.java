/*
 * Carries a cash-management product's code and name, and the frame id of the page it came from,
 * when moving between pages.
 */
package unnamed;

/**
 * 现金理财页面间跳转时传递的参数：产品代码、来源页面id、产品名称
 */
public class CashReqParam {

    public String fundCode;
    public int frameId;
    public String fundName;

    public CashReqParam(String fundCode, int frameId, String fundName) {
        this.fundCode = fundCode;
        this.frameId = frameId;
        this.fundName = fundName;
    }
}
