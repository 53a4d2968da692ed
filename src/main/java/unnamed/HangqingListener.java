/*
 * Callback contract for requesting, refreshing and finishing quote info for one stock.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface HangqingListener {


    /**
     * @param stockinfo
     */
    void requestFlushHangqingInfo(EQBasicStockInfo stockinfo);

    /**
     * @param stockinfo
     */
    void requestHangqingInfo(EQBasicStockInfo stockinfo);

    void finishHangqingInfo();
}
