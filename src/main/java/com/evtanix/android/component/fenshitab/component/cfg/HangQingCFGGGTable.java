/*
 * Shows the stocks related to the stock in hqStockInfo as a fully expanded list of at most 20
 * rows. Each request carries a sort column and order taken from a NavigationTab page control found
 * in the enclosing TabLayout. parseRuntimeParam sets the stock and clears old rows. onForeground
 * configures the page control, then picks the page id and column set from the market and the tab
 * saved in shared preferences. request() posts a buffered middleware request on the main thread,
 * and receive() copies the reply into a StockTableModel that the handler installs in the
 * AndroidCFGOrderAdapter. Clicking a row stores the whole loaded list of names, codes and markets,
 * then goes to frame 2205 for that stock.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.FenshiFrameLayout;
import com.evtanix.android.component.fenshitab.TabLayout;
import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringList;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.StockInfoProvider;
import unnamed.TabChangeListener;
import unnamed.StockConstants;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.Component2;
import unnamed.TitleLabelListStruct;
import unnamed.StuffBaseStruct;
import unnamed.StockTypeIconUtils;
import unnamed.MarketListState;

/**
 * List view acting at once as a page component with foreground, background and remove steps, a
 * network client for table replies, a row click handler and a per-position stock info provider;
 * mNavigationTab and currentTabIndex are the shared state that requests, column choice and sort
 * getters all read.
 */
public class HangQingCFGGGTable extends SimpleTable implements Component, TabNetWorkClient, AdapterView.OnItemClickListener, Component2, StockInfoProvider, TabChangeListener {

    /**
     * Sent as rowcount in every request and used as the cap on totalCount, so the list never
     * expands past 20 rows.
     */
    public static final int FIX_REQUEST_ROWS = 20;

    // 55/id名称；10/id最新价；34818/id涨幅；4/id代码；34312/id换手；34338/id所属市场；34393/id所属类别key
    public static final int[] CFG_IDS = {55, 10, 34818, 4, 34312, 34338, 34393};
    /**
     * Same ids as CFG_IDS except that 19, shown by the adapter as turnover amount, takes the fifth
     * slot in place of 34312; chosen only by resetDataIds.
     */
    public static final int[] XINSANBAN_CFG_CJE_SHOW_IDS = {55, 10, 34818, 4, 19, 34338, 34393};

    /**
     * Column ids copied from replies, in this order; receive() also stores this array as the
     * model's columnIds, so lookups by id only find ids listed here.
     */
    public int[] data_ids = CFG_IDS;

    /**
     * Sort lines of the request body; init fills it for id 34818 with sortOrder, and
     * getRequestText overwrites it from the page control whenever one was found.
     */
    public String sendToServerMessage;

    /**
     * Key=value lines; with id 34818 and order 0 it gives sortid=34818 and sortorder=0 on separate
     * lines.
     */
    public static final String Default_REQUEST_STR = "sortid=%s\nsortorder=%s";

    /**
     * Created in init and set to null in onRemove; the posted reply handler, clicks,
     * refreshTableItems and the position getters all check it first.
     */
    public AndroidCFGOrderAdapter adapter;

    /**
     * Stock whose list is shown; while it is null, request() and refreshTableItems send nothing.
     */
    public EQHQStockInfo hqStockInfo;

    /**
     * Sent with every request and removal; onForeground switches pageid between 1208 and 1539 by
     * market.
     */
    public int pageid = 1208;
    /**
     * Replaced in onForeground by the middleware's current page id unless that id is -1.
     */
    public int mFrameId = 2210;

    /**
     * Read only by init; later requests take the order from the page control.
     */
    public int sortOrder = 0;
    /**
     * Null until attached, or when no enclosing TabLayout exists; then getSortId and getSortOrder
     * return 0 and the request keeps the init sort lines.
     */
    public NavigationTab mNavigationTab = null;
    public int currentTabIndex = 0;

    public int mFirstVisibleItem;

    /**
     * request() and receive() post through this main-looper handler, so middleware calls and
     * adapter changes run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean isShowCJE = false;//是否为新三板 显示成交额
    /**
     * Tab index at which OTC stocks switch to the amount column and the adapter switches to the
     * turnover column.
     */
    public static final int HUANSHOU = 2;

