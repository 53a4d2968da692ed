package com.evtanix.plat.android.database.adapter;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.List;

import unnamed.StockListItem;

/**
 * Supplies history entries from HXStorageService.getSearchHistoryLike, capped at limit entries.
 */
public class XinSBLogListAdapter extends BaseLogStockAdapter {

    public XinSBLogListAdapter(StockAdapterController controller) {
        super(controller);
    }

    @Override
    public List<StockListItem> runQueryOnBackground() {
        // A limit of 0 falls back to 20 entries.
        return HXStorageService.getSearchHistoryLike(limit == 0 ? 20 : limit);
    }
}
