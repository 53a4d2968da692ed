package unnamed;

import android.os.Bundle;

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
