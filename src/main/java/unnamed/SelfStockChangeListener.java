/*
 * Adds to SelfStockListener two more callbacks with empty defaults, so implementers override only
 * the ones they need.
 */
package unnamed;

/**
 * 自选股变化(加入/删除某只股票、同步完成)；也是一个 {@link SelfStockListener}。
 */
public interface SelfStockChangeListener extends SelfStockListener {

    default void selfStockChange(boolean result, StockListItem items) {
    }

    default void syncSelfStockSuccess() {
    }
}
