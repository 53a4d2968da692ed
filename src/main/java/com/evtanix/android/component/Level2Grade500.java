/*
 * A list of up to 500 buy and sell levels for one stock, paging its data from the server as the
 * user scrolls. parseRuntimeParam supplies the stock. request, which also runs whenever scrolling
 * stops, asks for a window of rows around the visible ones, sized by getRequestText. receive
 * parses the returned table into a GradeModel of values, colors, a position offset, the received
 * row count and a capped total, then posts it to the handler, where the adapter swaps models and
 * refreshes. The adapter sizes the list by the total and maps each position into the received
 * window, filling rows outside it with "--".
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class Level2Grade500 extends LinearLayout implements DataReceiver, Component, AbsListView.OnScrollListener {

    public static final int OFFSET = 8; // 请求数据时，前后增加的偏移量
    public static final int MAX_REQUEST_COUNT = 20; // 请求数据的最少条数
    /**
     * Upper bound on the total row count parsed in receive, and so on the adapter's getCount.
     */
    public static final int TOTAL_COUNT = 500;
    /**
     * Placeholder text for rows outside the received window; a received quantity equal to it is
     * drawn in the normal text color.
     */
    public static final String defualt = "--";
    public static final String buy = "买";
    public static final String sell = "卖";

    /**
     * Column order of the parsed table and of GradeModel.values and colors: receive fills column i
     * from field ids[i], and getView reads columns 0 to 3.
     */
    public int[] ids = new int[]{34400, 34401, 34402, 34403}; // 申买价格, 申买量, 申卖价格, 申卖量

    public ListView mLevel2LsitView;
    public Level2Grade500Adapter adapter;
    public EQBasicStockInfo stockInfo;
    /**
     * Created with the constructing thread's looper; notifyDataChanged posts model updates through
     * it and onRemove clears it.
     */
    public Handler handler = new Handler();

    public Level2Grade500(Context context) {
        super(context);
    }

    public Level2Grade500(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Level2Grade500(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 获取实例id
    public int getInstanceId() {
        // If the registry throws QueueFullException, the id stays -1 and request still sends with
        // it.
        int id = -1;
        try {
            id = InstanceRegistry.obtainId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * 获取请求文字
     */
    public String getRequestText() {
        // Example: with rows 30 to 40 visible, reqCount is 40 - 30 + 16 = 26 and startrow is 22,
        // covering rows 22 to 47. With rows 0 to 2 visible, 2 + 16 = 18 is raised to 20 and
        // startrow is max(-8, 0) = 0. Clamping the start at 0 does not shrink the count.
        int visibleIndex = mLevel2LsitView.getFirstVisiblePosition();
        int lastIndex = mLevel2LsitView.getLastVisiblePosition();
        int reqCount = (lastIndex - visibleIndex + OFFSET * 2);
        reqCount = Math.max(reqCount, MAX_REQUEST_COUNT);
        visibleIndex = Math.max(visibleIndex - OFFSET, 0);
        return "stockcode=" + stockInfo.mStockCode + "\n" +
                "startrow=" + visibleIndex + "\n" +
                "rowcount=" + reqCount; // 请求数据向前后各取OFFSET条
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLevel2LsitView = (ListView) findViewById(R.id.level2list);
        adapter = new Level2Grade500Adapter();
        // The adapter starts with no model, so getCount is 0 until the first response arrives.
        mLevel2LsitView.setAdapter(adapter);
        mLevel2LsitView.setOnScrollListener(this);
        mLevel2LsitView.setFastScrollEnabled(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Data is requested only once scrolling settles, so the window follows the final visible
        // rows rather than each intermediate position.
        if (scrollState == SCROLL_STATE_IDLE) {
            request();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only an EQBasicStockInfo value replaces stockInfo; any other value keeps the previous
        // stock.
        if (arg0 != null) {
            Object value = arg0.getValue();
            if (value instanceof EQBasicStockInfo) {
                this.stockInfo = (EQBasicStockInfo) value;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) arg0;
            int row = struct.getRow();
            // One column per field id; a response with zero rows is ignored and the current model
            // is kept.
            int col = ids.length;
            if (row > 0) {
                String[][] data = new String[row][col];
                int[][] colordata = new int[row][col];
                int totalCount = 0; //总条数
                int bidCount = 0; //买
                try { // 解析总条数
                    // Each count is read only when its field's type bits, masked with 0x7000,
                    // equal 8192; otherwise it stays 0. A total above TOTAL_COUNT is capped to it.
                    int dataType = struct.getDataType(34056) & 0x7000;
                    if (dataType == 8192) {
                        Object value = struct.getExtData(34056);
                        totalCount = value != null ? (Integer) value : 0;
                    }
                    if (totalCount > TOTAL_COUNT) {
                        totalCount = TOTAL_COUNT;
                    }
                    dataType = struct.getDataType(34055) & 0x7000;
                    if (dataType == 8192) {
                        Object value = struct.getExtData(34055);
                        bidCount = value != null ? (Integer) value : 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                for (int i = 0; i < col && i < ids.length; i++) {
                    int id = ids[i];
                    String[] temp = struct.getData(id);
                    int[] tempColor = struct.getDataColor(id);
                    // A missing value or color column leaves that column null in every row, with
                    // color 0.
                    if (temp == null || tempColor == null) { // 数据为null，则忽略
                        continue;
                    }
                    // Null cells become empty strings, so a column that is present never puts null
                    // text into a row.
                    for (int j = 0; j < row; j++) {
                        data[j][i] = temp[j] == null ? "" : temp[j];
                        colordata[j][i] = tempColor[j];
                    }
                }
                GradeModel model = new GradeModel();
                model.colors = colordata;
                // bidCount becomes the adapter's offset: list position p maps to received row p -
                // bidOffset.
                model.bidOffset = bidCount;
                model.rowCount = row;
                model.totalCount = totalCount;
                model.values = data;
                notifyDataChanged(model);
            }
        }

    }

    private void notifyDataChanged(final GradeModel model) {
        // The model swap and notifyDataSetChanged run together on the handler's thread, so the
        // adapter sees the new row count and data at the same time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setModel(model);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void request() {
        // Nothing is sent until parseRuntimeParam has supplied a stock with a code.
        if (stockInfo != null && stockInfo.mStockCode != null) {
            int instanceId = getInstanceId();
            MiddlewareProxy.request(2346, 1293, instanceId, getRequestText());
        }
    }

    /**
     * 设置标题头
     */
    private void resetTitle() {
        if (stockInfo != null) {
            // Only the title text is updated; no TitleStruct is passed.
            MiddlewareProxy.getTitleBar().updateTitleBar(null, (stockInfo.mStockName + "-全景500档"));
        }
    }

    @Override
    public void onForeground() {
        resetTitle();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Dropping pending posts keeps a late response from reaching the adapter after the page is
        // removed.
        handler.removeCallbacksAndMessages(null);
    }

    public class Level2Grade500Adapter extends BaseAdapter {

        public GradeModel itemModel;

        @Override
        public int getCount() {
            // The list length is the total count, not the number of rows received, so the whole
            // range can be scrolled while only a window holds data.
            return itemModel == null ? 0 : itemModel.totalCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position;
            GradeViewHolder viewHolder;
            // getView is reached only after a model is set, since getCount is 0 before that.
            // Example: bidOffset 22 and rowCount 26 map position 22 to row 0 and position 47 to
            // row 25, while positions 10 and 48 fall outside and show "--". With bidOffset 0,
            // positions map directly to rows.
            int templeftpos = itemModel.bidOffset;
            if (templeftpos > 0) {
                index = position - templeftpos;
            }
            if (convertView == null) {
                // Row views are inflated once and reused; the holder saves repeating these lookups
                // on recycled rows.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_level2_500grade, null);
                viewHolder = new GradeViewHolder();
                viewHolder.nameBuy = (TextView) convertView.findViewById(R.id.name_buy);
                viewHolder.priceBuy = (TextView) convertView.findViewById(R.id.price_buy);
                viewHolder.numBuy = (TextView) convertView.findViewById(R.id.num_buy);
                viewHolder.nameSell = (TextView) convertView.findViewById(R.id.name_sell);
                viewHolder.priceSell = (TextView) convertView.findViewById(R.id.price_sell);
                viewHolder.numSell = (TextView) convertView.findViewById(R.id.num_sell);
                viewHolder.lineLeft = convertView.findViewById(R.id.line_left);
                viewHolder.lineRight = convertView.findViewById(R.id.line_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GradeViewHolder) convertView.getTag();
            }
            int textColorNormal = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            // Labels number the levels from 1 by list position, whichever rows were received.
            viewHolder.nameBuy.setText(buy + (position + 1));
            viewHolder.nameSell.setText(sell + (position + 1));
            if (index < 0 || index >= itemModel.rowCount) { // 填充"--"
                viewHolder.priceBuy.setText(defualt);
                viewHolder.numBuy.setText(defualt);
                viewHolder.priceSell.setText(defualt);
                viewHolder.numSell.setText(defualt);


                // Placeholder rows are reset to the normal color because a recycled view may still
                // carry data colors.
                viewHolder.priceBuy.setTextColor(textColorNormal);
                viewHolder.numBuy.setTextColor(textColorNormal);
                viewHolder.priceSell.setTextColor(textColorNormal);
                viewHolder.numSell.setTextColor(textColorNormal);
            } else {
                viewHolder.priceBuy.setText(itemModel.values[index][0]); // 申买价格
                viewHolder.numBuy.setText(itemModel.values[index][1]); // 申买量
                viewHolder.priceSell.setText(itemModel.values[index][2]); // 申卖价格
                viewHolder.numSell.setText(itemModel.values[index][3]);// 申卖量

                // Prices take the row's received color transformed through HexinUtils; quantities
                // use a fixed theme color unless they equal the placeholder.
                viewHolder.priceBuy.setTextColor(HexinUtils.getTransformedColor(itemModel.colors[index][0], getContext()));
                viewHolder.numBuy.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_wd_text_color));
                if (defualt.equals(itemModel.values[index][1])) {
                    viewHolder.numBuy.setTextColor(textColorNormal);
                }
                viewHolder.priceSell.setTextColor(HexinUtils.getTransformedColor(itemModel.colors[index][2], getContext()));
                viewHolder.numSell.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_wd_text_color));
                if (defualt.equals(itemModel.values[index][3])) {
                    viewHolder.numSell.setTextColor(textColorNormal);
                }
            }
            // Name labels and divider lines are recolored on every bind, so they follow theme
            // changes.
            viewHolder.nameBuy.setTextColor(textColorNormal);
            viewHolder.nameSell.setTextColor(textColorNormal);
            viewHolder.lineLeft.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.grade500_midlineleft));
            viewHolder.lineRight.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.grade500_midlineright));
            return convertView;
        }

        public void setModel(GradeModel itemModel) {
            // The model is stored as given; receive builds a fresh model for each response.
            this.itemModel = itemModel;
        }
    }

    public class GradeModel { // 0买价, 1买量, 2卖价, 3卖量
        public String[][] values;
        public int[][] colors;
        /**
         * totalCount sizes the list, bidOffset shifts positions into values, and rowCount bounds
         * the valid rows of values and colors.
         */
        public int totalCount = 0;
        public int bidOffset = 0;
        public int rowCount = 0;
    }

    /**
     * Holds one row's views and is stored as the row view's tag.
     */
    public static class GradeViewHolder {
        public TextView nameBuy; // 买N
        public TextView priceBuy;
        public TextView numBuy;
        public TextView nameSell; // 卖N
        public TextView priceSell;
        public TextView numSell;
        public View lineLeft;
        public View lineRight;
    }
}
