/*
 * Shows a list of held stocks that it fetches through MiddlewareProxy and redraws when replies
 * reach receive. A table reply is turned into one StockRow per row, keyed by the field ids in IDS,
 * and the finished list is handed to a new MyAdapter on the UI thread. A text reply may raise an
 * alert dialog instead. Swiping a row, or tapping it outside trading mode, opens a three-item menu
 * whose choices open another frame with that stock. In trading mode a tap instead sends the stock
 * to the registered StockSelectListeners. Layout inflation must finish first, because init finds
 * the views that every later method uses.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.hkustrade.view.SwipeMenu;
import com.evtanix.android.weituo.hkustrade.view.SwipeMenuItem;
import com.evtanix.android.weituo.hkustrade.view.SwipeMenuListView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.SwipeMenuCreator;

/**
 * 仓位个股
 * 
 */
public class HkUsTradeChicangStockList extends RelativeLayout implements Component, DataReceiver {

    /**
     * Field ids read from each table reply. The position of each id here must equal its index
     * constant below, because StockRow stores a value at that index and setItemData shows column i
     * in the view result i. The stock code sits last, so the display loop, which stops one short
     * of the end, leaves it out of the row views.
     */
    public static final int[] IDS = {
            2103, // 证券名称
            2125, // 市值
            2147, // 盈亏
            3616, // 盈亏比
            2117, // 持仓
            2121, // 可用
            2122, // 成本
            2124, // 现价
            2102, // 证券代码
    };

    /**
     * Indexes into IDS and into each StockRow's arrays. For example IDS[stockCode] is 2102, and
     * putData(2102, ...) writes values[8].
     */
    public static final int stockname = 0, shizhi = 1, yingkui = 2, yingkuibi = 3,
            chicang = 4, keyong = 5, chenben = 6, xianjia = 7, stockCode = 8;

    /**
     * Id of a text reply whose caption and content are replaced by fixed localized strings. It
     * raises an alert even after data has already arrived.
     */
    public static final int TEXTID = 3000;

    public static final int DIALOGID_1 = 1;

    /**
     * 持仓列表适配器
     */
    public MyAdapter adapter;

    /**
     * Swipe list bound to the adapter. It is looked up in init, so any method that uses it needs
     * inflation to have finished.
     */
    public SwipeMenuListView stockListView;

    public LinearLayout titleBarLayout;

    public TextView shizhiView;

    public TextView yingkuiView;

    public TextView chicangandcanuseView;

    public TextView chengbenandnewpriceView;

    public View mDivider0, mDivider1;

    /**
     * 界面刷新Handler
     */
    public Handler mHandler = new Handler();
    
    /** 是否正在交易 **/
    public boolean mIsInTransation = false;
    
    /**
     * Listeners told about a tapped row while mIsInTransation is true. The list is created on the
     * first add and dropped in onRemove.
     */
    public ArrayList<WeiTuoChicangStockList.StockSelectListener> listeners;
    
    /** 刷新按钮 **/
    public ImageView mRefreshBtn;
    
    /**接收数据是否成功**/
    public boolean receiveDataSuccess;
    
    public HkUsTradeChicangStockList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HkUsTradeChicangStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsTradeChicangStockList(Context context) {
        super(context);
    }

    /**
     * Shown in place of the list when a table reply has zero rows, and hidden again in
     * onForeground.
     */
    public TextView emptyTextView;

    @Override
    public void onForeground() {
        // Applies theme colours first, which needs the views found by init. It then empties the
        // adapter, so rows from an earlier visit stay hidden until a fresh reply arrives. An
        // adapter dropped by onRemove is rebuilt here.
        initTheme();
        if (adapter == null) {
            adapter = new MyAdapter();
            stockListView.setAdapter(adapter);
        }

        adapter.setData(null);
        adapter.notifyDataSetChanged();
        emptyTextView.setVisibility(GONE);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // The cast assumes a value of type 30 holds an IntPair. A start value of 6813 sends an
        // immediate refresh request, and any other value is ignored.
        if (arg0.getValueType() == 30) {
            if (((IntPair)arg0.getValue()).getStart() == 6813) { // 刷新
                requestByRefresh();
            }
        }
    }

