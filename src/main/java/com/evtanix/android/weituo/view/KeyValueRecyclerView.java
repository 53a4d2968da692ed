/*
 * Shows stock quote fields as name/value cells in a two-column grid. The item list comes from a
 * styleable config, given either through the view's XML attribute at construction or through
 * setKeyValueItems. Each setData overload stores one source: a table struct, a control struct, or
 * a code-to-name pair. updateView then reapplies every stored source onto that list, in the order
 * table, control, then map entries. Finally it hands the same list to the adapter and refreshes
 * it.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StockInfoItem;
import unnamed.StockInfoItems;

/**
 * 用于显示股票行情数据
 **/
public class KeyValueRecyclerView extends HXUIRecyclerView {

    /**
     * Last table struct given to setData; it is kept so every updateView reapplies it until
     * clearData resets it.
     */
    public StuffTableStruct stuffTableStruct;
    public StuffCtrlStruct stuffCtrlStruct;
    /**
     * Code-to-name entries that are applied on each updateView; putting a repeated code replaces
     * the earlier name.
     */
    public HashMap<String, String> hashMap = new HashMap<>();
    public List<StockInfoItem> keyValueItems;

    public MyAdapter adapter;
    /**
     * Grid column count; cells fill row by row, so 5 items give 3 rows with a single cell in the
     * last row.
     */
    public static final int COL_COUNT = 2;

    public KeyValueRecyclerView(Context context) {
        this(context, null);
    }

    public KeyValueRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyValueRecyclerView);
            // Index 0 of the KeyValueRecyclerView styleable names the config resource; -1 marks it
            // absent, which leaves keyValueItems null.
            int style = typedArray.getResourceId(0, -1);
            if (style != -1) {
                keyValueItems = StockInfoItems.parseConfigList(context, style);
            }
            typedArray.recycle();
        }

        setLayoutManager(new GridLayoutManager(getContext(), COL_COUNT));
        adapter = new MyAdapter();
        setAdapter(adapter);
        // Refresh only when a config was parsed, so a view without the attribute waits for
        // setKeyValueItems and a later update.
        if (keyValueItems != null) {
            updateView();
        }
    }

    public void clearData() {
        stuffTableStruct = null;
        stuffCtrlStruct = null;
        hashMap.clear();
        updateView();
    }

    public void setData(StuffTableStruct stuffTableStruct) {
        this.stuffTableStruct = stuffTableStruct;
        updateView();
    }

    public void setData(StuffCtrlStruct stuffCtrlStruct) {
        this.stuffCtrlStruct = stuffCtrlStruct;
        updateView();
    }

    public void setData(String stockCode, String stockName) {
        setData(stockCode, stockName, true);
    }

    /**
     * Pass false for isUpdate to queue several entries, then redraw once with a final true call or
     * with updateView.
     */
    public void setData(String stockCode, String stockName, boolean isUpdate) {
        hashMap.put(stockCode, stockName);
        if (isUpdate) {
            updateView();
        }
    }

    /**
     * Replaces the item list without redrawing; call updateView or a setData overload afterwards
     * to show it.
     */
    public void setKeyValueItems(int StyleableRes) {
        keyValueItems = StockInfoItems.parseConfigList(getContext(), StyleableRes);
    }

    public void updateView() {
        // Sources are applied in the order table, control, then map entries, so the map entries
        // are always applied last.
        List<StockInfoItem> items = keyValueItems;
        if (stuffTableStruct != null) {
            StockInfoItems.fillFromTable(items, stuffTableStruct);
        }

        if (stuffCtrlStruct != null) {
            StockInfoItems.fillFromCtrl(items, stuffCtrlStruct);
        }

        Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Map values are passed before keys, matching the setContentByKey parameter order.
            StockInfoItems.setContentByKey(items, entry.getValue(), entry.getKey());
        }

        // The adapter keeps this same list, not a copy, and notifyDataSetChanged rebinds every
        // visible cell.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }


    public class MyAdapter extends Adapter<ViewHolder> {

        public List<StockInfoItem> data;

        public List<StockInfoItem> getData() {
            return data;
        }

        public void setData(List<StockInfoItem> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // A null list, as before any config is set, shows no cells.
            return data == null ? 0 : data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_keyvalue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StockInfoItem item = data.get(position);
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tvName.setText(item.name);
                String val = item.displayValue;
                // A non-empty displayValue takes priority; a null or empty displayValue falls back
                // to the raw value.
                if (!TextUtils.isEmpty(val)) {
                    myViewHolder.tvValue.setText(val);
                } else {
                    myViewHolder.tvValue.setText(item.value);
                }

            }

        }
    }

    public static class MyViewHolder extends ViewHolder {
        public TextView tvName;
        public TextView tvValue;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_name);
            tvValue = itemView.findViewById(R.id.tv_item_value);
        }
    }
}
