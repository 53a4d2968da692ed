/*
 * Sorts a stock into market categories using CurveLayoutRegistry's category for its market id, and
 * decides which stocks get the history intraday entry. That entry needs a feature switch value and
 * an A-share or index stock. A null stock or an invalid market id never matches any category.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 按市场id区分股票类别：沪深大盘指数、港股指数、港股
 */
public class StockMarketType {

    /** 沪深指数所在市场的类别，见 CurveLayoutRegistry.getMarketCategory */
    public static final int CATEGORY_DAPAN = 4;
    /** 港股指数所在市场的类别 */
    public static final int CATEGORY_HK_DAPAN = 13;

    private static int getCategory(EQBasicStockInfo info) {
        // -1 is not a category, so isDaPan and isHkDaPan are both false for null stocks or invalid
        // market ids.
        if (info == null || !CurveLayoutRegistry.isValidMarketId(info.mMarket)) {
            return -1;
        }
        // parseInt is only reached after isValidMarketId accepts the id.
        return CurveLayoutRegistry.getMarketCategory(Integer.parseInt(info.mMarket));
    }

    public static boolean isDaPan(EQBasicStockInfo info) {
        return getCategory(info) == CATEGORY_DAPAN;
    }

    public static boolean isHkDaPan(EQBasicStockInfo info) {
        return getCategory(info) == CATEGORY_HK_DAPAN;
    }

    public static boolean isHk(EQBasicStockInfo info) {
        return info != null && MiddlewareProxy.isHKMarket(info.mMarket);
    }

    /**
     * K线是否显示“历史”入口（历史分时），由功能开关 is_history_fenshi_need_show 决定
     */
    public static boolean isHistoryEnabled() {
        // The switch turns the entry on only when its value is exactly 10000. The default 0 means
        // it is off.
        return MiddlewareProxy.getFunctionManager().getFunctionValue(
                com.evtanix.app.FunctionManager.isHistoryFenshiNeedShow, 0) == 10000;
    }

    /**
     * 有历史分时的股票：沪深A股和沪深大盘指数
     */
    public static boolean supportsHistory(EQBasicStockInfo info) {
        // Either test is enough: an A-share market, or a market whose category is 4.
        return info != null && (MarketUtils.isAShareMarket(info.mMarket) || isDaPan(info));
    }
}