    public HangQingCFGGGTable(Context context) {
        super(context);
    }

    public HangQingCFGGGTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingCFGGGTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empties the adapter and hides the more-data row so a newly set stock never shows the
     * previous stock's rows; before init has run there is no adapter and nothing happens.
     */
    private void clearData() {
        if (adapter == null) {
            return;
        }
        setMoreDataVisible(GONE);
        adapter.setModel(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so the adapter, click listener and default sort lines exist only
     * after inflation.
     */
    private void init() {
        sendToServerMessage = String.format(Default_REQUEST_STR, 34818, sortOrder);
        adapter = new AndroidCFGOrderAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up here because the parent chain up to the TabLayout is only complete once the
        // view is attached.
        mNavigationTab = findForumTab(this);
    }

    /**
     * 查找TabLayout中的页码控件
     */
    private NavigationTab findForumTab(ViewGroup parent) {
        // Walks up parents recursively until a TabLayout is reached, then finds its
        // composite_stock_tab child; a null parent ends the walk with null.
        if (parent == null) {
            return null;
        }
        if (parent instanceof TabLayout) {
            return (NavigationTab) parent.findViewById(R.id.composite_stock_tab);
        }
        return findForumTab((ViewGroup) parent.getParent());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must follow super.onFinishInflate so the adapter is set on the fully inflated list.
        init();
        setDividerHeight(1);
    }

    @Override
    public void onForeground() {
        // Links this list's page control and the frame's composite stock tab to each other while
        // this page is in the foreground.
        setRelativeTabForTop(this, true);//设置页码控件归属
        // Tab index saved by onTabChange, or 0 when none was saved.
        int tabIndex = SharedPrefUtils.getDefaultInt("_sp_hexin_hangqing", "sp_key_compositestock_lasttab", 0);
        if (mNavigationTab != null) {
            boolean isTabReset = true;//页码tab是否需要重置
            // OTC stocks with static index support get the ranking titles, sort ids and orders
            // with page id 1539; every other case resets the control to its defaults and uses
            // 1208.
            if (hqStockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isOtcMarket(hqStockInfo.mMarket)) {//新三板 页码选项重置
                mNavigationTab.refreshView(StockConstants.rankingTitles, StockConstants.rankingSortIds, StockConstants.rankingSortOrders);
                pageid = 1539;
                setRelativeTabForTop(this, true);
                isTabReset = false;
                // Columns follow the saved tab so the first reply after returning is parsed with
                // the right ids.
                resetDataIds(tabIndex);
            }
            if (isTabReset) {
                mNavigationTab.resetView();
                pageid = 1208;
                resetDataIds(tabIndex);
            }
            // The index returned by setTabIndex, not the saved one, becomes currentTabIndex, which
            // getRequestText, getSortId, getSortOrder and getCurrentCBASStr read.
            currentTabIndex = mNavigationTab.setTabIndex(tabIndex);
            mNavigationTab.sendCurrentTabCbas(currentTabIndex);
            // Makes this list the page control's present target; onRemove calls removePresent.
            mNavigationTab.setPresent(this);
        }
        // -1 means there is no current page, so the previous frame id is kept.
        if (MiddlewareProxy.getCurrentPageId() != -1) {
            mFrameId = MiddlewareProxy.getCurrentPageId();
        }
        setTheme();
    }

    /**
     * 根据页码选择需要显示的数据列
     */
    private void resetDataIds(int tabIndex) {
        // An OTC stock with static index support on tab 2 gets XINSANBAN_CFG_CJE_SHOW_IDS and
        // isShowCJE true; that stock on tab 0, or any other stock on tab 2, gets CFG_IDS and
        // false.
        if (hqStockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isOtcMarket(hqStockInfo.mMarket) && tabIndex == HUANSHOU) {
            data_ids = XINSANBAN_CFG_CJE_SHOW_IDS;
            isShowCJE = true;
        } else {
            data_ids = CFG_IDS;
            isShowCJE = false;
        }
    }

    @Override
    public void onBackground() {
        // Clears both sides of the link made in onForeground.
        setRelativeTabForTop(this, false);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * 设置页码控件归属
     */
    private void setRelativeTabForTop(ViewGroup parent, boolean stauts) {
        // Walks up parents until a FenshiFrameLayout; with stauts true the frame's tab and
        // mNavigationTab point at each other, with false both links become null, and a null parent
        // ends the walk with no change.
        if (parent == null) {
            return;
        }
        if (parent instanceof FenshiFrameLayout) {
            NavigationTab tab = ((FenshiFrameLayout) parent).getCompositeStockTab();
            if (tab != null) {
                tab.setRelativedTab(stauts ? mNavigationTab : null);
            }
            if (mNavigationTab != null) {
                mNavigationTab.setRelativedTab(stauts ? tab : null);
            }
        } else {
            setRelativeTabForTop((ViewGroup) parent.getParent(), stauts);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value types 1 and 21 carry a stock; any other type leaves the stock and the rows
        // untouched.
        int type = arg0.getValueType();
        if (type != 1 && type != 21) {
            return;
        }
        Object obj = arg0.getValue();
        if (obj instanceof EQHQStockInfo) {
            hqStockInfo = (EQHQStockInfo) arg0.getValue();
        } else if (obj instanceof EQBasicStockInfo) {
            EQBasicStockInfo stockBasic = (EQBasicStockInfo) obj;
            // A basic stock is wrapped into an EQHQStockInfo whose control id is 5023 for OTC
            // stocks with static index support and 5022 otherwise.
            hqStockInfo = new EQHQStockInfo(stockBasic.mStockName, stockBasic.mStockCode, stockBasic.mMarket);
            if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isOtcMarket(stockBasic.mMarket)) {
                hqStockInfo.setCtrlID(5023);
            } else {
                hqStockInfo.setCtrlID(5022);
            }
        } else {
            // Any other value clears the stock.
            hqStockInfo = null;
        }
        // Rows are cleared for every accepted param, even when the same stock arrives again.
        clearData();
    }

    /**
     * 请求数据
     */
    @Override
    public void request() {
        if (hqStockInfo == null) {
            return;
        }
        if (mHandler != null) {
            // The body is built inside the posted runnable, so it uses the tab index current when
            // the runnable runs, not when request() was called.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.addRequestToBuffer(mFrameId, pageid, HexinUtils.getInstanceid(HangQingCFGGGTable.this), getRequestText());
                    MiddlewareProxy.requestFlush(true);
                }
            });
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRequestRemove() {
        // Uses the same frame id, page id and instance id triple that request() registered under.
        MiddlewareProxy.removeRequestStruct(mFrameId, pageid, HexinUtils.getInstanceid(this));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Clicks are ignored until both adapter and model exist.
        if (adapter == null) {
            return;
        }
        StockTableModel model = adapter.getModel();
        // Positions outside the loaded rows do nothing: with startIndex 0, rowCount 15 and
        // totalCount 20, positions 15 to 19 are loading rows and ignored.
        if (model == null || (arg2 < model.startIndex || arg2 >= model.startIndex + model.rowCount)) {
            return;
        }
        // Model rows start at startIndex, so the position is shifted before each lookup by id: 55
        // name, 4 code, 34338 market.
        String name = model.getValue(arg2 - model.startIndex, 55);
        String code = model.getValue(arg2 - model.startIndex, 4);
        String market = model.getValue(arg2 - model.startIndex, 34338);
        // An empty or dash market becomes an empty string for both the goto action and the stock
        // info.
        if (StringUtils2.isEmptyOrDash(market)) {
            market = "";
        }

        TitleLabelListStruct ts = new TitleLabelListStruct();
        StringList nameList = new StringList();

        StringList codeList = new StringList();
        StringList marketList = new StringList();

        // Every loaded row goes into the list, and the index marks the clicked one within it.
        for (int i = 0; i < model.rowCount; i++) {
            nameList.add(model.getValue(i, 55));
            codeList.add(model.getValue(i, 4));
            marketList.add(model.getValue(i, 34338));
        }
        ts.setIndex(arg2 - model.startIndex);
        ts.setNames(nameList);
        ts.setCodes(codeList);
        ts.setExtraValues(marketList);
        ts.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketList));
        // 备份默认标题
        MiddlewareProxy.backupTitleLabelListStruct();
        // The default struct is backed up before this list is saved.
        MiddlewareProxy.saveTitleLabelListStruct(ts);
        // Builds the goto for frame 2205 with the clicked stock's market and a param marked with
        // setUsedForAll.
        EQAction action = EQGotoUnknownFrameAction.createEQAction(2205, market);
        EQBasicStockInfo info = new EQBasicStockInfo(name, code, market);
        EQGotoParam param = new EQGotoParam(1, info);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onRemove() {
        if (adapter != null) {
            // With no adapter, a reply runnable still pending, clicks, refreshTableItems and the
            // getters return early.
            adapter = null;
        }
        if (mNavigationTab != null) {
            mNavigationTab.removePresent();
        }
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Only table replies are handled, and only while data_ids is set.
        if (arg0 == null || !(arg0 instanceof StuffTableStruct) || data_ids == null) {
            return;
        }
        StuffTableStruct tableStruct = (StuffTableStruct) arg0;
        // Grids are row by selected column: data[j][i] is row j of column data_ids[i]; a column
        // whose data or colors are missing from the reply stays null with color 0.
        int[][] dataColor = new int[tableStruct.getRow()][data_ids.length];
        String[][] data = new String[tableStruct.getRow()][data_ids.length];
        for (int i = 0; i < data_ids.length; i++) {
            if (i >= data_ids.length) {
                break;
            }
            String[] tmp = tableStruct.getData(data_ids[i]);
            int[] tmpColor = tableStruct.getDataColor(data_ids[i]);
            if (tmp != null && tmpColor != null) {
                for (int j = 0; j < tableStruct.getRow(); j++) {
                    data[j][i] = tmp[j];
                    dataColor[j][i] = tmpColor[j];
                }
            }
        }
        // Column count comes from the reply, not from data_ids; the model only checks that it is
        // above zero.
        final int newX = tableStruct.getCol();
        final int newY = tableStruct.getRow();
        final int[][] newColor = dataColor;
        final String[][] temp_data = data;
        final String[] tableHead = tableStruct.getTableHead();
        final StockTableModel newModel = new StockTableModel();
        newModel.columnIds = data_ids;
        if (temp_data.length < newY) {
            newModel.rowCount = temp_data.length;
        } else {
            newModel.rowCount = newY;
        }
        newModel.columnCount = newX;
        newModel.data = temp_data;
        newModel.dataColors = newColor;
        newModel.tableHead = tableHead;
        //获取total值
        int total = 0;
        // The total is read only when field 34056's type bits under mask 0x7000 equal 0x2000;
        // otherwise it stays 0.
        if ((tableStruct.getDataType(34056) & 0x7000) == 0x2000) {
            Object obj = tableStruct.getExtData(34056);
            if (obj != null) {
                total = (Integer) obj;
            }
        }
        // A total of 35 gives 20, a total of 12 gives 12, and 0 makes the adapter count rowCount
        // instead.
        newModel.totalCount = total > FIX_REQUEST_ROWS ? FIX_REQUEST_ROWS : total;

        if (adapter != null) {
            // Set before the post, so the adapter shows turnover 34312 in the third column while
            // the current tab is HUANSHOU.
            if (currentTabIndex == HUANSHOU) {
                adapter.changeHuanShou = true;
            } else {
                adapter.changeHuanShou = false;
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops when onRemove ran between the reply and this runnable.
                if (adapter == null) {
                    return;
                }
                setMoreDataVisible(VISIBLE);
                // Height follows totalCount, matching getCount whenever totalCount is above zero.
                setListViewHeight(newModel.totalCount);
                adapter.setModel(newModel);
                adapter.notifyDataSetChanged();
                HexinApplication ma = (HexinApplication) getContext().getApplicationContext();
                // The position saved by savePageState is restored once and the state cleared, so
                // later replies do not jump back.
                MarketListState state = ma.getCFGeGuListState();
                if (state != null && state.position != -1) {
                    setSelection(state.position);
                    ma.setCFGeGuListState(null);
                }
            }
        });
    }

