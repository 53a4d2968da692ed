/*
 * Shows a scrolling list of sectors whose rows are fetched from the server one window at a time,
 * using a row range plus a saved sort parameter. loadSortSettings must run before any request,
 * because it sets that sort parameter and the two request ids; onForeground and onZjlxSelected
 * both call it. receive copies the columns named in columnIds out of a TableResponse into a
 * BankuaiDdeData, then posts a ReceiveTask that gives the data to the adapter on the handler's
 * thread. The adapter reports the full sector total as its row count and shows "--" for rows
 * outside the loaded window. refreshTableItems asks for a new window when the visible rows move
 * outside it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.util.HexinUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ItemClickEvent;
import unnamed.UrlUtils;
import unnamed.MessageToast;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.StringList;
import unnamed.TableResponse;

public class BankuaiDdeTable extends SimpleTable implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PageLifecycle, DataReceiver, TitleByOnClickList.OnZjlxSelectedListener {
    // 列ID，决定板块资金流入流出表格的列内容
    private static final int[] columnIds = {55, 34385, 34313, 34386, 34376, 34377, 3252, 13, 19, 4};
    /**
     * Set from preferences on every response; the adapter reads it through getSortId to pick the
     * third displayed column.
     */
    private int sortId;         // 排序字段ID

    private String noticeFormat;    // 提示信息格式

    private BankuaiDdeAdapter adapter;  // 板块资金流列表适配器

    private String sortOrderParam;  // 排序参数
    /**
     * Replaced by config "329" in initTable, which only the two-argument constructor runs.
     */
    private String defaultSortParams = "sortorder=0\nsortid=" + 34385;

    /**
     * listRequestId and menuRequestId are chosen by loadSortSettings from the saved sector type;
     * these initial values match type 7.
     */
    private int listRequestId = 1287;
    private int menuRequestId = 2247;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so posted
     * tasks touch the adapter on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts at 0, so settling back at the top of the list shows no notice.
     */
    private int lastFirstVisible;

    private String tag = "BankuaiDdeTable";

    /**
     * Compared with the inherited gesture value in buildRequestParams to decide how many rows to
     * fetch on each side of the visible range.
     */
    private static class ScrollType {
        static final int NONE = 0;  // 不滚动
        static final int FORWARD = 1;
        static final int BACK = 2;
    }

    /**
     * Only this constructor calls initTable, which creates the adapter and registers the click
     * listeners.
     */
    public BankuaiDdeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTable();
    }

    public BankuaiDdeTable(Context context) {
        super(context);
    }

    public BankuaiDdeTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initTable() {
        defaultSortParams = RequestSender.getConfig("329");
        adapter = new BankuaiDdeAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        noticeFormat = getResources().getString(R.string.list_notice);
    }

    /**
     * 加载排序设置
     */
    private void loadSortSettings() {
        // On the first run nothing is saved yet, so the defaults are written back together with
        // sort id 34385 and group index 0; later runs read the stored values.
        sortOrderParam = PrefUtil.getString(getContext(), "_sp_hexin_table", "zjlxBankuaiOrder");
        if (sortOrderParam == null) {
            sortOrderParam = defaultSortParams;
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by_id", 34385);
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "bankuai_dde_group1_select_index", 0);
            PrefUtil.putString(getContext(), "_sp_hexin_table", "zjlxBankuaiOrder", sortOrderParam);
        }
        // Type 8 selects the 1295/2282 pair; 7 and every other value fall back to 1287/2247.
        int bkType = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_id", 7);
        if (bkType == 7 || bkType == 8) {
            switch (bkType) {
                case 7:
                    listRequestId = 1287;
                    menuRequestId = 2247;
                    break;
                case 8:
                    listRequestId = 1295;
                    menuRequestId = 2282;
                    break;
                default:
                    break;
            }
        } else {
            listRequestId = 1287;
            menuRequestId = 2247;
        }
    }

    /**
     * 发送请求时构建请求参数
     *
     * @return 请求参数
     */
    private String buildRequestParams() {
        // Returns "rowcount=N\nstartrow=S\n" followed by sortOrderParam, and never returns null.
        // Example: gesture BACK, firstVisible 40, lastVisible 52, 100 rows gives start
        // max(30,0)=30, end min(57,99)=57, and count 28. With no data yet, start and end stay 0,
        // so count becomes 1 and is then raised to 20.
        StringBuilder builder = new StringBuilder();
        int startrow = 0;
        int endrow = 0;
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();

        int count;

        BankuaiDdeData data = null;
        if (adapter != null) {
            data = adapter.getData();
        }

        if (data != null && data.rowCount > 0 && adapter != null) {
            if (gesture == ScrollType.NONE) {
                startrow = 0;
                endrow = lastVisible + 10;
                endrow = Math.min(endrow, adapter.getCount() - 1);
            } else if (gesture == ScrollType.BACK) {
                startrow = firstVisible - 10;
                startrow = Math.max(startrow, 0);
                endrow = lastVisible + 5;
                endrow = Math.min(endrow, adapter.getCount() - 1);
            } else if (gesture == ScrollType.FORWARD) {
                startrow = firstVisible - 5;
                startrow = Math.max(startrow, 0);
                endrow = lastVisible + 10;
                endrow = Math.min(endrow, adapter.getCount() - 1);
            }
        }
        count = endrow - startrow + 1;

        // At least 20 rows are always requested, even when fewer are visible.
        if (count < 20) {
            count = 20;
        }

        builder.append("rowcount=").append(count).append("\n")
                .append("startrow=").append(startrow).append("\n")
                .append(sortOrderParam);

        return builder.toString();
    }

    @Override
    public void refreshTableItems() {
        // Does nothing until a response has been handed to the adapter, so the first request has
        // to come from request or onZjlxSelected.
        if (adapter == null) {
            return; // 数据都没准备好还请求什么
        }
        BankuaiDdeData data = adapter.getData();
        if (data == null) {
            return; // 还是数据根本就没准备好
        }

        super.refreshTableItems();

        // 检查数据是否足够了，缺少数据就再发送请求吧
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();
        int offset = data.startRow;

        // && binds tighter than ||, so this reads firstVisible < offset || (lastVisible >=
        // rowCount + offset && rowCount > 0). Example: startRow 20 and rowCount 30 loads rows
        // 20..49. lastVisible 50 triggers a request, and firstVisible 15 triggers one even when
        // rowCount is 0.
        boolean needMore = firstVisible < offset || lastVisible >= data.rowCount + offset && data.rowCount > 0;
        if (needMore) {
            String params = buildRequestParams();
            if (params != null) {
                RequestSender.requestDataClassic(menuRequestId, listRequestId, getInstanceId(), params);
            }
        }
    }

    /**
     * Positions are shown one-based. The format receives the total, the first visible row and the
     * last visible row, in that order.
     */
    private void showScrollNotice() {
        if (adapter != null) {
            BankuaiDdeData data = adapter.getData();
            if (data != null && data.totalCount > 0) {
                int total = data.totalCount;
                int firstVisible = getFirstVisiblePosition() + 1;
                int lastVisible = getLastVisiblePosition() + 1;
                String notice = String.format(noticeFormat, total, firstVisible, lastVisible);
                MessageToast.makeText(getContext(), notice, 2000, 0).show();
            }
        }
    }

    @Override
    public String getStockCode(int position) {
        BankuaiDdeData data = adapter.getData();
        if (data == null) {
            return "";
        }
        return data.getValue(position - data.startRow, 4);
    }

    @Override
    public String getStockName(int position) {
        BankuaiDdeData data = adapter.getData();
        if (data == null) {
            return "";
        }
        return data.getValue(position - data.startRow, 55);
    }

    @Override
    public boolean finishCreateContextMenu(ContextMenu menu) {
        boolean result = false;
        String stockcode = getStockCode(longClickItemPosition);
        String stockname = getStockName(longClickItemPosition);
        if (stockcode != null) {
            menu.setHeaderTitle(stockname);
            boolean validCode = UrlUtils.isTargetMarket(stockcode);
            boolean selfGroup = RequestSender.isSelfStock(stockcode);
            for (int i = menu.size() - 1; i >= 0; i--) {
                boolean visible = true;
                MenuItem item = menu.getItem(i);
                switch (item.getItemId()) {
                    // 6000 shows only when the code is not in the self group, and 6019 only when
                    // it is. 6029 and 6030 show only when UrlUtils.isTargetMarket accepts the
                    // code.
                    case 6000:
                        visible = !selfGroup;
                        break;
                    case 6019:
                        visible = selfGroup;
                        break;
                    case 6029:
                    case 6030:
                        visible = validCode;
                        break;
                }
                if (!visible) {
                    menu.removeItem(item.getItemId());
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void performMenuItemClick(MenuItem item) {
        // The position comes from the menu info rather than longClickItemPosition. Any other kind
        // of menu info leaves the code null, so nothing happens.
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        String stockcode = null;
        String stockname = null;
        int position = -1;

        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo amenu = (AdapterView.AdapterContextMenuInfo) menuInfo;
            position = amenu.position;
            stockcode = getStockCode(position);
        }

        if (stockcode != null) {
            stockname = getStockName(position);
            switch (item.getItemId()) {
                case 6000:
                    addSelfcode(stockcode, stockname);
                    break;
                case 6019:
                    deleteSelfcode(stockcode);
                    break;
            }
            // The click is recorded whenever a code was found, including for item ids other than
            // 6000 and 6019.
            UserBehaviorAnalysis uba = RequestSender.getRecorder();
            if (uba != null) {
                uba.saveMenuClickOperation(item.getItemId());
            }
        }
    }

    @Override
    public void deleteSelfcode(String stockcode) {
        // If the registry throws, -1 is sent as the instance id. The request id is the fixed 2247,
        // and a failure shows the configured text "316".
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        boolean success = RequestSender
                .deleteSelfStock(2247, instanceId, stockcode);
        if (!success) {
            String msg = RequestSender.getConfig("316");
            MessageToast.makeText(getContext(), msg, 2000, 0).show();
        }
    }

    @Override
    public void addSelfcode(String stockcode, String stockname) {
        // Same pattern as deleteSelfcode, but a failure shows the configured text "315".
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        boolean success = RequestSender.addSelfStock(2247, instanceId, stockcode, stockname);
        if (!success) {
            String msg = RequestSender.getConfig("315");
            MessageToast.makeText(getContext(), msg, 2000, 0).show();
        }
    }

    public int OnNotifyProcess(String event) {

        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onRemove() {
        // Dropping the adapter makes later ReceiveTask and RefreshTask runs find null through
        // getAdapter and do nothing.
        if (adapter != null) {
            adapter = null;
        }
        InstanceRegistry.remove(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {
        // Reloads the preferences so that the next request uses the current sort and sector type.
        loadSortSettings();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // The notice appears only once scrolling stops, and only if the first visible row changed
        // since the last notice.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastFirstVisible != getFirstVisiblePosition()) {
                showScrollNotice();
                lastFirstVisible = getFirstVisiblePosition();
            }
        }
    }

    @Override
    public void request() {
        // Unlike refreshTableItems and onZjlxSelected, this goes through requestData instead of
        // requestDataClassic.
        String params = buildRequestParams();
        if (params != null) {
            RequestSender.requestData(menuRequestId, listRequestId, getInstanceId(), params);
        }
    }

    /**
     * Returns -1 when the registry throws.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (RequestException e1) {
            e1.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct dataPacket) {
        if (dataPacket instanceof TableResponse && columnIds != null) {
            TableResponse response = (TableResponse) dataPacket;
            int count = response.getRowCount();
            int columnCount = response.getColumnCount();
            String[][] stringData = new String[count][columnIds.length];
            int[][] nativeData = new int[count][columnIds.length];

            String[] title = response.getTitles();

            // Column i of the grid always holds columnIds[i], whatever order the response uses.
            for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
                int columnId = columnIds[i];
                String[] stringColumnData = response.getColumnData(columnId);
                int[] intColumnData = response.getColumnIntData(columnId);
                if (stringColumnData != null && intColumnData != null) {
                    for (int j = 0; j < count; j++) {
                        stringData[j][i] = stringColumnData[j];
                        nativeData[j][i] = intColumnData[j];
                    }

                }
            }

            BankuaiDdeData data = new BankuaiDdeData(this);
            data.columnIds = columnIds;
            data.rowCount = count;
            data.columnCount = columnCount;
            data.values = stringData;
            data.intValues = nativeData;
            data.titles = title;

            // The total is read only when this flag masked with 0x7000 equals 0x2000. Otherwise it
            // stays 0, and the adapter counts startRow + rowCount rows.
            int totalType = response.getExtraFlags(34056);
            if ((totalType & 0x7000) == 0x2000) {
                Object total = response.getExtraData(34056);
                data.totalCount = total != null ? ((Integer) total).intValue() : 0;
            }

            // The same flag test applies to the window offset. If the flag does not match,
            // startRow stays 0 and the rows are treated as starting at the top.
            int offsetType = response.getExtraFlags(34055);
            if ((offsetType & 0x7000) == 0x2000) {
                Object offset = response.getExtraData(34055);
                data.startRow = offset != null ? ((Integer) offset).intValue() : 0;
            }

            // A stored 0 means no sort was chosen, so the configured id "322" is parsed instead.
            int localSortId = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by_id", 0);
            if (localSortId == 0) {
                localSortId = Integer.valueOf(RequestSender.getConfig("322"));
            }
            if (localSortId != sortId) {
                sortId = localSortId;
            }
            // The data object is fully built before it is posted and is not touched again on this
            // thread.
            handler.post(new ReceiveTask(this, data));
        }
    }

    /**
     * The adapter is cleared at once, while notifyDataSetChanged runs later on the handler's
     * thread.
     */
    private void refreshData() {
        if (adapter != null) {
            adapter.reset();
        }
        handler.post(new RefreshTask(this));

    }

    @Override
    public void onZjlxSelected(int fromId, int toId) {
        refreshData();
        loadSortSettings();
        String params = buildRequestParams();
        if (params != null) {
            RequestSender.requestDataClassic(menuRequestId, listRequestId, getInstanceId(), params);
        }
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        BankuaiDdeData data = this.adapter != null ? this.adapter.getData() : null;
        // Only rows inside the loaded window respond. The name and code lists cover just that
        // window, so the selected index is relative to it. Example: startRow 20 and position 25
        // give index 5.
        if (data != null && position >= data.startRow && position < (data.startRow + data.rowCount)) {

            String stockname = data.getValue(position - data.startRow, 55);
            String stockcode = data.getValue(position - data.startRow, 4);
            ItemClickEvent clickEvent = new ItemClickEvent();
            StringList stocknameList = new StringList();
            StringList stockcodeList = new StringList();
            for (int i = 0; i < data.rowCount; i++) {
                stocknameList.add(data.getValue(i, 55));
                stockcodeList.add(data.getValue(i, 4));
            }
            clickEvent.setSelectedIndex(position - data.startRow);
            clickEvent.setNameList(stocknameList);
            clickEvent.setCodeList(stockcodeList);
            RequestSender.saveItemClickEvent(clickEvent);

            RequestPacket requestPacket = new RequestPacket(1, 2793);
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockname, stockcode);
            EQGotoParam requestparam = new EQGotoParam(1, stockInfo);
            requestparam.setUsedForAll();
            requestPacket.setParam(requestparam);
            RequestSender.sendRequest(requestPacket);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {

        // Saves the position for finishCreateContextMenu. Returning false leaves the long click
        // unconsumed, so the list goes on to build the context menu.
        longClickItemPosition = position;
        return false;
    }

    /**
     * The static nested classes read the table's private state through these accessors.
     */
    public static int getSortId(BankuaiDdeTable view) {
        return view.sortId;
    }

    public static BankuaiDdeAdapter getAdapter(BankuaiDdeTable view) {
        return view.adapter;
    }

    /**
     * 一次应答的板块资金流数据: 已加载窗口(startRow起rowCount行)的各列文字和颜色
     */
    public static class BankuaiDdeData {
        /**
         * startRow and rowCount describe the loaded window; totalCount is the sector count
         * reported by the server, or 0 if none was sent.
         */
        public int[] columnIds;
        public int rowCount;
        public int columnCount;
        public int totalCount;
        public int startRow;
        public String[][] values;
        public int[][] intValues;
        public String[] titles;

        /**
         * The table argument is not stored.
         */
        public BankuaiDdeData(BankuaiDdeTable table) {
        }

        /**
         * Linear search for the id; returns -1 when the id is absent or no ids are set.
         */
        private int columnIndex(int id) {
            if (columnIds != null) {
                for (int c = 0; c < columnIds.length; c++) {
                    if (columnIds[c] == id) {
                        return c;
                    }
                }
            }
            return -1;
        }

        /** row为已加载窗口内的行号, 越界或无此列时返回null */
        public String getValue(int row, int id) {
            int c = columnIndex(id);
            // row is relative to startRow. Both rowCount and the array length are checked, so a
            // short array cannot overrun.
            if (values == null || c < 0 || row < 0 || row >= rowCount || row >= values.length) {
                return null;
            }
            return values[row][c];
        }

        /**
         * Returns 0 in the same cases where getValue returns null. The adapter still passes that 0
         * through HexinUtils.getTransformedColor.
         */
        public int getColor(int row, int id) {
            int c = columnIndex(id);
            if (intValues == null || c < 0 || row < 0 || row >= rowCount || row >= intValues.length) {
                return 0;
            }
            return intValues[row][c];
        }
    }

    /**
     * 板块资金流列表适配器: 行数为板块总数, 每行显示名称、代码和当前排序列的值, 未加载的行显示"--"
     */
    public static class BankuaiDdeAdapter extends BaseAdapter {
        private final BankuaiDdeTable table;
        private BankuaiDdeData data;

        public BankuaiDdeAdapter(BankuaiDdeTable table) {
            this.table = table;
        }

        public BankuaiDdeData getData() {
            return data;
        }

        public void setData(BankuaiDdeData data) {
            this.data = data;
        }

        public void reset() {
            data = null;
        }

        @Override
        public int getCount() {
            // Example: totalCount 0, startRow 20 and rowCount 30 give 50 rows; with totalCount
            // 120, the list shows 120 rows whether or not they are loaded.
            if (data == null) {
                return 0;
            }
            return data.totalCount > 0 ? data.totalCount : data.startRow + data.rowCount;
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
            LinearLayout row;
            // Recycled rows already hold their three cells. New rows get three equal-weight cells
            // and 10dp padding, scaled by screen density.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                Context context = table.getContext();
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                for (int i = 0; i < 3; i++) {
                    TextView cell = new TextView(context);
                    row.addView(cell, new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            }
            // Without data, r is -1, so every lookup returns null and each cell shows "--".
            int r = data == null ? -1 : position - data.startRow;
            int sortColumn = getSortId(table);
            // When the saved sort id is not one of the fetched columns, such as the initial 0, the
            // 34385 column is shown instead.
            if (data == null || data.columnIndex(sortColumn) < 0) {
                sortColumn = 34385;
            }
            int[] ids = {55, 4, sortColumn};
            for (int i = 0; i < ids.length; i++) {
                TextView cell = (TextView) row.getChildAt(i);
                String text = data == null ? null : data.getValue(r, ids[i]);
                cell.setText(text == null ? "--" : text);
                int color = data == null ? 0 : data.getColor(r, ids[i]);
                cell.setTextColor(HexinUtils.getTransformedColor(color, table.getContext()));
            }
            return row;
        }
    }

    /**
     * 在界面线程把应答数据交给适配器并刷新列表
     */
    public static class ReceiveTask implements Runnable {
        private final BankuaiDdeTable table;
        private final BankuaiDdeData data;

        public ReceiveTask(BankuaiDdeTable table, BankuaiDdeData data) {
            this.table = table;
            this.data = data;
        }

        @Override
        public void run() {
            // The table may have been removed since the post; a null adapter means the data is
            // dropped.
            BankuaiDdeAdapter adapter = getAdapter(table);
            if (adapter != null) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 切换板块类型后刷新列表(此时适配器已清空)
     */
    public static class RefreshTask implements Runnable {
        private final BankuaiDdeTable table;

        public RefreshTask(BankuaiDdeTable table) {
            this.table = table;
        }

        @Override
        public void run() {
            // Redraws the emptied adapter, so the list shows zero rows until the next response
            // arrives.
            BankuaiDdeAdapter adapter = getAdapter(table);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
