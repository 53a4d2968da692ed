/*
 * frameId is fixed at construction, while stockInfo and bundle can be replaced later through
 * setters.
 */
package unnamed;

import android.os.Bundle;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 横竖屏切换请求：切换后要显示的页面 id（-1 表示没有），以及带过去的股票信息和参数。
 */
public class OrientationChangeRequest {

    private final int frameId;
    private StockInfo stockInfo;
    private Bundle bundle;

    public OrientationChangeRequest(int frameId) {
        this.frameId = frameId;
    }

    /**
     * 不指定页面，带上股票（名称、代码、市场）和参数
     */
    public OrientationChangeRequest(EQBasicStockInfo info, Bundle bundle) {
        // Chains to the frame constructor with -1, then wraps name and code in an IndexPayload and
        // copies the market onto it; null info leaves stockInfo null, and the bundle is kept as
        // passed, null included.
        this(-1);
        if (info != null) {
            IndexPayload payload = new IndexPayload(info.mStockName, info.mStockCode);
            payload.setMarketCode(info.mMarket);
            this.stockInfo = payload;
        }
        this.bundle = bundle;
    }

    public int getFrameId() {
        return frameId;
    }

    public StockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