    public int getSortId() {
        // Sort id of the current tab, or 0 without a page control.
        return mNavigationTab != null ? mNavigationTab.getTabSortid(currentTabIndex) : 0;
    }

    public int getSortOrder() {
        return mNavigationTab != null ? mNavigationTab.getSortOrder(currentTabIndex) : 0;
    }

    public EQHQStockInfo getHqStockInfo() {
        return hqStockInfo;
    }

    /**
     * Builds key=value lines stockcode, marketid, rowcount, startrow, then the sort lines;
     * marketid comes from HangQingCFGTableLayout.marketMap and is -1 for a code not in it. Both
     * callers check that hqStockInfo is set first.
     */
    private String getRequestText() {
        if (mNavigationTab != null) {
            sendToServerMessage = String.format(Default_REQUEST_STR, mNavigationTab.getTabSortid(currentTabIndex), mNavigationTab.getSortOrder(currentTabIndex));
        }
        StringBuilder sb = new StringBuilder();
        String code = hqStockInfo.mStockCode;
        int marketId = -1;
        if (HangQingCFGTableLayout.marketMap.containsKey(code)) {
            marketId = HangQingCFGTableLayout.marketMap.get(code);
        }
        sb.append("stockcode=").append(code).append("\n");
        sb.append("marketid=").append(marketId).append("\n");
        sb.append("rowcount=").append(FIX_REQUEST_ROWS).append("\n");// 各个页码统一请求20条数据
        sb.append("startrow=").append(0).append("\n");
        sb.append(sendToServerMessage);
        return sb.toString();
    }

