package unnamed;

import java.util.Vector;

public interface SelfStockListener {

    default void selfStockChange() {
    }

    default void notifySelfStockListChange(Vector<StockListItem> list) {
    }

    default void notifySelfStockListClear() {
    }
}
