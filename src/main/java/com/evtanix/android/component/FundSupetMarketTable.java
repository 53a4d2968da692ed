/*
 * Shows a quote list that loads rows from the server one window at a time and fills the other rows
 * with placeholders. A table request is built from the stored sort preferences plus the visible
 * range and sent through RequestSender. The answer arrives in receive, which copies the configured
 * columns into a TableData and posts it to the handler, where MarketAdapter takes it and the list
 * redraws. Scrolling past the loaded window calls refreshTableItems, which asks for a new window
 * around the visible rows. Taps open the stock page with the loaded names and codes, long presses
 * feed the context menu, and text replies from the server appear as dialogs.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.util.HexinUtils;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.HashMap;

import unnamed.DialogOkListener;
import unnamed.PageState;
import unnamed.TitleChangeListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.UrlUtils;
import unnamed.Logger;
import unnamed.MessageToast;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;

public class FundSupetMarketTable extends SimpleTable implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PageLifecycle, DataReceiver, TitleByOnClickList.OnZjlxSelectedListener, Component2 {

    // 解析协议的配置关联
    private static final int[] columnIds = new int[]
    {
        55, // Name
        10,
        34818,
        34387,
        1110,
        34819,
        34307,
        34306,
        34305,
        34304,
        19,
        13,
        48,
        34311,
        49,
        34312,
        4, //stockcode
    };

    private FundSuperMarketTableContainer container; // 存储这个控件的容器
    private int longClickPosition; // 记录长按事件click的item

    // 城市标题变化的Listener
    private TitleChangeListener titleChangeListener;

    /**
     * Holds the loaded TableData. onRemove sets it to null; after that, data lookups return null
     * and posted updates do nothing.
     */
    private MarketAdapter adapter;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view. The sort check and the DataUpdateTask that receive posts run there in the
     * order they were posted.
     */
    private Handler handler = new ResultHandler(this);
    /* 主站排序id */
    private int sortId;
    /* 主站升序，降序id */
    private int sortOrder;
    /* 主站市场id */
    private int marketId;
    /* sortid 与 mappingId 之间的映射 */
    private HashMap sortIdMapping;
    /* 市场标题 */
    private String marketName;

    private int lastScrollPosition;

    private String tableName = "fundsuperMarketTable";

    /* 上次排序id */
    private int lastSortId = -1;
    /**
     * Set only by the two-argument constructor. loadSortSettings, loadSortMapping and the sort
     * check in receive read it.
     */
    private Context context;

    /* 表格头请求模板 */
    private String requestParams;

    public FundSupetMarketTable(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores context and calls initialize, so the adapter, the listeners and
     * the sort mapping exist only for tables built through it. The layout inflater uses this
     * constructor when it creates the table from XML.
     */
    public FundSupetMarketTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public FundSupetMarketTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* 表格处理 */
    private void initialize() {
        // sortId is not loaded yet, so lastSortId becomes 0. The first response in receive
        // therefore re-derives expanded, unless the stored sort id is 0.
        lastSortId = sortId;

        marketName = loadMarketName(); // default market title

        // Must run before the expanded choice below, which depends on the loaded sortId.
        loadSortSettings();

        loadSortMapping();

        adapter = new MarketAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);

        // 根据排序id决定展开还是收起
        if (sortId == 10 || sortId == 34818) {
            adapter.expanded = false;
        }
        else {
            adapter.expanded = true;
        }
    }

    private TableData getCurrentData()
    {
        return adapter != null ? adapter.getData() : null;
    }

    /**
     * 加载排序设置，包括排序ID，市场排序升降序 ----主站排序id 主站升序，降序id
     */
    private void loadSortSettings()
    {
        // A stored -1, or no stored value, means no sort has been chosen yet. 34818 is then used
        // and also written back, so later reads, including the one in receive, find it.
        sortId = PrefUtil.getInt(context, "_sp_hexin_table",
                                "market_order_by_id", -1);
        if (sortId == -1) {
            sortId = 34818;
            PrefUtil.put(context,
                                     "_sp_hexin_table", "market_order_by_id", 34818);
        }
        sortOrder = PrefUtil.getInt(getContext(), "_sp_hexin_table",
                                   "market_sort_order_id", 0);

        // The template is rebuilt from the current marketId on each call, so callers must set
        // marketId first. buildRequestString appends it after rowcount and startrow, for example
        // sortorder=0, marketid=3 and sortid=34818 on three lines.
        StringBuffer sb = new StringBuffer();
        sb.append("sortorder=")
                .append(sortOrder)
                .append("\n")
                .append("marketid=")
                .append(marketId)
                .append("\n")
                .append("sortid=")
                .append(sortId);
        requestParams = sb.toString();
    }

    private void loadSortMapping() {
        // mapping sort id (main station) with mapping id (table)
        int[] sortIds = context.getResources().getIntArray(R.array.sortID);
        int[] mappingIds = context.getResources().getIntArray(R.array.mappingID);

        // Built only once per instance. Pairs are taken by index, so the sortID array must be at
        // least as long as mappingID.
        if (sortIdMapping == null) {
            final int count = mappingIds.length;
            sortIdMapping = new HashMap(count);
            for (int i = 0; i < count; i++) {
                sortIdMapping.put(Integer.valueOf(sortIds[i]), Integer.valueOf(mappingIds[i]));
            }
        }
    }

    private String loadMarketName() {
        String market = PrefUtil.getString(getContext(), "_sp_hexin_table",
                "market_name");
        // A missing or empty stored name falls back to the default title resource.
        if (market == null || market.length() == 0) {
            market = getContext().getResources().getString(R.string.market_sort_default_title);
        }
        return market;
    }

    public int OnNotifyProcess(String ref) {

        return 0;
    }

    // 获得对应item的股票代码
    @Override
    public String getStockCode(int position) {
        TableData data = getCurrentData();
        if (data == null) {
            return "";
        }

        // Turns a list position into a row of the loaded window: with headOffset 20, position 25
        // reads window row 5. A position outside the window gives null from getText.
        int itempos = position - data.headOffset;
        String code = data.getText(itempos, 4);
        return code;
    }

    /* 按代码删除自选股，失败时提示 */
    @Override
    public void deleteSelfcode(String starCode)
    {
        // Stays -1 if the registry lookup throws, and the delete request is still sent with that
        // id.
        int eqId = -1;

        try {
            eqId = InstanceRegistry.obtainId(this);
        }
        catch (RequestException e1) {
            e1.printStackTrace();
        }

        boolean success = RequestSender.deleteSelfStock(2203, eqId, starCode);
        // A false return shows a toast with the text stored under key 316.
        if (success == false) {
            MessageToast.makeToast(getContext(),
                    RequestSender.getStringByKey("316"),
                    2000, 0).show();
        }
    }

    /* 按代码和市场添加自选股，失败时提示 */
    @Override
    public void addSelfcode(String starCode, String Market)
    {
        // As in deleteSelfcode, -1 is passed on if getting the id fails.
        int eqId = -1;

        try {
            eqId = InstanceRegistry.obtainId(this);
        }
        catch (RequestException e1) {
            e1.printStackTrace();
        }

        boolean success = RequestSender.addSelfStock(2203, eqId, starCode,
                Market);
        if (success == false) {
            MessageToast.makeToast(getContext(),
                    RequestSender.getStringByKey("315"),
                    2000, 0).show();
        }
    }

    /* 创建上下文菜单事件 */
    @Override
    public boolean finishCreateContextMenu(ContextMenu menu)
    {
        boolean flag = false;// 是否创建上下文菜单
        // onItemLongClick records longClickPosition before the menu is built. A position outside
        // the loaded window gives a null code and no menu. With no data at all the code is an
        // empty string, so the menu is still built.
        String sCode = getStockCode(longClickPosition);
        String sName = getStockName(longClickPosition);
        if (sCode != null) {
            menu.setHeaderTitle(sName);
            boolean bEnable = UrlUtils.isTargetMarket(sCode);// 判断此股票的上下文菜单是否可用
            boolean bLocalStock = RequestSender.isLocalStock(sCode);
            int count = menu.size();
            // Walks from the last item down, because removing an item shifts the indices of the
            // items after it.
            for (int i = count - 1; i >= 0; i--) {
                boolean flag1; // 使该菜单是否可用
                // Item 6000 stays only for non-local stocks and 6019 only for local ones. Items
                // 6029 and 6030 stay only when isTargetMarket accepts the code, and all other
                // items stay.
                switch (menu.getItem(i).getItemId()) {
                    default:
                        flag1 = true;
                        break;
                    case 6000:
                        flag1 = !bLocalStock;
                        break;
                    case 6019:
                        flag1 = bLocalStock;
                        break;
                    case 6029:
                    case 6030:
                        flag1 = bEnable;
                        break;
                }
                if (!flag1) {
                    menu.removeItem(menu.getItem(i).getItemId());
                }
            }
            flag = true;
        }
        return flag;
    }

    /* 可见区域超出已加载的数据时重新请求 */
    @Override
    public void refreshTableItems()
    {
        TableData data = getCurrentData();
        if (data != null) {
            int firstVisible = getFirstVisiblePosition();
            int lastVisible = getLastVisiblePosition();
            int headOffset = data.headOffset;

            // The window covers positions headOffset to headOffset + rowCount - 1. With headOffset
            // 20 and rowCount 30, a first visible position of 15 or a last visible position of 50
            // starts a new request. The rowCount > 0 guard stops an empty response from setting
            // off the tail check.
            if ((firstVisible < headOffset)
                    || (lastVisible >= headOffset + data.rowCount && data.rowCount > 0) ) {
                int tabletype = 1208;
                int eqId = getInstanceId();
                String paramStr = buildRequestString();
                RequestSender.requestTable(2203, tabletype, eqId, paramStr);
            }
        }
    }

    // 获得对应item的股票名称
    @Override
    public String getStockName(int position) {
        TableData data = getCurrentData();
        if (data == null) {
            return "";
        }

        int itempos = position - data.headOffset;
        String name = data.getText(itempos, 55);
        return name;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /** 全站获取该id */
    public int getInstanceId()
    {
        // Returns -1 when the registry throws, after printing the stack trace.
        int eqId = -1;
        try {
            eqId = InstanceRegistry.obtainId(this);
        }
        catch (RequestException e1) {
            e1.printStackTrace();
        }

        return eqId;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Any non-null view toggles expanded. The listener gets the new state together with
            // the current sortId.
            adapter.expanded = !adapter.expanded;
            adapter.notifyDataSetChanged();
            if (titleChangeListener != null)
            {
                titleChangeListener.titleChange(adapter.expanded, sortId);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {

    }

    @Override
    // 点击条目时记录当前列表并发送跳转请求
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TableData data = getCurrentData();
        // Taps outside the loaded window, such as on placeholder rows, are ignored.
        if (data == null || position < data.headOffset
                || position >= data.headOffset + data.rowCount) {
            return;
        }

        String name = data.getText(position - data.headOffset, 55);
        String code = data.getText(position - data.headOffset, 4);

        ItemClickEvent link = new ItemClickEvent();
        StringList names = new StringList();
        StringList codes = new StringList();
        // The lists hold only the rows of the loaded window, so the saved position is relative to
        // that window and indexes straight into them.
        for (int i = 0; i < data.rowCount; i++) {
            /* 把这两个数据加载进入里面 */
            names.add(data.getText(i, 55));
            codes.add(data.getText(i, 4));
        }
        link.setPosition(position - data.headOffset);
        link.setNameList(names);
        link.setCodeList(codes);

        RequestSender.saveItemClickEvent(link); /* 把此linkdown的数据存放在list中 */

        // The list is saved first, then a request for 2205 carries the tapped stock's name and
        // code.
        ComponentRequest cb1 = new ComponentRequest(1, 2205, (byte) 1);
        EQBasicStockInfo stockinfo = new EQBasicStockInfo(name, code);
        EQGotoParam param = new EQGotoParam(1, stockinfo);
        param.setUsedForAll();
        cb1.setParam(param);
        RequestSender.dispatch(cb1);
    }

    @Override
    // 长按，执行菜单事件
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Recorded for finishCreateContextMenu. Returning false lets the platform go on to open
        // the context menu.
        longClickPosition = position;
        // 返回false，让长按事件继续执行上下文菜单事件
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // With the adapter gone, getCurrentData returns null, and pending DataUpdateTask runs and
        // the sort check in receive skip their work.
        if (adapter != null) {
            adapter = null;
        }

        InstanceRegistry.release(this);
    }

    @Override
    // 当Table有滚动事件发生
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        super.onScrollStateChanged(view, scrollState);

        // Only an idle list updates the stored first visible position.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (lastScrollPosition != getFirstVisiblePosition())
                lastScrollPosition = getFirstVisiblePosition();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data)
    {
        if (data == null || !(data instanceof EQGotoParam)) {
            return;
        }

        EQGotoParam rtp = (EQGotoParam) data;
        // Callers must pass a MarketParamData as the value of the goto parameter; the cast fails
        // for any other payload.
        MarketParamData param = (MarketParamData) rtp.getValue();
        String title = param.title;
        if (container != null) {
            container.setTitle(title);
        }

        // marketId has to be set before loadSortSettings so that the rebuilt template carries the
        // new market. onZjlxSelected then sends the first request for it.
        marketId = param.marketId;

        loadSortSettings();

        int tableType = 1208;
        onZjlxSelected(tableType, marketId);
    }

    /* 根据协议封装表格数据 */
    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct)
    {
        // Table answers are copied into a new TableData. Text answers go to the handler as message
        // 0 and end up in showResultDialog.
        if (paramStuffBaseStruct instanceof TableResponse && columnIds != null) {
            TableResponse struct = (TableResponse) paramStuffBaseStruct;
            int rc = struct.getRowCount();
            int tc = struct.getTotalCount();
            int colcount = columnIds.length;
            int[][] rawInt = new int[rc][colcount];
            String[][] strVal = new String[rc][colcount];
            int[] ids = columnIds;
            String[] titles = struct.getTitles();

            // The matrices are filled column by column in columnIds order. A column missing from
            // the response in either form is left as null and 0. getText and getColor then return
            // null and 0, and the adapter shows --.
            for (int i = 0; i < colcount && i < ids.length; i++) {
                int id = ids[i];
                String[] svVal = struct.getStringData(id);
                int[] rawVal = struct.getIntData(id);
                if (svVal == null || rawVal == null) {
                    continue;
                }
                // Expects each column array to have at least rc entries.
                for (int j = 0; j < rc; j++) {
                    strVal[j][i] = svVal[j];
                    rawInt[j][i] = rawVal[j];
                }
            }

            TableData data = new TableData(this);
            data.columnIds = ids;
            data.rowCount = rc;
            data.totalCount = tc;
            data.texts = strVal;
            data.values = rawInt;
            data.titles = titles;
            // The extra value is read as an Integer only when the type bits under mask 0x7000
            // equal 8192. 34056 gives pageOffset, which the adapter uses as the total row count.
            // 34055 gives headOffset, the list position of window row 0. Without these values both
            // stay 0.
            if ((struct.getDataType(34056) & 0x7000) == 8192)
            {
                Object object = struct.getExtraData(34056);
                data.pageOffset = object != null ? ((Integer) object).intValue() : 0;
            }
            if ((struct.getDataType(34055) & 0x7000) == 8192)
            {
                Object object = struct.getExtraData(34055);
                data.headOffset = object != null ? ((Integer) object).intValue() : 0;
            }

            // 排序id变化时重新决定展开还是收起
            // This runs on the handler's thread, like the header tap that toggles it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the stored sort id, defaulting to 34818. expanded is derived again
                    // only when the id differs from the last one seen, so a header tap's toggle
                    // survives further responses under the same sort.
                    sortId = PrefUtil.getInt(context, "_sp_hexin_table",
                                            "market_order_by_id", 34818);
                    if (lastSortId != sortId && adapter != null) {
                        if (sortId == 10 || sortId == 34818) {
                            adapter.expanded = false;
                        }
                        else {
                            adapter.expanded = true;
                        }
                    }
                    lastSortId = sortId;
                }
            });

            // Refreshing marketName here marks the loaded data as belonging to the stored market.
            // buildRequestString clears the list when the stored name later differs.
            marketName = loadMarketName();

            // Posted after the sort check, so expanded is settled before the adapter gets the new
            // data and redraws.
            handler.post(new DataUpdateTask(this, data));

            // 当数据获取完毕的信号
            Logger.trace(2203, 1208, paramStuffBaseStruct.getInstanceId(),
                                 10, "COMPONENT_SHOW_ENTILY");

        }
        else if (paramStuffBaseStruct instanceof StuffTextStruct) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = paramStuffBaseStruct;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {

    }

    @Override
    /* 发送表格请求 */
    public void onZjlxSelected(int tableType, int qsid)
    {
        // Reloads the template so the request uses the latest stored sort and the current
        // marketId. The request is always for table type 1208.
        loadSortSettings();

        int eqId = getInstanceId();
        String paramStr = buildRequestString();
        RequestSender.requestTable(2203,
                                               1208, eqId, paramStr);
    }

    @Override
    public void savePageState() {
        // The saved first visible position is used once, as startrow, by the next
        // buildRequestString. Nothing is stored while the list is empty.
        loadSortSettings();

        PageState state = new PageState();
        state.position = getFirstVisiblePosition();
        if (getCount() > 0) {
            // 保存当前滚动位置
            ((HexinApplication) getContext().getApplicationContext()).setPageState(state);
        }

    }

    // 用于设置容器控件的title
    public void setContainer(FundSuperMarketTableContainer explorer) {
        this.container = explorer;
    }

    public void setTitleChangeListener(TitleChangeListener listener) {
        this.titleChangeListener = listener;
    }

    @Override
    public void unlock() {

    }
    private String buildRequestString()
    {
        // Compared with marketName to tell whether the loaded data belongs to the stored market.
        String currentName = loadMarketName();
        StringBuilder builder = new StringBuilder();
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();
        int headOffset = 0;
        int tailOffset = 0;
        int rowCount = 14;
        TableData data = getCurrentData();

        // With data from the same market, the window reaches beyond the visible rows. Take first
        // 30, last 40 and 100 rows: gesture 2 gives rows 20 to 45 (26 rows), gesture 1 gives 25 to
        // 50, and gesture 0 gives 0 to 50 (51 rows). Other gesture values leave both offsets at 0,
        // which makes one row before the minimum below.
        if (data != null && data.rowCount > 0 && adapter != null && marketName != null
                    && marketName.equals(currentName))
        {
            if (gesture == 0) { // 滚动过程的处理
                tailOffset = Math.min(lastVisible + 10, adapter.getCount() - 1);
            }
            else if (gesture == 2) {
                headOffset = Math.max(firstVisible - 10, 0);
                tailOffset = Math.min(lastVisible + 5, adapter.getCount() - 1);
            }
            else if (gesture == 1) {
                headOffset = Math.max(firstVisible - 5, 0);
                tailOffset = Math.min(lastVisible + 10, adapter.getCount() - 1);
            }
            rowCount = tailOffset - headOffset + 1;
        }
        else {
            // A market change drops the old rows at once, so placeholders show until the new
            // answer arrives. With no data at all nothing is cleared and the request starts at row
            // 0.
            if (data != null && (marketName == null || !marketName.equals(currentName))) {
                adapter.setData(null);
                adapter.notifyDataSetChanged();
            }
        }

        // Every request asks for at least 20 rows.
        rowCount = Math.max(rowCount, 20);

        // restore last state when page switch back.
        PageState state = ((HexinApplication) getContext().getApplicationContext()).getPageState();
        // A saved page position replaces the computed startrow once, so returning to the page
        // resumes where the user left off.
        if (state != null && state.position != -1) {
            headOffset = state.position;
            state.position = -1;
        }

        // Writes a rowcount line and a startrow line, such as rowcount=26 and startrow=20,
        // followed by the sortorder, marketid and sortid template.
        builder.append("rowcount=").append(rowCount).append("\n")
                    .append("startrow=").append(headOffset).append("\n").append(requestParams);
        return builder.toString();
    }

    /**
     * These static accessors let the nested adapter, update task and handler reach the private
     * members of a given table.
     */
    public static MarketAdapter getTableAdapter(FundSupetMarketTable obj) {
        return obj.adapter;
    }

    public static HashMap getSortIdMapping(FundSupetMarketTable obj) {
        return obj.sortIdMapping;
    }

    public static int getSortId(FundSupetMarketTable obj) {
        return obj.sortId;
    }

    // 全站的弹出错误信息的对话框
    private void showResultDialog(StuffTextStruct data) {
        String title = data.getCaption();
        String desc = data.getContent();
        // With no content there is no dialog and no trace. A missing caption is replaced by the
        // system info title.
        if (desc == null || desc.length() <= 0) {
            return;
        }

        if (title == null || title.length() <= 0) {
            title = getContext().getResources().getString(
                    R.string.system_info);
        }

        // The single button uses a DialogOkListener bound to this table, and the trace is logged
        // after the dialog is shown.
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(desc)
                .setNegativeButton(
                        getContext().getResources().getString(R.string.label_ok_key),
                        new DialogOkListener(this)).create().show();
        Logger.trace(2203, 1208, data.getInstanceId(),
                    10, "COMPONENT_SHOW_ENTILY");
    }

    public static void showResultDialogOf(FundSupetMarketTable obj, StuffTextStruct data) {
        obj.showResultDialog(data);
    }

    /**
     * 跳转到本页时带来的市场参数: 标题和市场id
     */
    public static class MarketParamData {
        public String title;
        public int marketId;
    }

    /**
     * 一次应答的基金超市行情: 已加载窗口(headOffset起rowCount行)的各列文字和颜色, pageOffset为总行数
     */
    public static class TableData {
        /**
         * receive assigns the table's static column array, so the column indices found here match
         * the matrix columns.
         */
        public int[] columnIds;
        public int rowCount;
        public int totalCount;
        public int pageOffset;
        /**
         * List position of window row 0; the window covers positions headOffset to headOffset +
         * rowCount - 1.
         */
        public int headOffset;
        public String[][] texts;
        public int[][] values;
        public String[] titles;

        public TableData(FundSupetMarketTable table) {
        }

        /**
         * Linear search that returns -1 for an id not in columnIds, or when no ids are set.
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
        public String getText(int row, int id) {
            int c = columnIndex(id);
            // row is a row of the window, not a list position. The length checks also guard
            // against matrices shorter than rowCount.
            if (texts == null || c < 0 || row < 0 || row >= rowCount || row >= texts.length) {
                return null;
            }
            return texts[row][c];
        }

        public int getColor(int row, int id) {
            int c = columnIndex(id);
            // Returns 0 in the same cases where getText returns null.
            if (values == null || c < 0 || row < 0 || row >= rowCount || row >= values.length) {
                return 0;
            }
            return values[row][c];
        }
    }

    /**
     * 基金超市列表适配器: 行数为总行数, 每行显示名称、现价和排序列的值, 未加载的行显示"--";
     * expanded为当前排序方向, 由标题栏显示
     */
    public static class MarketAdapter extends BaseAdapter {
        public boolean expanded;
        private final FundSupetMarketTable table;
        private TableData data;

        public MarketAdapter(FundSupetMarketTable table) {
            this.table = table;
        }

        public TableData getData() {
            return data;
        }

        public void setData(TableData data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            // A positive pageOffset is taken as the total row count, so the list can scroll over
            // rows that are not loaded yet. Otherwise the count ends with the window: headOffset
            // 20 and rowCount 30 give 50.
            return data.pageOffset > 0 ? data.pageOffset : data.headOffset + data.rowCount;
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
            // New rows are LinearLayouts with three equal-weight cells and 10dp padding, and any
            // recycled LinearLayout is expected to have that shape.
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
            // r can fall outside the window; getText then returns null and the cell shows --.
            int r = data == null ? -1 : position - data.headOffset;
            int sortColumn = getSortId(table);
            // The third cell shows the sort column. It falls back to 34818 when the sort is on 10
            // or 55, which already fill the first two cells, when that column is not loaded, or
            // when there is no data.
            if (data == null || sortColumn == 10 || sortColumn == 55 || data.columnIndex(sortColumn) < 0) {
                sortColumn = 34818;
            }
            int[] ids = {55, 10, sortColumn};
            for (int i = 0; i < ids.length; i++) {
                TextView cell = (TextView) row.getChildAt(i);
                String text = data == null ? null : data.getText(r, ids[i]);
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
    public static class DataUpdateTask implements Runnable {
        private final FundSupetMarketTable table;
        private final TableData data;

        public DataUpdateTask(FundSupetMarketTable table, TableData data) {
            this.table = table;
            this.data = data;
        }

        @Override
        public void run() {
            // Does nothing once onRemove has dropped the adapter.
            MarketAdapter adapter = getTableAdapter(table);
            if (adapter != null) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 界面线程的消息处理: what为0时弹出服务器返回的提示信息
     */
    public static class ResultHandler extends Handler {
        private final FundSupetMarketTable table;

        public ResultHandler(FundSupetMarketTable table) {
            this.table = table;
        }

        @Override
        public void handleMessage(Message msg) {
            // Other messages are ignored.
            if (msg.what == 0 && msg.obj instanceof StuffTextStruct) {
                showResultDialogOf(table, (StuffTextStruct) msg.obj);
            }
        }
    }
}
