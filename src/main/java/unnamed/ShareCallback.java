/*
 * Immutable value object for data carried back from a shared item. The fields are public final and
 * also exposed through getters, so both access styles read the same values, set once in the
 * constructor.
 */
package unnamed;

/**
 * 从微信分享内容跳回本应用时带回的信息：目标页面 id、股票名称(或市场)、股票代码及来源
 */
public class ShareCallback {

    public final int shareFrameId;
    public final String shareStockName;
    public final String shareStockCode;
    public final String shareFrom;

    public ShareCallback(int shareFrameId, String shareStockName, String shareStockCode, String shareFrom) {
        this.shareFrameId = shareFrameId;
        this.shareStockName = shareStockName;
        this.shareStockCode = shareStockCode;
        this.shareFrom = shareFrom;
    }

    public int getShareFrameId() {
        return shareFrameId;
    }

    public String getShareStockName() {
        return shareStockName;
    }

    public String getShareStockCode() {
        return shareStockCode;
    }

    public String getShareFrom() {
        return shareFrom;
    }
}
