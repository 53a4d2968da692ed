/*
 * Shows a three-column list of held positions built from a table structure. handleTableData turns
 * each table row into a PositionItem by reading the requested column ids through setValue, then
 * replaces the whole list and redraws. getView binds name, code and quantity into reused rows. The
 * controller supplies the layout inflater and the context for theme colors.
 */
package com.evtanix.plat.android.database.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.List;

import unnamed.PositionItem;

public class PositionsAdapter extends BaseStockAdapter<PositionItem> {
    public final StockAdapterController controller;

    public PositionsAdapter(StockAdapterController controller) {
        this.controller = controller;
    }

    /**
     * Maps a column id to a field, and ids other than these four are ignored. When both 2108 and
     * 2171 are requested, the one later in ids wins.
     */
    private void setValue(PositionItem item, int hx_id, String value) {
        switch (hx_id) {
            case 2102:
                item.stockName = value;
                break;
            case 2103:
                item.code = value;
                break;
            case 2108:
            case 2171:
                item.quantity = value;
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated; recycled views are rebound below, so every color and text
        // is set again on each call.
        if (convertView == null) {
            convertView = inflateRootLayout(position, convertView, parent);
        }

        TextView txtName = convertView.findViewById(R.id.search_log_list_item0);
        TextView txtCode = convertView.findViewById(R.id.search_log_list_item1);
        TextView txtPrice = convertView.findViewById(R.id.search_log_list_item2);

        int color = ThemeManager.getColor(controller.getContext(), R.color.textblack);
        txtName.setTextColor(color);
        txtCode.setTextColor(color);
        txtPrice.setTextColor(color);

        PositionItem item = getItem(position);
        txtName.setText(item.stockName);
        txtCode.setText(item.code);
        // The third column shows quantity, which setValue fills from 2108 or 2171.
        txtPrice.setText(item.quantity);
        return convertView;
    }

    public void handleTableData(StuffTableStruct table, int... ids) {
        if (table == null) return;

        List<PositionItem> tmp = new ArrayList<>();

        int count = table.getRow();
        for (int i = 0; i < count; i++) {
            PositionItem item = new PositionItem();

            for (int j = 0; j < ids.length; j++) {
                // Each column is fetched again for every row, so an id with no column yields null
                // for all rows.
                String[] data = table.getData(ids[j]);

                // A missing or empty column leaves the field null, while a null cell becomes an
                // empty string. Example: ids (2102, 2103, 2171) fill name, code and quantity for
                // row i from index i of each column.
                String value = null;
                if (data != null && data.length > 0) {
                    value = data[i];
                    if (value == null) value = "";
                }
                setValue(item, ids[j], value);
            }

            tmp.add(item);
        }

        // The list is replaced wholesale, not merged, so a table with zero rows leaves an empty
        // list.
        datas = tmp;
        notifyDataSetChanged();
    }

    @Override
    public View inflateRootLayout(int position, View convertView, ViewGroup parent) {
        return controller.getLayoutInflater().inflate(R.layout.view_simple_table_item2, parent, false);
    }
}
