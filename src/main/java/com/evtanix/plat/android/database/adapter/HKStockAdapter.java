/*
 * Lists stock search matches with the row layout for this market. It queries the local database by
 * stock code plus the current user name, and fetches through a background socket source. Search
 * results arrive as message 6 in handleMessage, which swaps in the new list and redraws unless a
 * specific stock is being located. It then tells notifyReceiveListener either whether a full
 * five-character code matched one row, or at which row the wanted market sits. stockInfo,
 * constraint and isEnlager are shared with the base adapter, and stockInfo is cleared after each
 * result.
 */
package com.evtanix.plat.android.database.adapter;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.fun.database.repository.business.BaseStockSearchTask;
import com.evtanix.fun.database.source.SocketSource;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.SelfStockChangeListener;
import unnamed.SqlQueryBuilder;
import unnamed.StockListItem;

public class HKStockAdapter extends BaseStockListAdapter<StockListItem> implements SelfStockChangeListener {

    public HKStockAdapter(StockAdapterController controller) {
        super(controller);
    }

    @Override
    public SupportSQLiteQuery buildSQL(StockListItem item, int position) {
        // Combines the row's stock code, the current DatabaseManager user name and the list
        // position into one query.
        return SqlQueryBuilder.buildMarketQueryWithOwner(item.stockCode,
                DatabaseManager.getInstance().getUserName(),
                position);
    }

    @Override
    public View inflateRootLayout(int position, View convertView, ViewGroup parent) {
        return controller.getLayoutInflater().inflate(R.layout.view_stock_list_item_hk, parent, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Base handling runs first for every message; only what == 6 is claimed here, and any
        // other code returns false.
        super.handleMessage(msg);

        switch (msg.what) {
            // search results delivered
            case 6:
                if (msg.obj != null) {
                    // A null obj keeps the previous list, so the old rows stay on screen instead
                    // of clearing.
                    datas = (List<StockListItem>) msg.obj;
                }
                if (stockInfo == null) {
                    notifyDataSetChanged();
                }

                // Fires onDataSet for any five-character constraint, whether or not isEnlager is
                // set or any rows came back.
                if (constraint != null && constraint.length() == 5 && mOnDataSetListener != null) {
                    mOnDataSetListener.onDataSet();
                }

                if (datas != null && notifyReceiveListener != null) {
                    if (stockInfo == null) {
                        // Only a full-ticker constraint with isEnlager set reports a result, and
                        // it clears the flag so it reports once: 0 when exactly one item came
                        // back, else -1.
                        if (constraint != null && constraint.length() == tickerLength()
                                && isEnlager) {
                            isEnlager = false;
                            notifyReceiveListener.onStateChanged(datas.size() == 1 ? 0 : -1);
                        }
                    }

                    if (stockInfo != null) {
                        // Scans from the last row down for a row whose market matches stockInfo's
                        // market name, with index 0 as the fallback. Example: three rows with only
                        // row 1 matching reports 1, and no match reports 0. An empty list reports
                        // -1 without calling getItem.
                        int position = datas.size() - 1;
                        while (position > 0 && !HexinUtils.isMatchingByHexinMarketAndMarketName(getItem(position).market, stockInfo.mMarketName)) {
                            position--;
                        }

                        isEnlager = false;
                        notifyReceiveListener.onStateChanged(position);
                    }
                }
                // Clearing here sends the next result back down the redraw path.
                stockInfo = null;
                return true;
        }
        return false;
    }

    @Override
    public void addSource(BaseStockSearchTask task) {
        // The true flag and the background request setting are passed as given to the search
        // task's socket source.
        task.addSource(new SocketSource(true).setRequestInBackground(true));
    }

    @Override
    public int tickerLength() {
        // Five characters counts as a full code here; the one-shot report in handleMessage
        // compares against this value.
        return 5;
    }
}