    @Override
    public void refreshTableItems() {
        if (adapter == null) {
            return;
        }
        StockTableModel model = adapter.getModel();
        if (model == null || hqStockInfo == null) {
            return;
        }
        super.refreshTableItems();
        int visibleFirst = getFirstVisiblePosition();
        int visbibleLast = getLastVisiblePosition();
        // Requests again when the visible range starts before the loaded rows, or ends past them
        // while some are loaded: with startIndex 0 and rowCount 10, visible 0 to 12 requests and 0
        // to 9 does not.
        if (visibleFirst < model.startIndex ||
                (visbibleLast >= model.startIndex + model.rowCount && model.rowCount > 0)) {
            MiddlewareProxy.request(mFrameId, pageid, HexinUtils.getInstanceid(this), getRequestText());
        }

    }


    /**
     * Empty string without a page control.
     */
    public String getCurrentCBASStr() {
        if (mNavigationTab != null) {
            return mNavigationTab.getCurrentTabCbas(currentTabIndex);
        }
        return "";
    }

    @Override
    public void onTabChange(int oldIndex, int currentIndex) {
        // Choosing the tab already selected does nothing; a change saves the index for the next
        // onForeground, switches the columns and requests with the new sort.
        if (oldIndex != currentIndex) {
            currentTabIndex = currentIndex;
            SharedPrefUtils.saveDefaultInt("_sp_hexin_hangqing", "sp_key_compositestock_lasttab", currentIndex);
            resetDataIds(currentIndex);
            request();
            MiddlewareProxy.requestFlush(true);
        }
    }

