/*
 * Lists stock search matches using the shared search row layout, querying the local database by
 * code with a fixed filter flag and the current user name. Search results arrive as message 6,
 * which swaps in the new list and redraws unless a specific stock is being located. It then
 * reports through notifyReceiveListener either whether a six-character code matched a single row,
 * or at which row the wanted market sits.
 */
package com.evtanix.plat.android.database.adapter;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.SelfStockChangeListener;
import unnamed.SqlQueryBuilder;
import unnamed.StockListItem;

public class XinSBAdapter extends BaseStockListAdapter<StockListItem> implements SelfStockChangeListener {
    public XinSBAdapter(StockAdapterController controller) {
        super(controller);
    }

    @Override
    public SupportSQLiteQuery buildSQL(StockListItem item, int position) {
        // The true argument is passed as given, along with the row's code, the DatabaseManager
        // user name and the position.
        return SqlQueryBuilder.buildQueryWithOwnerAndFilter(item.stockCode,
                true,
                DatabaseManager.getInstance().getUserName(),
                position);
    }

    @Override
    public View inflateRootLayout(int position, View convertView, ViewGroup parent) {
        // A null root means the layout's root LayoutParams are not applied against parent.
        return controller.getLayoutInflater().inflate(R.layout.view_stock_search_item, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // search results delivered
            case 6:
                if (msg.obj != null) {
                    // A null obj keeps the previous list in place.
                    datas = (List<StockListItem>) msg.obj;
                }
                if (stockInfo == null) {
                    notifyDataSetChanged();
                }

                if (datas != null && notifyReceiveListener != null) {
                    if (stockInfo == null) {
                        // Six characters counts as a full code here. The report is 0 for exactly
                        // one row and -1 otherwise, and clearing isEnlager limits it to one
                        // report.
                        if (constraint != null && constraint.length() == 6
                                && isEnlager) {
                            isEnlager = false;
                            notifyReceiveListener.onStateChanged(datas.size() == 1 ? 0 : -1);
                        }
                    }

                    if (stockInfo != null) {
                        // Example: rows 0 to 3 with only row 2 matching the market name reports 2.
                        // With no match the scan stops at 0, and an empty list reports -1.
                        int position = datas.size() - 1;
                        while (position > 0 && !HexinUtils.isMatchingByHexinMarketAndMarketName(getItem(position).market, stockInfo.mMarketName)) {
                            position--;
                        }

                        isEnlager = false;
                        notifyReceiveListener.onStateChanged(position);
                    }
                }
                // Cleared after every result, so the next one redraws.
                stockInfo = null;
                return true;

        }
        return false;
    }
}
