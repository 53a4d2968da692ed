/*
 * Both checks forward the market code to MarketUtils and return its answer unchanged.
 */
package unnamed;

/**
 * 按市场代码区分沪市、深市
 */
public final class StockTypeHelper {

    private StockTypeHelper() {
    }

    public static boolean isHuMarket(String market) {
        return MarketUtils.isShMarket(market);
    }

    public static boolean isShenMarket(String market) {
        return MarketUtils.isSzMarket(market);
    }
}
