/*
 * Displays a holdings list with per-row action buttons and supplies holdings, capital and quote
 * data to a profit-and-loss manager. A load either replays a cached data item through postData or
 * sends a network request under an instance id from InstanceRegistry; replies arrive in receive,
 * and both routes end in parseData, which caches the result and hands the table to
 * analysisRecivedData. That method builds StockListItem rows for MyAdapter through mHandler and,
 * when isDirectUseNewCal is set, lets WeituoCapitalYKManager recompute; the manager then calls
 * back updateStockListView, updateCaptialView and requestHangqing. Whether zhzcConnection reports
 * capital info decides the frame, request id and cache slot used throughout.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.data.WTZHZCDataItem;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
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
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.AppStateUtil;
import unnamed.CbasTracker;
import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.MarketUtils;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RequestThrottle;
import unnamed.RuntimeParam;
import unnamed.SnapshotUtils;
import unnamed.StockConstants;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;

/**
 * Acts as the page component, the receiver for holdings replies, the row click listener, the
 * connection the profit-and-loss manager calls back and a YKManager sync listener. onFinishInflate
 * must run init before onForeground or any data arrives, because the other methods use the views
 * it binds.
 */
public class WeiTuoChicangStockListNew
        extends RelativeLayout
        implements Component, DataReceiver, AdapterView.OnItemClickListener, AbstractCapitalManager.PageViewConnection, YKManager.SyncAccountListener {
    /**
     * Each index constant is a position in IDS and in a StockListItem's value and color arrays, so
     * IDS[stockname] is 2103 and IDS[marketId] is 2168. IDS positions 3 and 5 have no constant.
     * The order of IDS must match these constants, because analysisRecivedData walks IDS and
     * StockListItem.setValue maps each id back to its index.
     */
    public static final int stockname = 0;
    /**
     * 盈亏
     */
    public static final int yingkui = 1;
    /**
     * 盈亏比
     */
    public static final int yingkuibi = 2;
    /**
     * 现价
     */
    public static final int xianjia = 4;
    /**
     * 成本
     */
    public static final int chenben = 6;
    /**
     * 持仓
     */
    public static final int chicang = 7;
    /**
     * 市值
     */
    public static final int shizhi = 8;
    /**
     * stockcode
     */
    public static final int stockcode = 9;
    /**
     * 可用
     */
    public static final int keyong = 10;
    /**
     * Positions of the quote-refresh, trading-market and market-id columns in IDS.
     */
    public static final int refreshhq = 11;
    public static final int trademarket = 12;
    public static final int marketId = 13;
    public static final int DIALOGID_1 = 1;
    /**
     * Pattern used by updateChiCangSyncTime: month and day, then hours, minutes and seconds.
     */
    public static final String TIME_FORMAT_STR = "MM/dd HH:mm:ss";
    /**
     * In parseData, a StuffTextStruct reply with this id skips the error handling, while any other
     * id clears the data of the item that is then cached.
     */
    public static final int TEXTID = 3000;
    /**
     * 持仓单元格id
     */
    public static final int[] IDS = new int[]{
            2103, // 名称
            2147, // 盈亏
            3616, // 盈亏比
            34818,
            2124, // 现价
            34387,
            2122, // 成本
            2117, // 持仓
            2125, // 市值
            2102, // 代码
            2121, // 可用
            2108, // 刷新行情
            2167, // 交易市场
            2168, // 市场id
    };
    /**
     * 资金区的id
     */
    public static final int[] CAPITALIDS = AbstractCapitalManager.CAPITAL_IDS;
    /**
     * The message what value mHandler acts on. mHandler is also given to StockSearchClient by the
     * quote action.
     */
    public static final int HANDLER_SELECT_STOCK_FROM_LIST = 0;
    public TextView shizhiView;
    public TextView yingkuiView;
    public TextView chicangandcanuseView;
    public TextView chengbenandnewpriceView;
    /**
     * 被选中的行位置
     */
    public int mPosition = -1;
    public TextView emptyTextView; // 查无数据提示语
    public MyAdapter adapter; // 持仓列表数据适配器
    public LinearLayout titleBarLayout; // 标题背景
    /**
     * Outer scroll view supplied by setmTransactionScrollView. smoothScroll scrolls it so an
     * expanded row's buttons come into view, and onRemove drops it.
     */
    public TransactionScrollView mTransactionScrollView;

    public ListView stockListView;
    public View mDivider0;
    public View mDivider1;
    /**
     * Created on the first quote action for a row that has no market id, and bound to mHandler.
     */
    public StockSearchClient mStockSearchClient;
    /**
     * Listeners told of the chosen stock when a row is clicked from a trading entry. The list is
     * created on the first add and stays null until then.
     */
    public ArrayList<StockSelectListener> listners;
    /**
     * 收到查询到的股票信息后跳转到个股页面
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler runs on the main looper, so analysisRecivedData and updateStockListView post
        // their adapter changes through it to reach the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SELECT_STOCK_FROM_LIST:
                    // Only a stock info payload opens the quote page; any other payload is
                    // dropped.
                    if (msg.obj instanceof EQBasicStockInfo) {
                        goGGPricePage((EQBasicStockInfo) msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * 判断是否交易界面入口进入，该chicang界面
     */
    public boolean isInTransaction = false;

    /**
     * 判断是否融资融券交易界面入口进入，该chicang界面
     */
    public boolean isInRZRQTransaction = false;

    /**
     * Created once by requestHangqing and reused, with requestText replaced on each call. onRemove
     * unregisters it.
     */
    public RequestHangqingNetWork mRequestHangqingNetWork;
    /**
     * Callback to the owning page. When it reports capital info (isHaveZCXX), the view uses frame
     * 2620 and cache slot 2; otherwise it uses frame 2605 and slot 1. While it is null, no capital
     * values or sync times are forwarded.
     */
    public WeiTuoChicangPage.PersonalCapitalCallback zhzcConnection = null;
    public boolean receiveDataSuccess; // 是否持仓列表数据请求成功

    /**
     * Gates updateStockListView, updateZCXI and requestHangqing. onForeground sets it;
     * onBackground or setonForegroundFlag clears it.
     */
    public boolean isOnForground = false;

    /**
     * Works out profit and loss from holdings, capital and quote data. It calls this view back
     * through pageViewConnection, which init sets.
     */
    public WeituoCapitalYKManager mWeiTuoChiCangYKManager = new WeituoCapitalYKManager();
    /**
     * Set when a tap expands a row and consumed by the next smoothScroll, so the scroll happens
     * once per expansion.
     */
    public boolean mSmoothScroll;
    /**
     * clearData and every network load reset it to 0. requestByRefreshByFrameid restores it from
     * the cached item's last sync time when that cache is used.
     */
    public long mChiCangStockListSyncTime = 0;    // 数据刷新时间，0代表未更新过

    /**
     * Views are bound in onFinishInflate rather than in the constructors, so an instance that is
     * never inflated keeps null view fields.
     */
    public WeiTuoChicangStockListNew(Context context) {
        super(context);
    }

    public WeiTuoChicangStockListNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChicangStockListNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param logicItems   已整理好的列表数据，为null时从struct中解析
     * @param captialTable 资金数据
     */
    private void analysisRecivedData(StuffTableStruct struct, ArrayList<StockListItem> logicItems,
                                     Hashtable<Integer, String> captialTable) {
        // Rows are built from the table only when no prepared list is given. The result reaches
        // the adapter on the main thread through mHandler, and the manager recompute runs on the
        // calling thread right after posting.
        final ArrayList<StockListItem> items = new ArrayList<StockListItem>();
        int row = struct.getRow();

        if (logicItems == null) {
            // For each row i, every column id in IDS is looked up. For example, a 2-row table
            // gives 2 items after 2 x 14 getData calls. A column with no array leaves the value
            // null and the color -1; a present array with a null cell stores an empty string.
            for (int i = 0; i < row; i++) {
                StockListItem item = new StockListItem();
                for (int index = 0; index < IDS.length; index++) {
                    String vals[] = struct.getData(IDS[index]);
                    int intcolor[] = struct.getDataColor(IDS[index]);
                    String val = null;
                    int color = -1;
                    if (vals != null && vals.length > 0) {
                        val = vals[i];
                        if (val == null) {
                            val = "";
                        }
                    }
                    if (intcolor != null && intcolor.length > 0) {
                        color = intcolor[i];
                    }
                    item.setValue(IDS[index], val, color);
                }
                items.add(item);
            }
        }

        // The empty hint appears only when no prepared list was given and the table has no rows. A
        // prepared list, even an empty one, keeps the list visible.
        if (row <= 0 && logicItems == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                    // adapter is null after onRemove, so a post that runs late changes nothing.
                    if (adapter != null) {
                        if (logicItems != null) {
                            adapter.setData(logicItems);
                        } else {
                            adapter.setData(items);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // The manager reanalyses the table only when the new-calculation flag is on. captialTable
        // is null on the holdings-list path and comes from the item built in parseData on the
        // capital path.
        if (isNeedUpdateStockListView()) {
            mWeiTuoChiCangYKManager.analyStockListData(struct, captialTable, true);
        }
    }

    /**
     * 根据持仓项构建盈亏明细所需的股票信息
     */
    private YKStockInfo buildStockInfo(StockListItem item) {
        // Returns null unless both the name and code columns are non-empty.
        if (item != null
                && !TextUtils.isEmpty(item.getDataValue(IDS[stockname]))
                && !TextUtils.isEmpty(item.getDataValue(IDS[stockcode]))) {
            YKStockInfo info = new YKStockInfo(item.getDataValue(IDS[stockname]), item.getDataValue(IDS[stockcode]));
            info.mFuDongYingKui = item.getDataValue(IDS[yingkui]);//浮动盈亏
            info.mFuDongYingKuiBi = item.getDataValue(IDS[yingkuibi]);
            info.mXianJia = item.getDataValue(IDS[xianjia]);
            info.mChengBenJia = item.getDataValue(IDS[chenben]);//成本价
            info.mChiCang = item.getDataValue(IDS[chicang]);//持仓
            info.mShiZhi = item.getDataValue(IDS[shizhi]);//市值
            info.mKeYong = item.getDataValue(IDS[keyong]);//可用
            info.mRefreshHQ = item.getDataValue(IDS[refreshhq]);
            return info;
        }
        return null;
    }

    /**
     * 获取InstanceUuid
     */
    private int getInstanceId() {
        // Registers this view with InstanceRegistry on every call so replies reach receive. If the
        // registry queue is full, -1 is returned and that id is still passed to the request.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String sMessage) {

        return 0;
    }

    /**
     * 跳转到个股
     */
    private void goGGPricePage(EQBasicStockInfo stockInfoItem) {
        // Null info does nothing. Otherwise the stock is wrapped in a parameter marked for all and
        // executed through MiddlewareProxy to open frame 2205.
        if (stockInfoItem != null) {
            EQGotoUnknownFrameAction goToStockInfoAction = new EQGotoUnknownFrameAction(1, 2205,
                    (byte) 1, null);
            // 返回时回到上一个tab
            goToStockInfoAction.setGoback2LastTab(true);
            EQGotoParam goToStockInfoParam = new EQGotoParam(
                    1, stockInfoItem);
            goToStockInfoParam.setUsedForAll();
            goToStockInfoAction.setParam(goToStockInfoParam);
            MiddlewareProxy.executorAction(goToStockInfoAction);
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addItemClickStockSelectListner(StockSelectListener listner) {
        if (listners == null) {
            listners = new ArrayList<WeiTuoChicangStockListNew.StockSelectListener>();
        }
        listners.add(listner);
    }

    /**
     * Resets to an empty, visible list and marks data as not received, with sync time 0, so the
     * next updateChiCangSyncTime shows the current time.
     */
    public void clearData() {
        stockListView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        receiveDataSuccess = false;
        mChiCangStockListSyncTime = 0;
        if (adapter != null) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's live list. It is null after onRemove has dropped the adapter or before
     * any data is set.
     */
    public List<StockListItem> getModel() {
        if (adapter == null) {
            return null;
        } else {
            return adapter.getDatas();
        }
    }

    public WeituoCapitalYKManager getmWeiTuoChiCangYKManager() {
        return mWeiTuoChiCangYKManager;
    }

    /**
     * Opens frame 3780 with the stock under parameter type 21, the same type gotoFrame uses.
     */
    private void gotoCtrlPage(EQBasicStockInfo stockInfoItem) {
        EQAction action = new EQGotoFrameAction(1, 3780);
        EQGotoParam param = new EQGotoParam(21, stockInfoItem);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 跳转到指定页面
     *
     * @param workId 目标页面id
     */
    public void gotoFrame(int workId, EQBasicStockInfo stockInfoItem) {
        // Both branches build the same navigation action through the trade page id with parameter
        // type 21, so the result does not depend on the special-mode check.
        if (AppStateUtil.isSpecialMode()) {
            EQAction action = new EQGotoPageNaviAction(1, FrameIdProvider.getTradePageId(), workId);
            action.setParam(new EQGotoParam(21, stockInfoItem));
            MiddlewareProxy.executorAction(action);
        } else {
            EQAction action = new EQGotoPageNaviAction(1, FrameIdProvider.getTradePageId(), workId);
            EQGotoParam param = new EQGotoParam(21, stockInfoItem);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    private void init() {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        mDivider0 = findViewById(R.id.divider0);
        mDivider1 = findViewById(R.id.divider1);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        // If cost-price change is supported, the cost/price header opens frame 2748. Otherwise its
        // compound drawables are removed.
        if (QsInfoManager.getInstance().chiangIsSupportCtCbjxg) {
            chengbenandnewpriceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2748));
                }
            });
        } else {
            chengbenandnewpriceView.setCompoundDrawables(null, null, null, null);
        }

        // ColumnTextUtils sizes the four header cells by dividing the screen width by 4.
        ColumnTextUtils.setWidthByScreenDivide(4, new View[]{shizhiView,
                yingkuiView,
                chicangandcanuseView,
                chengbenandnewpriceView});
        emptyTextView = (TextView) findViewById(R.id.empty_textview);
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // An existing adapter is kept if init runs again. If the layout has no list view, no
        // adapter or click listener is attached.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }

        mWeiTuoChiCangYKManager.pageViewConnection = this;    // 注册刷新资金数据的接口
        mWeiTuoChiCangYKManager.isDirectUseNewCal = WeituoAccountManager.getInstance().getWtFlagManager().isDirectUseNewCal();    //初始化是否直接使用新计算的数据
    }

    /**
     * Reapplies theme colors on every onForeground. It dereferences the views bound in init, so
     * init must have run first.
     */
    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        shizhiView.setTextColor(textColor);
        yingkuiView.setTextColor(textColor);
        chicangandcanuseView.setTextColor(textColor);
        chengbenandnewpriceView.setTextColor(textColor);
        emptyTextView.setTextColor(textColor);
        int listDividecolor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mDivider0.setBackgroundColor(listDividecolor);
        mDivider1.setBackgroundColor(listDividecolor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(listDividecolor);
        findViewById(R.id.line2).setBackgroundColor(listDividecolor);
        findViewById(R.id.middle_line).setBackgroundColor(listDividecolor);
        stockListView.setDivider(new ColorDrawable(listDividecolor));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(R.color.transparent);
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        // Returns the manager's isDirectUseNewCal flag, which init and onForeground refresh from
        // the account's flag manager.
        return mWeiTuoChiCangYKManager.isDirectUseNewCal;
    }

    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }

    @Override
    public void lock() {

    }

    @Override
    public void notifySyncSucc() {
        // Called by YKManager after an account sync. It rereads the current checked account, which
        // the detail action passes on, then redraws the rows.
        if(adapter!=null){
            adapter.setYKAccount();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Stops real-time pushes for frame 2250, the frame RequestHangqingNetWork subscribes to,
        // and stops listening for account syncs.
        isOnForground = false;
        MiddlewareProxy.requestStopRealTimeData(2250);
        YKManager.getInstance().removeYKSyncAccountListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        // Registers for YK account syncs, hides the empty hint until data arrives, and rereads the
        // new-calculation flag in case it changed while in the background.
        initTheme();
        isOnForground = true;
        YKManager.getInstance().addYKSyncAccountListener(this);
        emptyTextView.setVisibility(View.GONE);
        mWeiTuoChiCangYKManager.isDirectUseNewCal = WeituoAccountManager.getInstance().getWtFlagManager().isDirectUseNewCal();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Clicks beyond the current data are ignored. From a trading or margin-trading entry, a
        // click only notifies listeners with the row's name, code, market id and trade market.
        List<StockListItem> datalist = getModel();
        if (datalist != null && datalist.size() > 0 && position < datalist.size()) {
            if (isInTransaction || isInRZRQTransaction) {
                StockListItem listItem = datalist.get(position);
                EQBasicStockInfo basicInfo = new EQBasicStockInfo(
                        listItem.getDataValue(IDS[stockname]),
                        listItem.getDataValue(IDS[stockcode]),
                        listItem.getDataValue(IDS[marketId]),
                        null,
                        listItem.getDataValue(IDS[trademarket]));
                if (listners != null && listners.size() > 0) {
                    for (StockSelectListener listner : listners) {
                        listner.notifySelectStock(basicInfo);
                    }
                }
                return;
            }

            // With the default function value 10000, a tap toggles the row's action buttons.
            // Tapping row 2 with nothing open sets mPosition to 2 and asks for a scroll; tapping
            // row 2 again closes it with mPosition -1. Any other value opens frame 2604 directly.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "is_chichang_goto_type_new", 10000) == 10000) {
                //新的个股跳转方式，默认使用该方式
                if (mPosition == position) {
                    mPosition = -1;
                    mSmoothScroll = false;
                } else {
                    mPosition = position;
                    mSmoothScroll = true;
                }
                // Redrawing makes getView show buttons only on mPosition's row. The layout pass
                // that follows calls smoothScroll.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // 跳转到卖出页面
                StockListItem listItem = datalist.get(position);
                gotoFrame(
                        2604,
                        new EQTechStockInfo(listItem.getDataValue(IDS[stockname]),
                                listItem.getDataValue(IDS[stockcode]),
                                listItem.getDataValue(IDS[marketId]), null,
                                listItem.getDataValue(IDS[trademarket])));

            }
        }
    }

    /**
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // smoothScroll runs after each layout, so it measures the rows after an expanded row has
        // been laid out.
        super.onLayout(changed, l, t, r, b);
        smoothScroll();
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onRemove() {
        // Unregisters this view and the quote receiver, detaches the adapter and clears the
        // manager. Clearing mHandler's queue stops queued adapter updates from running after
        // removal.
        InstanceRegistry.unregister(this);// 对象注销
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
        mTransactionScrollView = null;

        if (mRequestHangqingNetWork != null) {
            InstanceRegistry.unregister(mRequestHangqingNetWork);
        }
        mWeiTuoChiCangYKManager.clearData(true);
        YKManager.getInstance().removeYKSyncAccountListener(this);
        mHandler.removeCallbacksAndMessages(null);    // 页面销毁，取消所有待处理的消息
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a runtime parameter of type 30 whose IntPair starts at 6813 triggers a full
        // refresh. The cast assumes that type always carries an IntPair.
        if (arg0.getValueType() == 30
                && ((IntPair) arg0.getValue()).getStart() == 6813) {
            requestByRefresh();

        }
    }

    /**
     * 这里对数据进行解析 可能来自网络 也有可能来自本地保存
     *
     * @param fromCache 是否来自本地缓存
     */
    private void parseData(final StuffBaseStruct data, boolean fromCache) {
        // Any exception during parsing is printed and swallowed, and receiveDataSuccess is still
        // set afterwards.
        try {
            WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();

            // On the capital-info path, the table is stored as a WTZHZCDataItem with a new
            // snapshot id. It is cached only when it came from the network, and rendered with the
            // item's prepared display rows and capital table.
            if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
                if (data instanceof StuffTableStruct) {
                    StuffTableStruct struct = (StuffTableStruct) data;
                    WTZHZCDataItem item = new WTZHZCDataItem();
                    item.setData((StuffTableStruct) data);
                    item.setSnapshotId(SnapshotUtils.generateSnapshotId());
                    if (!fromCache) {
                        if (account != null && account.getDataCacheManager() != null) {
                            account.getDataCacheManager().setData(item);
                        }
                    }
                    analysisRecivedData(struct, item.displayDatas, item.captialTable);
                    updateChiCangSyncTime();
                }
                // This return leaves before the flag at the end of the method, so a successful
                // parse on this path does not set receiveDataSuccess.
                return;
            } else {
                // On the holdings-list path, the reply is wrapped in a WTCCLBDataItem with a new
                // snapshot id.
                AbsWTDataItem item = new WTCCLBDataItem();
                item.setSnapshotId(SnapshotUtils.generateSnapshotId());

                if (data instanceof StuffTableStruct) {
                    StuffTableStruct struct = (StuffTableStruct) data;
                    // When the request throttle is on, the page is also given this table to
                    // resolve personal capital from.
                    if (zhzcConnection != null && RequestThrottle.getInstance().isEnabled()) {
                        zhzcConnection.resolvePersonalCapital(struct);
                    }
                    item.setData((StuffTableStruct) data);
                    // On this path the item is cached whether or not the data came from the cache.
                    if (account != null && account.getDataCacheManager() != null) {
                        account.getDataCacheManager().setData(item);
                    }
                    // With no prepared rows or capital table, analysisRecivedData parses the rows
                    // itself.
                    analysisRecivedData(struct, null, null);
                    updateChiCangSyncTime();
                } else if (data instanceof StuffTextStruct) {
                    // 交易返回错误信息的处理
                    StuffTextStruct stuff = (StuffTextStruct) data;
                    stuff.getCaption();
                    stuff.getContent();
                    int id = stuff.getId();
                    if (id == TEXTID) {
                        getResources().getString(R.string.system_info);
                        getResources().getString(R.string.weituo_login_out);
                    }
                    // A text reply with an id other than TEXTID nulls the cached item's data. Id
                    // 3031 shows the empty hint when the chicang_show_empty_tip function is 10000,
                    // or when the view was entered from trading.
                    if (id != TEXTID) {
                        item.setData(null);
                        if (MiddlewareProxy.getFunctionManager().getFunctionValue("chicang_show_empty_tip", 0) == 10000
                                && id == 3031) {
                            stockListView.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                        if (isInTransaction || receiveDataSuccess) {
                            if (isInTransaction && id == 3031) {
                                stockListView.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // 缓存账户数据
                    if (!fromCache) {
                        if (account != null && account.getDataCacheManager() != null) {
                            account.getDataCacheManager().setData(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiveDataSuccess = true;
    }

    @Override
    public void receive(final StuffBaseStruct data) {
        // Parsing is moved through UiThreadHelper and marked as network data, so the result is
        // cached.
        UiThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                parseData(data, false);
            }
        });    // 切线程
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public void removeItemClickStockSelectListner(StockSelectListener listner) {
        if (listners != null) {
            listners.remove(listner);
        }
    }

    @Override
    public void request() {
        // Buffers a request for frame 2620 when the page has capital info, otherwise for 2605. On
        // the capital path, a cached item is used instead of a request.
        if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
            requestByRefreshByFrameid(2620, false);
        } else {
            requestByRefreshByFrameid(2605, false);
        }
    }

    public void requestByRefresh() {
        // Forces a network load: the sync time goes back to 0 and no cache is read. With capital
        // info or the throttle on, a single 2620 request is sent; otherwise RequesCaptialData
        // chains the capital and holdings requests.
        mChiCangStockListSyncTime = 0;
        if (zhzcConnection != null && (zhzcConnection.isHaveZCXX() || RequestThrottle.getInstance().isEnabled())) {
            MiddlewareProxy.request(2620, 1891, getInstanceId(), "");
        } else {
            // 先请求资金数据，再请求持仓列表
            new RequesCaptialData().request();
        }
    }

    /**
     * 按页面id请求持仓数据，有缓存时直接使用缓存数据
     */
    public void requestByRefreshByFrameid(int frameId, boolean isStopRefreshReq) {
        // When isStopRefreshReq is true, the request is sent at once through
        // MiddlewareProxy.request; when false, it is added to the buffer. Only the capital-info
        // branch reads the cache, from slot 2.
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        AbsWTDataItem item = null;
        if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
            if (account != null && account.getDataCacheManager() != null) {
                item = (WTZHZCDataItem) account.getDataCacheManager().getData(2);
            }
            if (item != null && item.getData() != null) {    // 存在缓存数据 就直接用缓存数据进行解析
                // The cached item's last sync time is kept, so the displayed time reflects when
                // that data was fetched rather than now.
                mChiCangStockListSyncTime = item.getLastSyncTime();
                postData(item.getData());
            } else {
                mChiCangStockListSyncTime = 0;
                if (isStopRefreshReq) {
                    MiddlewareProxy.request(frameId, 1891, getInstanceId(), "");
                } else {
                    MiddlewareProxy.addRequestToBuffer(frameId, 1891, getInstanceId(), "");
                }
            }
        } else {
            // In the holdings-list branch, margin trading always sends request 21885 at once with
            // key 36020 set to "1". Otherwise, request 1891 is used when the throttle is on and
            // 1808 when it is off.
            mChiCangStockListSyncTime = 0;
            if (isStopRefreshReq) {
                if (isInRZRQTransaction) {
                    RequestParams params = RequestParamFactory.create();
                    params.put(36020, "1");
                    MiddlewareProxy.request(frameId, 21885, getInstanceId(), params.parseString());
                } else if (RequestThrottle.getInstance().isEnabled()) {
                    MiddlewareProxy.request(2620, 1891, getInstanceId(), "");
                } else {
                    MiddlewareProxy.request(frameId, 1808, getInstanceId(), "");
                }
            } else {
                if (isInRZRQTransaction) {
                    RequestParams params = RequestParamFactory.create();
                    params.put(36020, "1");
                    MiddlewareProxy.request(frameId, 21885, getInstanceId(), params.parseString());
                } else if (RequestThrottle.getInstance().isEnabled()) {
                    MiddlewareProxy.addRequestToBuffer(frameId, 1891, getInstanceId(), "");
                } else {
                    MiddlewareProxy.addRequestToBuffer(frameId, 1808, getInstanceId(), "");
                }
            }
        }
    }

    @Override
    public void requestHangqing(String tempaulation) {
        // Null or empty text sends nothing, and so does a view in the background.
        if (tempaulation != null && !"".equals(tempaulation)) {
            if (isOnForground) {
                if (mRequestHangqingNetWork == null) {
                    mRequestHangqingNetWork = new RequestHangqingNetWork();
                }
                mRequestHangqingNetWork.requestText = tempaulation;
                mRequestHangqingNetWork.request();
            }
        }
    }

    @Override
    public void unlock() {

    }

    /**
     * 持仓列表数据刷新
     */
    @Override
    public void updateStockListView(ArrayList<StockListModel> modelList) {
        // Ignored while in the background. The manager's models replace the adapter rows on the
        // main thread; each item takes the model's arrays by reference, so their length follows
        // the model.
        if (!isOnForground) {
            return;
        }
        if (modelList != null) {
            final ArrayList<StockListItem> items = new ArrayList<WeiTuoChicangStockListNew.StockListItem>();
            for (StockListModel m : modelList) {
                StockListItem item = new StockListItem();
                item.setValue(m.getData(), m.getDataColorList());
                items.add(item);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // The same rows are stored as display data in the cached item, slot 2 with capital
            // info and slot 1 otherwise, but only if that item holds data.
            WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
            WTZHZCDataItem item = null;
            WTCCLBDataItem cclbItem = null;
            if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
                if (account != null && account.getDataCacheManager() != null) {
                    item = (WTZHZCDataItem) account.getDataCacheManager().getData(2);
                }
                if (item != null && item.getData() != null) {
                    item.setDisplayDatas(items);
                }
            } else {
                if (account != null && account.getDataCacheManager() != null) {
                    cclbItem = (WTCCLBDataItem) account.getDataCacheManager().getData(1);
                }
                if (cclbItem != null && cclbItem.getData() != null) {
                    cclbItem.setDisplayDatas(items);
                }
            }
        }
    }

    @Override
    public void updateCaptialView(final Hashtable<Integer, String> captialTable) {
        // Null tables are ignored. updateZCXI receives the values for CAPITALIDS positions 0, 1,
        // 3, 4, 2 and 8, in that parameter order.
        if (captialTable == null) {
            return;
        }
        final String value0 = captialTable.get(Integer.valueOf(CAPITALIDS[0]));
        final String value1 = captialTable.get(Integer.valueOf(CAPITALIDS[3]));
        final String value2 = captialTable.get(Integer.valueOf(CAPITALIDS[1]));
        final String value3 = captialTable.get(Integer.valueOf(CAPITALIDS[2]));
        final String value4 = captialTable.get(Integer.valueOf(CAPITALIDS[4]));
        final String value5 = captialTable.get(Integer.valueOf(CAPITALIDS[8]));
        final String value6 = captialTable.get(Integer.valueOf(CAPITALIDS[7]));
        updateZCXI(value0, value2, value1, value4, value3, value5);

        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
            WTZHZCDataItem item = null;
            if (account != null && account.getDataCacheManager() != null) {
                item = (WTZHZCDataItem) account.getDataCacheManager().getData(2);
            }
            if (item != null) {
                // A clone is stored in the cached capital item, so later puts or removes on the
                // manager's table do not change the cache. Hashtable.clone copies the mapping
                // only.
                Object ob = captialTable.clone();
                if (ob instanceof Hashtable) {
                    item.setZCXX((Hashtable<Integer, String>) ob);
                }
            }
        }
    }

    /**
     * 更新资金信息
     */
    public void updateZCXI(final String value0, final String value1,
                           final String value2, final String value3,
                           final String value4, final String value5) {
        // Dropped while in the background. Otherwise the six values reach the page on the UI
        // thread through View.post.
        if (!isOnForground) {
            return;
        }
        if (zhzcConnection != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    zhzcConnection.setZCXX(value0, value1, value2, value3, value4, value5);
                }
            });
        }
    }

    /**
     * Lets the owner set the foreground gate without the registration and theme work that
     * onForeground does.
     */
    public void setonForegroundFlag(boolean trueOrFalse) {
        this.isOnForground = trueOrFalse;
    }

    /**
     * Holds the row list and the account used by the detail action, and receives the
     * function-button clicks of every row it inflates.
     */
    public class MyAdapter extends BaseAdapter implements ChiCangFunctionButton.OnChiCangFunctionClickListener {
        public List<StockListItem> datas;
        /**
         * Refreshed on each setData and by notifySyncSucc.
         */
        public AccountCheckInfo ykAccount;

        /**
         * Private, so only the outer view creates it, which init does.
         */
        private MyAdapter() {
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            if (datas == null || datas.size() <= 0) {
                return 0;
            } else {
                return datas.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            } else {
                return datas.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return view;
            }
            view = convertView;
            // New rows are sized and given the click listener once, at inflation. Reused
            // convertViews keep both, and only the data, theme and button states below are
            // reapplied.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_stock_list_item, null);
                ColumnTextUtils.setWidthByScreenDivide(4, new View[]{view.findViewById(R.id.result0), view.findViewById(R.id.result1),
                        view.findViewById(R.id.result2), view.findViewById(R.id.result3), view.findViewById(R.id.result4),
                        view.findViewById(R.id.result5), view.findViewById(R.id.result6), view.findViewById(R.id.result7)});
                ChiCangFunctionButton functionLayout = (ChiCangFunctionButton) view.findViewById(R.id.functionlayout);
                if (functionLayout != null) {
                    functionLayout.setOnChicangFunctionClickListener(this);
                }
            }
            final StockListItem item = datas.get(position);

            setItemData(view, item);
            if (item != null) {
                view.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(),
                        R.drawable.chicang_item_bg));
                ChiCangFunctionButton functionLayout = (ChiCangFunctionButton) view.findViewById(R.id.functionlayout);
                View lineBottomView = view.findViewById(R.id.line0);
                lineBottomView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                // The button layout stores the row position so onFunctionClick can look the item
                // up again.
                functionLayout.setPosition(position);

                // 隐藏明细按钮
                functionLayout.setDetailVisibility(View.GONE);

                if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "is_chichang_goto_type_new", 10000) == 10000) {
                    // Only the mPosition row shows its buttons and bottom line, re-themed each
                    // time. Other rows hide them only if they are visible, which also resets
                    // recycled views.
                    if (mPosition == position
                            ) {
                        functionLayout.setVisibility(View.VISIBLE);
                        lineBottomView.setVisibility(View.VISIBLE);
                        functionLayout.initTheme();
                    } else {
                        if (functionLayout.getVisibility() == View.VISIBLE) {
                            functionLayout.setVisibility(View.GONE);
                            lineBottomView.setVisibility(View.GONE);
                        }
                    }
                }
                // 根据市场及配置决定是否显示tjd按钮
                if (MarketUtils.matchesAnyInt(item.getDataValue(IDS[marketId]),
                        StockConstants.TJD_MARKET_IDS)
                        && getResources().getBoolean(R.bool.is_show_tjd)) {
                    // The tjd button needs both a market id from StockConstants.TJD_MARKET_IDS and
                    // the is_show_tjd resource set to true.
                    functionLayout.setTjdVisibility(View.VISIBLE);
                } else {
                    functionLayout.setTjdVisibility(View.GONE);
                }
            }
            return view;
        }

        @Override
        public void onFunctionClick(int position, int funtionId) {
            // The first info argument is the name column and the second the code column, the same
            // order onItemClick uses. Rows missing either value do nothing. mPosition returns to
            // -1 so the row's buttons are closed on the next redraw.
            StockListItem item = (StockListItem) getItem(position);
            if (item != null) {
                String code = item.getDataValue(IDS[stockname]);
                String name = item.getDataValue(IDS[stockcode]);
                String newstockCode = item.getDataValue(IDS[marketId]);
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) {
                    return;
                }
                mPosition = -1;
                switch (funtionId) {
                    // Buy and sell open frames 2682 and 2604 through gotoFrame, with the trading
                    // market attached.
                    case 0: // 买入
                        CbasTracker.logCurrentPageEvent("chicangmairu");
                        gotoFrame(
                                2682,
                                new EQTechStockInfo(code, name, newstockCode,
                                        null,
                                        item.getDataValue(IDS[trademarket])));
                        break;
                    case 1: // 卖出
                        CbasTracker.logCurrentPageEvent("chicangmaichu");
                        gotoFrame(
                                2604,
                                new EQTechStockInfo(code, name, newstockCode,
                                        null,
                                        item.getDataValue(IDS[trademarket])));
                        break;
                    // Name and code were checked above, so buildStockInfo returns a value here.
                    // The action goes through YKManager together with the account stored in
                    // ykAccount.
                    case 3: // 明细
                        CbasTracker.logCurrentPageEvent("mingxi");
                        YKStockInfo ykStockInfo = buildStockInfo(item);
                        EQAction action = new EQGotoFrameAction(1, 2153);
                        action.setParam(new EQGotoParam(52, ykStockInfo));
                        YKManager.getInstance().executorGoToNextPageAction(action, ykAccount, "");
                        break;
                    // Without a market id, the search client fills it in, with mHandler as its
                    // handler. With a market id, the quote page opens directly.
                    case 2: // 行情
                        if (TextUtils.isEmpty(item.getDataValue(IDS[marketId]))) {
                            if (mStockSearchClient == null) {
                                mStockSearchClient = new StockSearchClient(mHandler);
                            }
                            EQBasicStockInfo stockInfo = new EQBasicStockInfo(code, name,
                                    newstockCode, null, item.getDataValue(IDS[trademarket]));
                            mStockSearchClient.fillMarket(stockInfo, 0);
                            break;
                        } else {
                            goGGPricePage(new EQBasicStockInfo(code, name, newstockCode));
                        }
                        break;
                    // Function 4 opens the control page, frame 3780.
                    case 4:
                        gotoCtrlPage(new EQBasicStockInfo(code, name, newstockCode));
                        break;
                }
            }
        }

        public List<StockListItem> getDatas() {
            return datas;
        }

        /**
         * Replaces the list reference without copying and rereads the account. Callers then call
         * notifyDataSetChanged themselves.
         */
        public void setData(List<StockListItem> datas) {
            this.datas = datas;
            setYKAccount();
        }

        private void setYKAccount() {
            ykAccount = AccountCheckManager.getInstance().getCurrentAccount();
        }
    }

    /**
     * 设置表格每项中每一小项的数据
     */
    private void setItemData(View view, StockListItem item) {
        // Only eight IDS positions are displayed: name to result0, market value to result1, profit
        // to result2, profit ratio to result3, holding to result4, available to result5, cost to
        // result6 and price to result7. The rest are skipped.
        if (IDS == null || IDS.length <= 0 || item == null) {
            return;
        }
        int size = IDS.length;
        for (int i = 0; i < size; i++) {
            TextView tx = null;
            switch (i) {
                case stockname:
                    tx = (TextView) view.findViewById(R.id.result0);
                    break;
                case shizhi:
                    tx = (TextView) view.findViewById(R.id.result1);
                    break;
                case yingkui:
                    tx = (TextView) view.findViewById(R.id.result2);
                    break;
                case yingkuibi:
                    tx = (TextView) view.findViewById(R.id.result3);
                    break;
                case chicang:
                    tx = (TextView) view.findViewById(R.id.result4);
                    break;
                case keyong:
                    tx = (TextView) view.findViewById(R.id.result5);
                    break;
                case chenben:
                    tx = (TextView) view.findViewById(R.id.result6);
                    break;
                case xianjia:
                    tx = (TextView) view.findViewById(R.id.result7);
                    break;
            }
            if (tx == null) {
                continue;
            }
            String value = item.getDataValue(IDS[i]);
            if (value == null) {
                value = "";
            }
            // getColorValue has a case for every displayed position, so it does not reach its null
            // default here.
            int color = item.getColorValue(IDS[i]);
            if (tx != null) {
                tx.setText(value);
                tx.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
            }
        }
    }

    private void showAlert(String title, String tipStr) {
        String btnStr = getResources().getString(R.string.label_ok_key);
        Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(
                title + ":").setMessage(tipStr).setPositiveButton(btnStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface paramDialogInterface) {
                CbasTracker.logTechEvent(
                        2605, 1);
            }
        });
        dialog.show();
    }

    /**
     * 更新持仓数据同步时间
     */
    private void updateChiCangSyncTime() {
        // Nothing is shown without a page connection. The post runs on the UI thread, where a time
        // of 0 is replaced by the current time and kept. Later calls show that same time until
        // something resets it to 0.
        if (zhzcConnection != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mChiCangStockListSyncTime == 0) { // 0表示未同步过，取当前时间
                        mChiCangStockListSyncTime = System.currentTimeMillis();
                    }
                    String strTime = new SimpleDateFormat(TIME_FORMAT_STR, Locale.getDefault()).format(new Date(mChiCangStockListSyncTime));
                    zhzcConnection.setChiCangSyncTime(strTime);
                }
            });
        }
    }

    private void smoothScroll() {
        // Needs a scroll view, a list, an open row and a pending scroll request.
        if (mTransactionScrollView == null
                || stockListView == null
                || mPosition < 0
                || !mSmoothScroll) {
            return;
        }
        int index = mPosition;
        // Cleared before measuring, so later layouts do not scroll again even if the row is not
        // found.
        mSmoothScroll = false;
        Rect visibleRect = new Rect();
        mTransactionScrollView.getGlobalVisibleRect(visibleRect);
        View child = stockListView.getChildAt(index);
        if (child == null) {
            return;
        }
        int childHeight = child.getHeight();
        Rect childRect = new Rect();
        child.getGlobalVisibleRect(childRect);
        // The row must fit above the visible bottom. If the visible area ends at 1000, a 200-high
        // row leaves 800, and a row top at 900 scrolls the outer view by 100.
        visibleRect.bottom -= childHeight;
        if (childRect.top > visibleRect.bottom) {
            mTransactionScrollView.smoothScrollBy(0, childRect.top - visibleRect.bottom);
        }
    }

    private void postData(final StuffBaseStruct data) {
        // Null data does nothing. Cached data goes through the same parse, marked as coming from
        // the cache.
        if (data != null) {
            UiThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    parseData(data, true);
                }
            });    // 切换线程
        }
    }

    public void setInTransaction(boolean isInTransaction) {
        this.isInTransaction = isInTransaction;
    }

    public void setInRZRQTransaction(boolean isInRZRQTransaction) {
        this.isInRZRQTransaction = isInRZRQTransaction;
    }

    public void setZHZCConnection(WeiTuoChicangPage.PersonalCapitalCallback connection) {
        this.zhzcConnection = connection;
    }

    public void setmTransactionScrollView(TransactionScrollView mTransactionScrollView) {
        this.mTransactionScrollView = mTransactionScrollView;
    }

    /**
     * Receives the row's stock when the list is used from a trading entry.
     */
    public static interface StockSelectListener {
        public void notifySelectStock(EQBasicStockInfo item);
    }

    /**
     * Separate receiver for quote tables, so quote replies go to the manager and not to parseData.
     */
    public class RequestHangqingNetWork implements DataReceiver {

        public String requestText = "";

        @Override
        public void receive(StuffBaseStruct paramStuffBaseStruct) {
            // Replies that are not tables are ignored.
            if (paramStuffBaseStruct instanceof StuffTableStruct) {
                if (mWeiTuoChiCangYKManager != null) {
                    mWeiTuoChiCangYKManager.analyHangqingStockTable(paramStuffBaseStruct);
                }

            }
        }

        @Override
        public void request() {
            // Empty text sends nothing.
            if ("".equals(requestText)) {
                return;
            }
            try {
                // Registers anew on each call, adds the request to the real-time buffer and also
                // sends it at once with both flags false.
                int instanceId = InstanceRegistry.register(this);
                MiddlewareProxy.justAddRequestToBufferForRealdata(2250, 1307, instanceId,
                        requestText);
                MiddlewareProxy.request(2250, 1307, instanceId,
                        requestText, false, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot receiver for capital data: it registers when requesting and unregisters after the
     * first reply.
     */
    public class RequesCaptialData implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct data) {
            // The capital reply is analysed before the holdings list is requested under this
            // view's id, so the 2605 reply reaches parseData.
            mWeiTuoChiCangYKManager.analyCaptilData(data, null, true);
            // 资金数据返回后再请求持仓列表
            MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            try {
                // If the registry queue is full, nothing is sent and the holdings request that
                // receive would chain never happens.
                MiddlewareProxy.request(2601, 1807, InstanceRegistry.register(this), "", true,
                        false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * A row of values and colors stored by index constant rather than by column id.
     */
    public static class StockListItem implements Serializable {
        public static final long serialVersionUID = -1205800861414456942L;
        public String[] valueList = null;
        public int[] colorList = null;

        public StockListItem() {
            // Both arrays are sized to IDS, one slot per column, so every index constant is in
            // range.
            valueList = new String[IDS.length];
            colorList = new int[IDS.length];
        }

        /**
         * Column ids 2108 and 2167, and ids with no index constant, return null. 2108 and 2167
         * have values in getDataValue but no color here.
         */
        public Integer getColorValue(int id) {
            switch (id) {
                case 2102:
                    return colorList[stockcode];
                case 2103:
                    return colorList[stockname];
                case 3616:
                    return colorList[yingkuibi];
                case 2124:
                    return colorList[xianjia];
                case 2122:
                    return colorList[chenben];
                case 2117:
                    return colorList[chicang];
                case 2125:
                    return colorList[shizhi];
                case 2121:
                    return colorList[keyong];
                case 2168:
                    return colorList[marketId];
                case 2147:
                    return colorList[yingkui];
                default:
                    break;
            }

            return null;
        }

        /**
         * Maps a column id to its slot. Ids without a case, such as 34818, return null.
         */
        public String getDataValue(int id) {
            switch (id) {
                case 2102:
                    return valueList[stockcode];
                case 2103:
                    return valueList[stockname];
                case 3616:
                    return valueList[yingkuibi];
                case 2124:
                    return valueList[xianjia];
                case 2122:
                    return valueList[chenben];
                case 2117:
                    return valueList[chicang];
                case 2125:
                    return valueList[shizhi];
                case 2121:
                    return valueList[keyong];
                case 2108:
                    return valueList[refreshhq];
                case 2167:
                    return valueList[trademarket];
                case 2168:
                    return valueList[marketId];
                case 2147:
                    return valueList[yingkui];
                default:
                    break;
            }

            return null;
        }

        /**
         * Replaces both arrays with the given references, so the item then shares arrays with the
         * caller and their length may differ from IDS.
         */
        public void setValue(String[] valueList, int[] colorList) {
            this.valueList = valueList;
            this.colorList = colorList;
        }

        /**
         * Ids without a case are ignored, so positions 3 and 5 stay null even though
         * analysisRecivedData looks them up.
         */
        public void setValue(int id, String value, int color) {
            switch (id) {
                case 2102:
                    valueList[stockcode] = value;
                    colorList[stockcode] = color;
                    break;
                case 2103:
                    valueList[stockname] = value;
                    colorList[stockname] = color;
                    break;
                case 3616:
                    valueList[yingkuibi] = value;
                    colorList[yingkuibi] = color;
                    break;
                case 2124:
                    valueList[xianjia] = value;
                    colorList[xianjia] = color;
                    break;
                case 2122:
                    valueList[chenben] = value;
                    colorList[chenben] = color;
                    break;
                case 2117:
                    valueList[chicang] = value;
                    colorList[chicang] = color;
                    break;
                case 2125:
                    valueList[shizhi] = value;
                    colorList[shizhi] = color;
                    break;
                case 2121:
                    // 可用数量去掉小数部分
                    String tempaValue = value;
                    // Only the part before the first dot is kept: "1200.00" becomes "1200". ".5"
                    // keeps its dot because the dot is at index 0, and null stays null.
                    if (tempaValue != null && tempaValue.contains(".") && tempaValue.indexOf(".") > 0) {
                        tempaValue = tempaValue.substring(0, tempaValue.indexOf("."));
                    }
                    valueList[keyong] = tempaValue;
                    colorList[keyong] = color;
                    break;
                case 2108:
                    valueList[refreshhq] = value;
                    colorList[refreshhq] = color;
                    break;
                case 2167:
                    valueList[trademarket] = value;
                    colorList[trademarket] = color;
                    break;

                case 2168:
                    valueList[marketId] = value;
                    colorList[marketId] = color;
                    break;
                case 2147:
                    valueList[yingkui] = value;
                    colorList[yingkui] = color;
                    break;
                default:
                    break;
            }
        }
    }
}