    @Override
    public String getStockCode(int pos) {
        // Position is shifted by startIndex; no adapter gives null, no model an empty string, and
        // a row outside the loaded ones "--".
        if (adapter != null) {
            StockTableModel model = adapter.getModel();
            if (model == null) {
                return "";
            }
            return model.getValue(pos - model.startIndex, 4);
        }
        return null;
    }

    /**
     * 获取市场ID
     */
    public String getStockMarketId(int pos) {
        // Same lookup as getStockCode for market column 34338.
        if (adapter != null) {
            StockTableModel model = adapter.getModel();
            if (model == null) {
                return "";
            }
            return model.getValue(pos - model.startIndex, 34338);
        }
        return null;
    }

    @Override
    public String getStockName(int pos) {
        // Same lookup as getStockCode for name column 55.
        if (adapter != null) {
            StockTableModel model = adapter.getModel();
            if (model == null) {
                return "";
            }
            return model.getValue(pos - model.startIndex, 55);
        }
        return null;
    }

    public void setTheme() {
        // Applies the themed selector, divider color and 1-pixel divider, then themes the parent
        // layout and the page control.
        setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        setDividerHeight(1);
        getLayoutParent().initTheme();
        if (mNavigationTab != null) {
            mNavigationTab.initTheme();
        }

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // The first visible position is recorded only once scrolling has stopped.
        if (scrollState == SCROLL_STATE_IDLE) {//添加滚动状态判断条件
            if (mFirstVisibleItem != getFirstVisiblePosition()) {
                mFirstVisibleItem = getFirstVisiblePosition();
            }
        }
    }

