/*
 * Callback that receives the basic info of the stock the user selected.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface SelectStockListener {

    void notifySelectStock(EQBasicStockInfo stockInfo);
}
