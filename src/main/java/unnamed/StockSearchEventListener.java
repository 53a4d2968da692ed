/*
 * Callback for stock search events: an IME action, a back key, a tapped item, and a table model
 * update. clear has a default that does nothing.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface StockSearchEventListener {

    void stockOnImeAction(EQBasicStockInfo stockInfo);

    boolean stockOnKeyBack();

    void stockSearchOnItemClick(EQBasicStockInfo stockInfo);

    void onModelUpdate(TableModel2 model, ColumnDragableListView listView, int scrollX);

    /**
     * Implementers that hold nothing to clear may leave this out.
     */
    default void clear() {
    }
}