    private HangQingCFGTableLayout getLayoutParent() {
        ViewParent vp = getParent();
        // Null when the direct parent is any other type.
        if (vp instanceof HangQingCFGTableLayout) {
            return (HangQingCFGTableLayout) vp;
        }
        return null;
    }

    // 按行数设置列表高度，使列表完全展开
    private void setListViewHeight(int rows) {
        // Height is cell height times rows plus the dividers between rows: a 50 px cell, 1 px
        // divider and 20 rows give 50 * 20 + 19 = 1019 px; zero or fewer rows keep the height.
        if (rows > 0) {
            getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dragablelist_cell_height) * rows
                    + (rows - 1) * getDividerHeight();
        }
    }

    private void setMoreDataVisible(int visibility) {
        HangQingCFGTableLayout ltpParent = getLayoutParent();
        if (ltpParent != null) {
            ltpParent.setMoreDataVisible(visibility);
        }
    }

    @Override
    public void savePageState() {
        // The position is stored for receive to restore, but only when the list has items.
        MarketListState state = new MarketListState();
        state.position = getFirstVisiblePosition();
        int count = getCount();
        if (count > 0) {
            HexinApplication ma = (HexinApplication) getContext().getApplicationContext();
            ma.setCFGeGuListState(state);
        }
    }

    /**
     * Reply rows held by selected column and found by id through columnIds; nothing here assigns
     * startIndex, so it stays 0 and list positions equal row indices.
     */
    public class StockTableModel {
        public String[][] data;//数据
        public String[] tableHead;
        public int[][] dataColors;
        public int rowCount;
        public int columnCount;
        public int startIndex;
        public int totalCount;
        public int[] columnIds;

        /**
         * Returns -1 for an empty model, an out-of-range row or an id not in columnIds; otherwise
         * the stored color with an opaque alpha byte, so 0xFF0000 becomes 0xFFFF0000.
         */
        public int getColor(int rowNum, int columnId) {
            if (rowCount <= 0 || columnCount <= 0 || rowNum < 0 || rowNum >= rowCount) {
                return -1;
            }
            int column = -1;
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == columnId) {
                    column = i;
                    break;
                }
            }
            if (column == -1) {
                return -1;
            }
            return dataColors[rowNum][column] | 0xFF000000;
        }

        /**
         * Same checks as getColor with "--" for each miss; a column the reply lacked gives null
         * rather than "--".
         */
        public String getValue(int rowNum, int columnId) {
            if (rowCount <= 0 || columnCount <= 0 || rowNum < 0 || rowNum >= rowCount) {
                return "--";
            }
            int column = -1;
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == columnId) {
                    column = i;
                    break;
                }
            }
            if (column == -1) {
                return "--";
            }
            return data[rowNum][column];
        }

    }

    /**
     * Binds name, market tag, code, latest price and a third value column chosen by tab; rows past
     * rowCount but within totalCount show the loading text and dashes.
     */
    public class AndroidCFGOrderAdapter extends BaseAdapter {
        public StockTableModel model;

        public boolean changeHuanShou = false;

        public int defaultColor = Color.WHITE;
        public String defaultOther = "--";
        public int layout_res_id = R.layout.view_bankuai_gg_list_item_2;
        /**
         * Loading text used for rows not yet loaded or without a name.
         */
        public String defaultCodeName;

        public AndroidCFGOrderAdapter() {
            defaultCodeName = getResources().getString(R.string.list_loading);
        }

        /**
         * totalCount wins when above zero, so 12 loaded rows with totalCount 20 give 20 list
         * items.
         */
        public int getCount() {
            int count = 0;
            if (model != null) {
                if (model.totalCount > 0) {
                    count = model.totalCount;
                } else {
                    count = model.rowCount;
                }
            }
            return count;//列表完全展开
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public void setModel(StockTableModel model) {
            this.model = model;
        }

        public StockTableModel getModel() {
            return model;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // startIndex is subtracted only when it is above zero.
            int pos = 0;
            if (model != null) {
                pos = position;
                if (model.startIndex > 0) {
                    pos = position - model.startIndex;
                }
            }
            if (convertView == null) {
                convertView = View.inflate(getContext(), layout_res_id, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            String st = defaultCodeName;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                st = model.getValue(pos, 55);
                // A null or dash name falls back to the loading text; spaces are then removed and
                // the result shortened by processForStockNameExpand with 5.
                if (st == null || st.equals("--")) {
                    st = defaultCodeName;
                }
            }
            if (st != null) {
                st = st.replaceAll(" ", "");
            }
            if (name != null) {
                name.setText(HexinUtils.processForStockNameExpand(st, 5));
                name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView stockMarketLogoView = (TextView) convertView.findViewById(R.id.stock_market_logo);
            DigitalTextView code = (DigitalTextView) convertView.findViewById(R.id.code);
            int color = Color.WHITE;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                color = model.getColor(pos, 4);
            }
            String value = defaultOther;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                value = model.getValue(pos, 4);
            }
            if (code != null) {
                code.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
                code.setText(value);
            }
            if (stockMarketLogoView != null) {
                // The tag is bound only when both the category key 34393 and the market 34338 are
                // non-empty.
                String hqTypeId = model.getValue(pos, 34393);
                String marketId = model.getValue(pos, 34338);
                if (!TextUtils.isEmpty(hqTypeId) && !TextUtils.isEmpty(marketId)) {
                    int stockTypeId = StockTypeIconUtils.resolveTagType(hqTypeId, marketId);
                    StockTypeIconUtils.bindTag(getContext(), stockMarketLogoView, stockTypeId);
                }
            }

            DigitalTextView newPrice = (DigitalTextView) convertView.findViewById(R.id.new_price);
            int priceColor = defaultColor;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                priceColor = model.getColor(pos, 10);
            }
            String priceValue = defaultOther;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                priceValue = model.getValue(pos, 10);
            }
            if (newPrice != null) {
                newPrice.setTextColor(HexinUtils.getTransformedColor(priceColor, getContext()));
                newPrice.setText(priceValue);
            }

            DigitalTextView rate = (DigitalTextView) convertView.findViewById(R.id.zhangfu);
            // Third column is 19 when isShowCJE, else 34312 when changeHuanShou, else 34818;
            // isShowCJE is checked first.
            int rateid = 34818;
            if (isShowCJE) {
                rateid = 19;//成交额
            } else if (changeHuanShou) {
                rateid = 34312;//换手
            }
            int rateColor = defaultColor;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                rateColor = model.getColor(pos, rateid);
            }
            String rateValue = defaultOther;
            if (model != null && pos >= 0 && pos < model.rowCount) {
                rateValue = model.getValue(pos, rateid);
            }
            if (rate != null) {
                rate.setTextColor(HexinUtils.getTransformedColor(rateColor, getContext()));
                rate.setText(rateValue);
            }
            return convertView;
        }

        /**
         * True only for the listed field ids, which get a background from the value's sign.
         */
        public boolean hasSign(int id) {
            boolean hasSign = false;
            if (id == 48 || id == 49 || id == 34311 || id == 34818 || id == 34821
                    || id == 34387 || id == 34313 || id == 34370 || id == 34371 || id == 34372 || id == 3240
                    || id == 3241 || id == 3243 || id == 3244 || id == 34379 || id == 34376 || id == 550043 || id == 3252) {
                hasSign = true;
            }
            return hasSign;
        }

        /**
         * Ids without a sign always get the normal background.
         */
        public int getDrawable(int id, String val) {
            if (hasSign(id)) {
                return bgDrawable(val);
            }
            return R.drawable.data_normal_bac;
        }

        /**
         * Strips a trailing percent sign and parses the rest: "2.35%" gives the raise background,
         * "-0.50%" the fall one; values within 0.0000001 of zero, and null or unparsable text,
         * keep the normal background because the parse error is caught.
         */
        public int bgDrawable(String val) {
            int background = R.drawable.data_normal_bac;
            try {
                if (val != null && val.endsWith("%")) {
                    val = val.split("%")[0];
                }
                float f = Float.parseFloat(val);
                if (f > 0.0000001f) {
                    background = R.drawable.data_raise_unsign_bac;
                } else if (f < -0.0000001f) {
                    background = R.drawable.data_fall_unsign_bac;
                }
            } catch (Throwable e) {
            }
            return background;
        }
    }
}
