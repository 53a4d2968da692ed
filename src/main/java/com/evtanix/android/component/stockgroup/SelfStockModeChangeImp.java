/*
 * Forwards self-stock list events to the StockGroup that StockGroupManager finds by sn 34. A new
 * list goes to loadSelfStocks, a clear goes to clearStocks, and a removal goes to removeStock.
 * Each event is ignored when no group has that sn.
 */
package com.evtanix.android.component.stockgroup;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.Vector;

import unnamed.StockListItem;
import unnamed.SelfStockChangeListener;
import unnamed.StockGroup;

/**
 * 通知BKModel发生变化的类
 */
public class SelfStockModeChangeImp implements SelfStockChangeListener {

    @Override
    public void notifySelfStockListChange(Vector<StockListItem> list) {
        StockGroup model = StockGroupManager.getInstance().findGroupBySn(34);
        if (model != null) {
            model.loadSelfStocks(list);
        }
    }

    @Override
    public void notifySelfStockListClear() {
        StockGroup model = StockGroupManager.getInstance().findGroupBySn(34);
        if (model != null) {
            model.clearStocks();
        }
    }

    @Override
    public void notifySelfStockRemove(EQBasicStockInfo info) {
        StockGroup model = StockGroupManager.getInstance().findGroupBySn(34);
        if (model != null) {
            model.removeStock(info);
        }
    }
}
