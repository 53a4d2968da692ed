package unnamed;

public interface SelfStockChangeListener {

    default void selfStockChange(boolean result, StockListItem items) {
    }

    default void syncSelfStockSuccess() {
    }
}
