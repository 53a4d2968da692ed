/*
 * Contract with three commands, one method taking an EQBasicStockInfo, and getters for a DstxInfo
 * list and a string list.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

public interface StockDialogView {

    void setDstxCloseCache();

    void removeModelNetWorkClient();

    void getMainStationInfo(EQBasicStockInfo eqBasicStockInfo);

    List<DstxInfo> getDialogContent();

    List<String> getScrollContent();
}
