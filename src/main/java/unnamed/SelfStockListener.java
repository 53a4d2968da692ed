/*
 * Callbacks for the self-selected stock list, each with an empty default body: a change, a full
 * list update, a clear and the removal of one stock.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.Vector;

public interface SelfStockListener {

    default void selfStockChange() {
    }

    default void notifySelfStockListChange(Vector<StockListItem> list) {
    }

    default void notifySelfStockListClear() {
    }

    default void notifySelfStockRemove(EQBasicStockInfo stockInfo) {
    }
}
