/*
 * Shows stock information for an inquiry screen as a two-column grid of name/value rows. Inflation
 * runs init, which binds the RecyclerView to a GridLayoutManager and a MyAdapter. Every data
 * change (trade type, table, control struct, clear) calls initView. initView loads a config item
 * list chosen by tradeType, fills it from the table, overlays control values and hands the list to
 * the adapter. The price getters and setVolume work on the adapter's current list, so they return
 * null or change nothing before initView has run.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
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

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.StockInfoItem;
import unnamed.StockInfoItems;

/**
 * 询价-股票信息面板。
 */

public class ZxqygzXunJiaStockInfoView extends MLinearLayout {

    /**
     * 简价信息分两栏显示。
     */
    public static final int COL_COUNT = 2;

    @Nullable
    public StuffTableStruct stuffTableStruct;

    @Nullable
    public StuffCtrlStruct stuffTableStructPlus;

    /**
     * 1=申购,其他=发行。默认发行。
     */
    public int tradeType = 0;

    public RecyclerView recyclerView;
    public MyAdapter adapter;

    public ZxqygzXunJiaStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void initRequest() {
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * 初始化
     */
    private void init() {
        findViews();
        // With two spans, items fill row by row: items 0 and 1 form the first row, items 2 and 3
        // the second.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COL_COUNT));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化集合信息。
     */
    @NonNull
    private List<StockInfoItem> initItems() {
        List<StockInfoItem> list;
        // Any value other than 1, including the default 0, selects the faxing config array.
        if (tradeType != 1) {
            list = StockInfoItems.parseConfigList(getContext(), R.array
                    .zxqygz_xunjia_stock_info_faxing_item);
        } else {
            list = StockInfoItems.parseConfigList(getContext(), R.array
                    .zxqygz_xunjia_stock_info_shengou_item);

        }
        return list;
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // The table fill runs before the control-struct overlay below, so control values are
        // applied last.
        List<StockInfoItem> items = initItems();
        if (null != stuffTableStruct) {
            StockInfoItems.fillFromTable(items, stuffTableStruct);
        }
        if (null != stuffTableStructPlus) {
            // The is_apex_gt resource flag decides whether code, total and state are taken from
            // control ids 2102, 36614 and 2630. Without the flag, those items keep whatever the
            // table fill gave them.
            boolean isApexGt = getResources().getBoolean(R.bool.is_apex_gt);
            if (isApexGt) {
                StockInfoItems.setContentByKey(items, stuffTableStructPlus.getCtrlContent(2102), "zqCode");
                StockInfoItems.setContentByKey(items, stuffTableStructPlus.getCtrlContent(36614), "fxTotal");
                StockInfoItems.setContentByKey(items, stuffTableStructPlus.getCtrlContent(2630), "fxState");
            }
            // Min and max volume are applied only when non-empty, so an empty control value leaves
            // the item as the table fill left it.
            String minVolume = stuffTableStructPlus.getCtrlContent(2224);
            if (!TextUtils.isEmpty(minVolume)) {
                StockInfoItems.setContentByKey(items, minVolume, "minVolume");
            }
            String maxVolume = stuffTableStructPlus.getCtrlContent(2223);
            if (!TextUtils.isEmpty(maxVolume)) {
                StockInfoItems.setContentByKey(items, maxVolume, "maxVolume");
            }
        }

        adapter.setData(items);
        adapter.notifyDataSetChanged();

    }

    /**
     * 清空内容。
     */
    public void clearContent() {
        // With both sources cleared, initView shows the bare config items for the current trade
        // type.
        stuffTableStruct = null;
        stuffTableStructPlus = null;
        initView();
    }

    /**
     * 获取当前的交易市场名称。
     */
    @Nullable
    public String getMarketName() {
        // The row check guards the [0] access, and only the first row's value in column 2108 is
        // returned.
        if (null != stuffTableStruct && stuffTableStruct.getRow() > 0) {
            String[] marketStrings = stuffTableStruct.getData(2108);
            return marketStrings[0];
        }
        return null;
    }

    /**
     * 获取最高价格。
     */
    public String getMaxPrice() {
      // Reads the list last set by initView, so the result reflects the most recent rebuild.
      List<StockInfoItem> list =  adapter.getData();
        if(null !=  list){
            return StockInfoItems.getContentByKey(list,"maxPrice");
        }
        return null;
    }

    /**
     * 获取最低价格。
     */
    public String getMinPrice() {
        List<StockInfoItem> list =  adapter.getData();
        if(null !=  list){
            return StockInfoItems.getContentByKey(list,"minPrice");
        }
        return null;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        // Rebuilds the whole list from the config array matching the new type.
        this.tradeType = tradeType;
        initView();
    }

    /**
     * 设置手数。
     *
     * @param value 手数
     */
    public void setVolume(String value) {
        List<StockInfoItem> list =  adapter.getData();
        if(null != list){
            // 手数项的类型标记为 -100
            for(StockInfoItem item: list){
                // Only the first item typed -100 gets the override. Because the adapter shows the
                // override only when it is non-empty, passing null or "" falls back to the item's
                // own value.
                if(item.type == -100){
                    item.overrideValue = value;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新股票信息。
     */
    public void updateStockInfo(@NonNull StuffTableStruct stuffTableStruct) {
        // An empty table is ignored, so the previously shown data stays.
        if (stuffTableStruct.getRow() == 0) {
            return;
        }
        this.stuffTableStruct = stuffTableStruct;
        boolean isApexGt = getResources().getBoolean(R.bool.is_apex_gt);
        // Under is_apex_gt, the table is stored but not shown until updateStockInfoPlus,
        // setTradeType or clearContent triggers initView.
        if (!isApexGt) {
            initView();
        }

    }

    /**
     * 更新附加的股票信息。
     */
    public void updateStockInfoPlus(@NonNull StuffCtrlStruct stuffCtrlStruct) {
        // Unlike updateStockInfo, there is no emptiness check here, and every call rebuilds the
        // view.
        this.stuffTableStructPlus = stuffCtrlStruct;
        initView();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvValue;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_item_name);
            tvValue = (TextView) view.findViewById(R.id.tv_item_value);
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<StockInfoItem> data;

        public List<StockInfoItem> getData() {
            return data;
        }

        public void setData(List<StockInfoItem> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // Before the first setData the grid is empty, which also keeps onBindViewHolder from
            // touching a null list.
            return data == null ? 0 : data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_xunjia_stock_info_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            StockInfoItem item = data.get(position);
            if (holder instanceof MyViewHolder) {
                final MyViewHolder vh = (MyViewHolder) holder;
                vh.tvName.setText(item.name);
                String tmp = item.overrideValue;
                // A non-empty override, as set by setVolume, takes precedence over the filled
                // value.
                if (!TextUtils.isEmpty(tmp)) {
                    vh.tvValue.setText(tmp);
                } else {
                    vh.tvValue.setText(item.value);
                }

            }
        }
    }
}