    @Override
    public void onRemove() {
        // Releases the id that getInstanceId registered, then detaches the adapter and the
        // listeners. If the view comes back, onForeground builds a new adapter.
        InstanceRegistry.unregister(this);

        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
        listeners = null;
    }

    /**
     * 获取实例id
     * 
     * @return 获取失败时返回-1
     */
    private int getInstanceId() {
        // Each call registers this view again and passes the id into the request, so the reply can
        // reach receive. If the registry queue is full, the exception is logged and -1 is
        // returned, and the request is still sent with that id.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void request() {
        // Goes through addRequestToBuffer, while requestByRefresh calls request directly. Both
        // send 3301 and 22111 with an empty parameter string.
        MiddlewareProxy.addRequestToBuffer(3301, 22111, getInstanceId(), "");
    }
    
    /**
     * Called from parseRuntimeParam when the refresh value arrives.
     */
    public void requestByRefresh() {
        MiddlewareProxy.request(3301, 22111, getInstanceId(), "");
    }

    public void requestByRefreshByFrameid(int frameID) {
        // Here the caller's frame id takes the first argument in place of 3301, with the same page
        // id as the other two request methods.
        MiddlewareProxy.request(frameID, 22111, getInstanceId(), "");
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        try {
            // Stops the refresh button animation for every reply, whatever its type, before any
            // parsing.
            clearRefreshAnimation();
            if (stuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct data = (StuffTableStruct) stuffBaseStruct;
                // IDS is a non-empty constant, so every table reply gets parsed.
                if (IDS != null && IDS.length > 0) {
                    analysisRecivedData(data);
                }
            }
            else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct newWord = (StuffTextStruct) stuffBaseStruct;
                String caption = newWord.getCaption();
                String content = newWord.getContent();
                final int id = newWord.getId();
                // A TEXTID reply has its caption and content replaced with the localized
                // system-info and logged-out strings.
                if (id == TEXTID) {
                    caption = getResources().getString(R.string.system_info);
                    content = getResources().getString(R.string.weituo_login_out);
                }
                // TEXTID alerts are always shown. Other text replies raise an alert only before
                // the first reply has arrived, because receiveDataSuccess turns true after any
                // reply. For example, a first text reply with id 5 shows an alert and sets the
                // flag, and a second one with id 5 shows nothing.
                if (id == TEXTID) {
                    final String alertTitle = caption;// title
                    final String alertContent = content;// value
                    // showAlert runs later through the view's message queue, not inside receive.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(alertTitle, alertContent);
                        }
                    });
                }
                else if (!receiveDataSuccess){
                    final String alertTitle = caption;// title
                    final String alertContent = content;// value
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(alertTitle, alertContent);
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Set after every reply, even one that threw while being handled. Nothing in this class
        // sets it back to false.
        receiveDataSuccess = true;
    }

    /**
     * 停止刷新按钮动画
     */
    private void clearRefreshAnimation() {
        // Posted so that clearAnimation runs through the view's queue. mRefreshBtn stays null
        // unless setRefreshBtn was called, and then nothing happens.
        post(new Runnable() {
            public void run() {
                if (mRefreshBtn != null) {
                    mRefreshBtn.clearAnimation();
                }
            }
        });
    }

    /**
     * 解析数据 同时更新界面
     */
    private void analysisRecivedData(StuffTableStruct data) {
        // Builds every row before touching the UI, then hands the finished list to a Runnable on
        // mHandler. This way the views change only on the thread that created the view.
        final List<StockRow> rows = new ArrayList<StockRow>();

        int row = data.getRow();
        for (int j = 0; j < row; j++) {
            StockRow rowData = new StockRow();
            for (int i = 0; i < IDS.length; i++) {
                // The column array and its colours are fetched again for each row and field. Any
                // present column must hold at least row entries, because entry j is read directly.
                String[] dataRow = data.getData(IDS[i]);
                int[] colorRow = data.getDataColor(IDS[i]);
                String datavalue = null;
                int color = -1;
                // A missing column leaves the value null, while a present column with a null entry
                // gives an empty string. A missing colour column gives -1.
                if (dataRow != null && dataRow.length > 0) {
                    datavalue = dataRow[j];
                    if (datavalue == null) {
                        datavalue = "";
                    }
                }
                if (colorRow != null && colorRow.length > 0) {
                    color = colorRow[j];
                }
                // Stored by field id, so putData puts it at the index constant that matches
                // IDS[i].
                rowData.putData(IDS[i], datavalue, color);
            }
            rows.add(rowData);
        }

        // For example, a reply with 3 rows shows the list with a new adapter holding 3 StockRows.
        // A reply with 0 rows hides the list and shows emptyTextView, and the previous adapter
        // stays in place.
        if (row > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                    // A new adapter replaces the old one rather than being updated. The swipe menu
                    // click handler reads the adapter field, so it sees the new rows.
                    adapter = new MyAdapter();
                    adapter.setData(rows);
                    if (stockListView != null) {
                        stockListView.setAdapter(adapter);
                    }
                }
            });
        }
        else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Runs from onFinishInflate, so later methods can rely on these views. The swipe menu and its
     * click handlers are attached once, here.
     */
    private void init() {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        mDivider0 = findViewById(R.id.divider0);
        mDivider1 = findViewById(R.id.divider1);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        stockListView = (SwipeMenuListView) findViewById(R.id.stockcodelist);
        emptyTextView = (TextView) findViewById(R.id.empty_textview);
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        if (stockListView != null) {
            createMenuSelection(stockListView);
            stockListView.setAdapter(adapter);
        }
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * itemdata填充
     * 
     * @param rowDataView
     * @param rowData
     */
    private void setItemData(View rowDataView, StockRow rowData) {
        if (IDS != null && IDS.length > 0 && rowData != null) {
            // Stops one short of IDS.length, so the stock code at the last index is kept in the
            // row but not shown. Index i fills the view with id result i.
            for (int i = 0; i < IDS.length - 1; i++) {
                TextView mTxt = null;
                switch (i) {
                    case 0:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result0);
                        break;
                    case 1:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result1);
                        break;
                    case 2:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result2);
                        break;
                    case 3:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result3);
                        break;
                    case 4:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result4);
                        break;
                    case 5:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result5);
                        break;
                    case 6:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result6);
                        break;
                    case 7:
                        mTxt = (TextView) rowDataView.findViewById(R.id.result7);
                        break;
                    default:
                        mTxt = null;
                        break;
                }
                // Null text becomes an empty string, so a recycled view is cleared when a row
                // lacks this field.
                String content = rowData.getText(IDS[i]);
                if (content == null) {
                    content = "";
                }
                // Each IDS entry has a case in getColor, so the Integer it returns unboxes to a
                // real value here. The value -1 is stored when the reply had no colour column.
                int color = rowData.getColor(IDS[i]);
                if (mTxt != null) {
                    mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimension(R.dimen.weituo_font_size_large));
                    mTxt.setText(content);
                    mTxt.setTextColor(HexinUtils.getTransformedHkUsColor(color, getContext()));
                }
            }
        }
    }

    private void showAlert(String title, String content) {
        String defaultOkText = getResources().getString(R.string.label_ok_key);
        // A colon is appended to the title before the dialog is built.
        HexinDialog alertDialog = DialogFactory.createSimpleDialog(getContext(), title + ":", content,
                defaultOkText);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each dismissal logs a tech event, whichever reply raised the alert.
                CbasTracker.logTechEvent(3301, 1);
            }
        });
        alertDialog.show();
    }

    private void createMenuSelection(SwipeMenuListView listView) {
        // Every row gets the same three items, added in the order that onFunctionClick reads as
        // index 0, 1 and 2.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            public int totoalNum = 3;

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(HexinApplication.getHxApplication());
                int width = (int) getResources().getDimension(R.dimen.slide_view_width);
                // Each item takes a third of slide_view_width by integer division, so a width of
                // 301 px gives three items of 100 px each.
                item1.setWidth(width / totoalNum);
                item1.setIconRes(R.drawable.slide_buy);
                item1.setBackgroundRes(R.drawable.chicang_item_bg);
                menu.addMenuItem(item1);

                SwipeMenuItem item2 = new SwipeMenuItem(HexinApplication.getHxApplication());
                item2.setWidth(width / totoalNum);
                item2.setIconRes(R.drawable.slide_sell);
                item2.setBackgroundRes(R.drawable.chicang_item_bg);
                menu.addMenuItem(item2);

                SwipeMenuItem item3 = new SwipeMenuItem(HexinApplication.getHxApplication());
                item3.setWidth(width / totoalNum);
                item3.setIconRes(R.drawable.slide_market);
                item3.setBackgroundRes(R.drawable.chicang_item_bg);
                menu.addMenuItem(item3);
            }

        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Reads the adapter field at click time, so it uses whichever adapter the latest
                // reply installed.
                StockRow rowData = (StockRow) adapter.getItem(position);
                onFunctionClick(rowData, index);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In trading mode a tap sends the row's stock to each listener instead of opening
                // the menu. The stock info is rebuilt for every listener, and a null result, such
                // as a position with no row, is skipped.
                if (mIsInTransation) {
                    if (listeners != null && listeners.size() > 0) {
                        for (WeiTuoChicangStockList.StockSelectListener l : listeners) {
                            EQBasicStockInfo info = getStockInfoInAdapter(position);
                            if (info != null) {
                                l.notifySelectStock(info);
                            }
                        }
                    }
                }
                else {
                    // Outside trading mode a tap opens the same swipe menu that a swipe would.
                    stockListView.smoothOpenMenu(position);
                }
            }
        });
    }
    
    /**
     * Wraps the stock name and the already converted code in a parameter, attaches it to a
     * navigation action for frameId, and runs the action through MiddlewareProxy.
     */
    private void gotoFrame(int frameId, String stockName, String stockCode) {
        EQAction action = new EQGotoPageNaviAction(
                        1,
                        2930,
                        frameId);
        EQTechStockInfo stockInfo = new EQTechStockInfo(stockName, stockCode);
        EQGotoParam param = new EQGotoParam(21,
                stockInfo);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * menu选项点击事件
     * @param index
     */
    public void onFunctionClick(StockRow rowData, int index) {
        // Both name and code must be present. If either is empty, nothing opens and no tracking
        // event is logged.
        String stockName = rowData.getText(IDS[stockname]);
        String stockcode = rowData.getText(IDS[stockCode]);
        if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockcode)) {
            return;
        }
        // The raw code from the reply is converted with toPrefixedHkCode before any navigation,
        // the same conversion that getStockInfoInAdapter applies.
        String hkusStockCode = HKUSTradeUtils.toPrefixedHkCode(stockcode);
        String currentPageTrackName = "";
        // Index 0 and index 1 open frames 2912 and 2913 through gotoFrame. Index 2 uses a
        // different action that returns to the last tab and marks its parameter with
        // setUsedForAll. Any other index leaves the tracking name empty.
        switch (index) {
            case 0:
                currentPageTrackName="chicang.gegumairua";
                gotoFrame(2912, stockName, hkusStockCode);
                break;
            case 1:
                currentPageTrackName="chicang.gegumaichu";
                gotoFrame(2913, stockName, hkusStockCode);
                break;
            case 2:
                currentPageTrackName="chicang.geguhangqing";
                EQGotoUnknownFrameAction gotoAction = new EQGotoUnknownFrameAction(
                        1,
                        2205,
                        (byte) 1,
                        null);

                gotoAction.setGoback2LastTab(true);
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, hkusStockCode);
                EQGotoParam param = new EQGotoParam(1, stockInfo);
                param.setUsedForAll();
                gotoAction.setParam(param);
                MiddlewareProxy.executorAction(gotoAction);
                break;
            default:
                break;
        }
        // Logged for every index that passes the early return, including an unknown index with an
        // empty name.
        CbasTracker.logCurrentPageEvent(currentPageTrackName);
    }

    /**
     * 适配器
     * 
     * 
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Rows to show; null or empty means an empty list. setData keeps the caller's list by
         * reference rather than copying it.
         */
        public List<StockRow> datas;

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            // A null list and an empty list both count as zero rows.
            if (datas != null && datas.size() > 0) {// 按返回数量返回
                return datas.size();
            }
            else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // A position at or past the end returns null instead of throwing.
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                View rowsView = convertView;
                // A recycled row view is reused and refilled, and a new one is inflated without a
                // parent.
                if (convertView == null) {
                    rowsView = LayoutInflater.from(getContext()).inflate(
                            R.layout.view_chicang_stock_list_item3, null);
                }

                StockRow rowData = datas.get(position);

                setItemData(rowsView, rowData);

                if (rowData != null) {
                    // The background is looked up through ThemeManager on every bind, so a theme
                    // change shows the next time a row is drawn.
                    int resID = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg);
                    rowsView.setBackgroundResource(resID);
                }
                return rowsView;
            }
            // An out-of-range position returns null.
            return null;
        }

        public void setData(List<StockRow> inDatas) {
            datas = inDatas;
        }

    }

    /**
     * 单支股票属性
     * 
     * 
     */
    public class StockRow {
        /**
         * Indexed by the constants stockname to stockCode and sized to IDS, so every field id has
         * a slot. Fields that are never set stay null, and their colour stays 0.
         */
        public String[] values = null;

        public int[] colors = null;

        public StockRow() {
            values = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * Maps a field id to its index constant, and ids not in IDS are ignored. For example,
         * putData(2125, "1200", c) writes values[1], the shizhi slot.
         */
        public void putData(int flag, String val, int col) {
            switch (flag) {
                case 2102:
                    values[stockCode] = val;
                    colors[stockCode] = col;
                    break;
                case 2103:
                    values[stockname] = val;
                    colors[stockname] = col;
                    break;
                case 2117:
                    values[chicang] = val;
                    colors[chicang] = col;
                    break;
                case 2147:
                    values[yingkui] = val;
                    colors[yingkui] = col;
                    break;
                case 3616:
                    values[yingkuibi] = val;
                    colors[yingkuibi] = col;
                    break;
                case 2121:
                    values[keyong] = val;
                    colors[keyong] = col;
                    break;
                case 2122:
                    values[chenben] = val;
                    colors[chenben] = col;
                    break;
                case 2124:
                    values[xianjia] = val;
                    colors[xianjia] = col;
                    break;
                case 2125: 
                    values[shizhi] = val;
                    colors[shizhi] = col;
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns null for an id not listed, as well as for a field that was never set.
         */
        public String getText(int flag) {
            switch (flag) {
                case 2102:
                    return values[stockCode];
                case 2103:
                    return values[stockname];
                case 2117:
                    return values[chicang];
                case 2147:
                    return values[yingkui];
                case 3616:
                    return values[yingkuibi];
                case 2121:
                    return values[keyong];
                case 2122:
                    return values[chenben];
                case 2124:
                    return values[xianjia];
                case 2125:
                    return values[shizhi];
                default:
                    return null;
            }
        }

        /**
         * Boxed so that an unknown id can return null.
         */
        public Integer getColor(int flag) {
            switch (flag) {
                case 2102:
                    return colors[stockCode];
                case 2103:
                    return colors[stockname];
                case 2117:
                    return colors[chicang];
                case 2147:
                    return colors[yingkui];
                case 3616:
                    return colors[yingkuibi];
                case 2121:
                    return colors[keyong];
                case 2122:
                    return colors[chenben];
                case 2124:
                    return colors[xianjia];
                case 2125:
                    return colors[shizhi];
                default:
                    return null;
            }
        }

    }

    /**
     * Dereferences the views found in init, so it must run after inflation.
     */
    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.apply_item_bg));
        shizhiView.setTextColor(textColor);
        yingkuiView.setTextColor(textColor);
        chicangandcanuseView.setTextColor(textColor);
        chengbenandnewpriceView.setTextColor(textColor);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mDivider0.setBackgroundColor(dividerColor);
        mDivider1.setBackgroundColor(dividerColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
        findViewById(R.id.line2).setBackgroundColor(dividerColor);
        findViewById(R.id.middle_line).setBackgroundColor(dividerColor);
        // 分割线颜色，高度设为1px
        stockListView.setDivider(new ColorDrawable(dividerColor));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(R.color.transparent);
        emptyTextView.setTextColor(textColor);
    }

    /**
     * 设置是否处于交易中，交易中点击条目时通知选股监听者，否则展开滑动菜单
     * 
     * @param mIsInTransation
     */
    public void setIsInTransation(boolean mIsInTransation) {
        this.mIsInTransation = mIsInTransation;
    }

    /**
     * The list is created on the first add. Adding the same listener twice means it is notified
     * twice per tap.
     */
    public void addItemClickStockSelectListner(WeiTuoChicangStockList.StockSelectListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<WeiTuoChicangStockList.StockSelectListener>();
        }
        listeners.add(listener);
    }

    public void removeItemClickStockSelectListner(WeiTuoChicangStockList.StockSelectListener listener) {
        // Removes one occurrence. A null list, as left by onRemove, is ignored.
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * @param mRefreshBtn
     *            the mRefreshBtn to set
     */
    public void setRefreshBtn(ImageView mRefreshBtn) {
        this.mRefreshBtn = mRefreshBtn;
    }
    
    /**
     * 获取item数据 
     * @param position
     */
    private EQBasicStockInfo getStockInfoInAdapter(int position) {
        // Returns null when there is no adapter or the position has no row. Otherwise the code is
        // converted with toPrefixedHkCode, as in onFunctionClick.
        if (adapter != null) {
            Object obj = adapter.getItem(position);
            if (obj != null) {
                if (obj instanceof HkUsTradeChicangStockList.StockRow) {
                    HkUsTradeChicangStockList.StockRow rowData = (HkUsTradeChicangStockList.StockRow) obj;
                    String code = HKUSTradeUtils
                            .toPrefixedHkCode(rowData.getText(IDS[stockCode]));
                    return new EQBasicStockInfo(rowData.getText(IDS[stockname]), code);
                }
            }
        }
        return null;
    }
    
    /**
     * 设置是否禁用列表滑动
     * 
     * @param isDisableSwipe
     */
    public void setIsDisableSwipeListView(boolean isDisableSwipe) {
        // Uses stockListView, so it must be called after inflation.
        stockListView.setIsDisableSwipe(isDisableSwipe);
    }
    
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        // Any exception while measuring a child is logged instead of reaching the caller.
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only NullPointerException is caught here; other exceptions still propagate.
        try {
            super.onLayout(changed, l, t, r, b);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both catches only log, and the second covers every other exception, so no exception from
        // measuring leaves this method.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Reports whether any reply has reached receive yet.
     */
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        // Returns 0 without looking at the argument.
        return 0;
    }

    /**
     * This callback and the Component callbacks after it have empty bodies.
     */
    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
