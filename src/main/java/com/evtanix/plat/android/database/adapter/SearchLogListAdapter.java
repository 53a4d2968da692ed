/*
 * Supplies the search history list, asking HXStorageService for at most limit entries.
 */
package com.evtanix.plat.android.database.adapter;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.List;

import unnamed.StockListItem;

public class SearchLogListAdapter extends BaseLogStockAdapter {

    public SearchLogListAdapter(StockAdapterController controller) {
        super(controller);
    }

    @Override
    public List<StockListItem> runQueryOnBackground() {
        // A limit of 0 falls back to 20 entries.
        return HXStorageService.getSearchHistory(limit == 0 ? 20 : limit);
    }
}
