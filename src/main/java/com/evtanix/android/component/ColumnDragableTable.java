/*
 * Shows a server-backed table in a list view: a fixed left column stays in place while the other
 * columns scroll sideways together. A subclass supplies a BaseDataCollect through
 * getBaseDataCollect, and onForeground builds the TableModel2 and header from it. The request
 * methods build rowcount/startrow text around the visible rows, and receive parses each reply and
 * hands it to SimpleListAdapter on the handler's thread. Scroll callbacks track the first visible
 * row and ask for a new window once the visible rows leave the loaded one. Row clicks branch on
 * the page type to open detail pages; the sort cache, column widths and click-to-frame map are
 * static and so shared by every table.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.HangQingAHListItemView;
import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfcodeTableLandscapeFz;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.DragableDataSource;
import unnamed.LookedStockInfo;
import unnamed.InstanceRegistry;
import unnamed.Component2;
import unnamed.StatisticsUtil;
import unnamed.UmsEventFactory;
import unnamed.StringUtils4;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;
import unnamed.ColorUtils;
import unnamed.MarketListState;
import unnamed.ScreenUtils;

/**
 * 横向滑动的table
 */
@SuppressLint("UseSparseArrays")
public abstract class ColumnDragableTable extends LinearLayout implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, DragableDataSource,
        ColumnDragableListView.DragableListViewTouchListener, Component,
        DragableListViewItemExt.DragableHeaderViewOnClickListener,
        DataReceiver, Component2 {
    public static final String TAG = "ColumnDragableTable";
    /**
     * Returned by OnNotifyProcess; the same value 0 is also the neutral per-row flag beside
     * FLAG_ZHANG and FLAG_DIE in initZhangdieFlags.
     */
    public final static int FLAG_UNCHANGED = 0;
    /**
     * 上涨
     */
    public final static int FLAG_ZHANG = 1;
    /**
     * 下跌
     */
    public final static int FLAG_DIE = -1;

    /**
     * 从0行开始
     */
    public final static int STARTNUMBER = 0;
    /**
     * 向前向后各加载的行数
     */
    public final static int OFFSET = 14;
    
    /**
     * Lower bound on rows per page request: getRequestText and getDataSize ask for at least this
     * many. For example, a visible span lastPos − firstPos of 8 with OFFSET 14 gives max(8 + 28,
     * 20) = 36, and requestAll asks for exactly 20 from row 0.
     */
    public final static int MAX_REQUEST_COUNT = 20;
    public final static int OFFSET_REFRESH = 2;

    public final static int SORT_ID_BY_EXTDATA = 33283;

    /**
     * mListViewStatus value that makes getStockGroupRequestText send one request from row 0 and
     * then reset the status to -1.
     */
    public final static int FLAG_LISTVIEW_RESTORE = 1;
    public final static int FLAG_LISTVIEW_SETSELECTION = 2;
    public final static int FLAG_NO_HEADER = 0;

    /**
     * 第二行固定项id
     */
    public final static int HQ_CODE_34561 = 34561;
    /**
     * Data ids 4 and 5 are put into mFilterIds for parsing. getFixSecondLineDataId picks one of 4,
     * 5 or 34561 for the fixed column's second line, and initZhangdieFlags matches rows by id 4.
     */
    public final static int HQ_CODE_4 = 4;
    public final static int HQ_CODE_5 = 5;

    /**
     * 行情名称的ID
     */
    public final static int HQ_STOCK_NAME_ID = 55;

    /**
     * Page types are read from BaseDataCollect.pageType and choose the branch taken in
     * onItemClick.
     */
    public final static int PAGE_TYPE_GG = 1;
    /**
     * 板块
     */
    public final static int PAGE_TYPE_BK = 2;
    public final static int PAGE_TYPE_HP = 3;

    public final static int PAGE_TYPE_KLINE = 4;
    /**
     * AH股
     */
    public final static int PAGE_TYPE_AH = 5;
    public final static int PAGE_TYPE_V_GJS = 6;
    public final static int PAGE_TYPE_L_GJS = 7;
    public final static int PAGE_TYPE_USER_DEFINED = 8;


    /*** 点击事件弹簧键盘*/
    public final static int PAGE_TYPE_POPUP_VIEW = 9;
  
    /*** 港股通*/
    public final static int PAGE_TYPE_HGT = 10;    
    /*** 期权*/
    public final static int PAGE_TYPE_QIQUAN = 11;
    public final static int PAGE_TYPE_SGT = 12;
    
    /**
     * 三列
     */
    public final static int COLUMN_NUM_THREE = 3;
    /**
     * 一行
     */
    public final static int FIXCOUNT_LINE_ONE = 1;
    /**
     * Only FIXCOUNT_LINE_TWO and FIXCOUNT_LINE_ONE are handled by setValues and setDefaultValues;
     * for the check and uncheck types those methods fill nothing into the row.
     */
    public final static int FIXCOUNT_LINE_TWO = 2;
    public final static int FIXCOUNT_LINE_ONE_CHECK = 3;
    public final static int FIXCOUNT_LINE_ONE_UNCHECK = 4;

    /**
     * The font type is read from the layout attribute in init and passed to the header and to each
     * row view through setFontType.
     */
    public final static int FONT_TYPE_HANGQING = 1;
    public final static int FONT_TYPE_WEITUO = 2;
    public final static int FONT_TYPE_ZICHAN = 3;

    /**
     * 列表型控件的ListView
     */
    public ColumnDragableListView listview;
    /**
     * model
     */
    public TableModel2 model;
    /**
     * inflater
     */
    public LayoutInflater inflater;
    /**
     * 数据适配器
     */
    public SimpleListAdapter simpleListAdapter = null;
    /**
     * isTouchEventBusy
     */
    public boolean isTouchEventBusy;
    /** 子类在可见行超出已加载范围、发出翻页请求时置为true */
    public boolean mBusy;
    /**
     * 基础数据
     */
    public BaseDataCollect mBaseDataCollect;

    /**
     * Prompt dialog created by showErrorDialog; it is kept so that a new dialog, or onBackground,
     * can dismiss the one still showing.
     */
    public Dialog mDialog;
    
    /**
     * loading字符
     */
    public String loading;
    /** 列表的提示文字，由子类设置 */
    public String toast;
    /** 表头是否可排序，取自布局属性 headSortable，默认可排序 */
    public boolean isHeadSortable = true;

    public boolean isHeadSortable() {
        return isHeadSortable;
    }

    /** 排序设置的读取（与 ColumnDragableTableWeiTuo 同义），供横屏表格子类使用 */
    public String getStrPropertyValues(String key) {
        return MiddlewareProxy.getStringPropertiesValue(key);
    }

    public String getStrConfigValue(String key) {
        // Reads a string from the table preference file in this view's context.
        return unnamed.PreferenceHelper.getStringValue(getContext(), "_sp_hexin_table", key);
    }

    public String getSaveKey(int ctrlId) {
        // Maps a control id to the key its sort order is stored under. Two control ids can share
        // one key, e.g. 4050 and 4900 both give marketOrder; any id not listed gives null.
        switch (ctrlId) {
            case 4050: case 4900: return "marketOrder";
            case 4051: return "bankuaiHOrder";
            case 4053: case 4952: return "bankuaiGGOrder";
            case 4827: case 4992: return "zjlxLiquidityOrder";
            case 4981: case 4780: return "zjlxGgOrder";
            case 4986: case 4781: return "zjlxBankuaiOrder";
            default: return null;
        }
    }

    /** string.properties 中默认排序的键，与 DragableListViewItemExtWeiTuo.SortPrefs.getDefaultOrderValue 对应 */
    public String getDefaultSortKey(int ctrlId) {
        // Maps a control id to the property key of its default sort. Ids not listed give null, so
        // callers must cope with a control that has no default.
        switch (ctrlId) {
            case 4050: return "302";
            case 4053: case 4952: return "303";
            case 4780: case 4981: case 4982: return "313";
            case 4781: case 4986: return "314";
            case 4827: case 4992: return "315";
            case 4051: return "317";
            default: return null;
        }
    }
    /**
     * header View
     */
    public DragableListViewItemExt header;
    /**
     * hander
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 表头经 setMhandler 发来的消息：103 排序改变，102 恢复默认排序
            if (msg.what == 103) {
                dataSetChanged();
            } else if (msg.what == 102) {
                defaultRequest();
            }
        }
    };
    /**
     * 子类投递界面更新用的handler，与mHandler为同一个
     */
    public Handler uiHandler = mHandler;
    /**
     * 子类投递表格刷新用的handler，与mHandler为同一个
     */
    public Handler tableHandler = mHandler;


    /**
     * Row to select once the next data arrives, or -1 for none. getRequestText sets it from a
     * saved page state and reductionListPosition sets it to 0; setListState applies it and then
     * resets it.
     */
    public int mCurrentListPosition = -1;

    /**
     * 是否允许快速拖动
     */
    public boolean enableFastScroll;

    /**
     * When true, SimpleListAdapter asks getCustomItemView for its rows instead of getListItemView;
     * set through setNeedCustomItemView.
     */
    public boolean isCustomItemView = false;
    /**
     * Footer that onFinishInflate adds to the list when getFooterView returns one; it is added
     * before setAdapter, which older ListView versions require.
     */
    public View mListFootView;
    /**
     * 固定列默认显示2行
     */
    public int mFixCountLineType = FIXCOUNT_LINE_TWO;
    /**
     * Static, so widths computed by initColumnWidth or reobtainColumnWidth on any table apply to
     * every table. The starting value of 125 holds only until one of those methods runs in
     * portrait.
     */
    public static int mColumnWidth = 125;
    public static int mColumnFixWidth = 125;


    /**
     * First visible row when scrolling last settled. It is -1 until onForeground sets it, and
     * while it is -1, onScroll ignores position changes.
     */
    public int mWhenStopPosition = -1;
    /**
     * Theme id last applied by initTheme; it starts at -1, so the first call applies the theme
     * unless the current theme id is itself -1.
     */
    public int currentTheme = -1;

    /**
     * Data ids passed to ColorUtils.parseTableModel in parseReceiveData as the filter list; they
     * are filled in init.
     */
    public ArrayList<Integer> mFilterIds = new ArrayList<Integer>();
    
    // 字体属性
    public int mFontType = FONT_TYPE_HANGQING;
    //滑动后是否显示涨跌变色底色
    public boolean isShowOverlay = false;
    
    //为false时滑动不刷新数据
    public boolean isRefreshData = true;
    
    //滑动标志位
    public int mListViewStatus = -1;
    
    /**
     * 自定义排序缓存map；
     */
    public static Map<Integer, SortStateData> ctrlIdSortItemData = new HashMap<Integer, SortStateData>();

    /**
     * 背景色id
     */
    public int mBackgroundColorId = R.color.global_bg;
    
    /**
     * 日期格式化
     */
    public SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
    /**
     * listview 点击的frame id
     */
    public static HashMap<Integer, Integer> mPerformClickFrameIdMap = new HashMap<Integer, Integer>();

    /**
     * Visible range used by the five-argument getRequestText instead of reading the list itself;
     * nothing in this class assigns them, so they stay 0 unless a subclass sets them.
     */
    public int mFirstPos = 0;
    public int mLastPos = 0;
    
    public ColumnDragableTable(Context context) {
        super(context);
        init(context, null);
    }

    public ColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads three attributes by index from the AndroidColumnDragableTable styleable: 0 is fast
     * scroll (default on), 1 is the font type, and 2 is header sortability, which defaults to the
     * field's true.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AndroidColumnDragableTable);
        enableFastScroll = a.getBoolean(0, true);
        mFontType = a.getInt(1, FONT_TYPE_HANGQING);
        isHeadSortable = a.getBoolean(2, isHeadSortable);
        a.recycle();

        // 需要过滤的数据id
        mFilterIds.add(HQ_CODE_4);
        mFilterIds.add(HQ_CODE_5);
        mFilterIds.add(34338);
        mFilterIds.add(34393);
        // 功能id对应的点击跳转frame id
        mPerformClickFrameIdMap.put(2202, 2210);
        // Keys are BaseDataCollect.functionId values and values are the frame opened on a row
        // click. onItemClick reads them for the GG, HP and KLINE page types and otherwise uses the
        // fixed frame of that type. The map is static and refilled by each table's init; putting
        // an equal pair again leaves it unchanged.
        mPerformClickFrameIdMap.put(2239, 2224);
        mPerformClickFrameIdMap.put(2336, 2338);
        mPerformClickFrameIdMap.put(2315, 2216);
        mPerformClickFrameIdMap.put(2316, 2216);
        mPerformClickFrameIdMap.put(2321, 2216);
        mPerformClickFrameIdMap.put(2317, 2216);
        mPerformClickFrameIdMap.put(2318, 2216);
        mPerformClickFrameIdMap.put(2319, 2216);
        mPerformClickFrameIdMap.put(2320, 2216);
        mPerformClickFrameIdMap.put(2271, 2360);
    }
    
    /**
     * 获取现在的排序方式
     * @param ctrlId
     * @return
     */
    public static SortStateData getSortStateData(int ctrlId) {
        // Returns null when no sort has been stored for ctrlId.
        if (ctrlIdSortItemData != null) {
            return ctrlIdSortItemData.get(ctrlId);
        } else {
            return null;
        }
    }
    
    /**
     * 更新排序状态
     */
    public static void addFrameSortData(int ctrlId, SortStateData sortItemData) {
        // Ignores a ctrlId of -1 and a null state, so a stored sort can be replaced here but not
        // cleared. The map is static, so the sort outlives this table and is seen by every table
        // with the same ctrlId.
        if (ctrlId != -1 && sortItemData != null) {
            ctrlIdSortItemData.put(ctrlId, sortItemData);
        }
    }

    public static int getColumnWidth() {
        return mColumnWidth;
    }

    public static int getFixColumnWidth() {
        return mColumnFixWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children exist. initLayout lets a subclass adjust the layout before
        // the list and header are looked up by id, and the adapter is created first so the list
        // receives it in the same pass.
        inflater = LayoutInflater.from(getContext());
        initLayout();
        simpleListAdapter = new SimpleListAdapter();
       
        listview = (ColumnDragableListView) this
                .findViewById(R.id.dragable_listview);
        header = (DragableListViewItemExt) this
                .findViewById(R.id.dragable_listview_header);
        
        loading = getResources().getString(R.string.list_loading);
        
        // Wiring happens only when the layout holds a dragable_listview, which is why many later
        // methods check listview for null.
        if (listview != null && simpleListAdapter != null) {
            mListFootView = getFooterView();
            if(mListFootView != null){
                listview.addFooterView(mListFootView);
            }
            listview.setAdapter(simpleListAdapter);
            // getItemClickAble lets a subclass leave rows without this class's onItemClick
            // dispatch.
            if (getItemClickAble()) {
                listview.setOnItemClickListener(this);
            }
            listview.setOnScrollListener(this);
            listview.setDragableListViewTouchListener(this);
            if (header != null) {
                listview.setListHeader(header);
                header.setFontType(mFontType);
                header.setSortable(isHeadSortable());
            }
        }
        initScrollType();
        initColumnWidth();
    }

    /**
     * Applies the enableFastScroll attribute. On API 14 and up, it then swaps the fast-scroll
     * thumb drawable by reflection on private AbsListView fields, whose field name differs between
     * the Lollipop branch and the earlier one. Any reflection failure is printed and the default
     * thumb stays.
     */
    public void initScrollType() {
        if (listview == null) {
            return;
        }
        listview.setFastScrollEnabled(enableFastScroll);
        if (enableFastScroll) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // for lollipop
                try {
                    // 使用反射支持Lollipop的FastScroll
                    Field mScrollCacheField = AbsListView.class.getDeclaredField("mFastScroll");
                    mScrollCacheField.setAccessible(true);
                    Object mScrollCache = mScrollCacheField.get(listview); // FastScroller
                    Field drawableField = mScrollCacheField.getType().getDeclaredField("mThumbDrawable");
                    drawableField.setAccessible(true);
                    Drawable drawable = (Drawable) drawableField.get(mScrollCache);
                    drawableField.set(mScrollCache, getContext().getResources().getDrawable(R.drawable.scrollbar_handle_accelerated_anim2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    // 使用反射替换FastScroller的滑块
                    Field mScrollCacheField = AbsListView.class.getDeclaredField("mFastScroller");
                    mScrollCacheField.setAccessible(true);
                    Object mScrollCache = mScrollCacheField.get(listview); // FastScroller

                    Field drawableField = mScrollCacheField.getType().getDeclaredField("mThumbDrawable");
                    drawableField.setAccessible(true);
                    Drawable drawable = (Drawable) drawableField.get(mScrollCache);
                    drawableField.set(mScrollCache, getContext().getResources().getDrawable(R.drawable.scrollbar_handle_accelerated_anim2));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Portrait only. It starts from the dimension resources, then stretches the scrolling columns
     * so that three or four of them fill the width beside the fixed column. Example with fixed 276
     * px and cell 300 px: a 1080 px screen is at most 276 + 900, giving ceil(804 / 3) = 268. A
     * 1440 px screen lies between 1176 and 1476, giving ceil(1164 / 3) = 388. A 1600 px screen
     * gives 1324 / 4 = 331. Landscape leaves the static widths unchanged.
     */
    public void initColumnWidth() {
        if( !HexinUtils.isLandscape()){
            mColumnWidth = (int) getResources().getDimension(R.dimen.dragablelist_cell_width);
            mColumnFixWidth = (int) getResources().getDimension(R.dimen.dp_92);
            int screenWidth = ScreenUtils.getScreenWidth();
            // 列的宽度
            if (screenWidth > 0) {
                // Each branch divides and adds 1 when there is a remainder, so it rounds up and
                // the columns cover the width rather than leaving a few pixels uncovered.
                if (screenWidth > mColumnFixWidth + 3 * mColumnWidth
                        && screenWidth < mColumnFixWidth + 4 * mColumnWidth) {
                    if((screenWidth - mColumnFixWidth)%COLUMN_NUM_THREE == 0){
                        mColumnWidth = (screenWidth - mColumnFixWidth)
                                / COLUMN_NUM_THREE;
                    }else{
                        mColumnWidth = (screenWidth - mColumnFixWidth)
                                / COLUMN_NUM_THREE+1;
                    }
                }else if(screenWidth >= mColumnFixWidth + 4 * mColumnWidth){
                   
                    if((screenWidth - mColumnFixWidth)%4== 0){
                        mColumnWidth = (screenWidth - mColumnFixWidth) / 4;
                    }else{
                        mColumnWidth = (screenWidth - mColumnFixWidth) / 4+1;
                    }
                } else if(screenWidth <= mColumnFixWidth + 3 * mColumnWidth){
                    
                    if((screenWidth - mColumnFixWidth)%3== 0){
                        mColumnWidth = (screenWidth - mColumnFixWidth) / 3;
                    }else{
                        mColumnWidth = (screenWidth - mColumnFixWidth) / 3+1;
                    }
                    
                }
            }
        }
    }

    @Override
    public void request() {
        // Both ids must be set; -1 in either skips the request. Unlike refreshTableItems and
        // defaultRequest, this call goes through addRequestToBuffer.
        if (mBaseDataCollect != null && mBaseDataCollect.functionId != -1
                && mBaseDataCollect.requestId != -1) {
            MiddlewareProxy.addRequestToBuffer(mBaseDataCollect.functionId,
                    mBaseDataCollect.requestId, getInstanceId(),
                    getRequestText(false));
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam event) {

    }

    /**
     * 初始化布局
     */
    public void initLayout() {
    }

    /**
     * @param scrollableListItem
     */
    public void addScrollableListItems(ColumnDragableListView.ScrollableListItem scrollableListItem) {
        if (listview != null){
            listview.addScrollableListItems(scrollableListItem);
        }

    }

    /**
     * @param scrollableListItem
     */
    public void removeScrollableListItems(
            ColumnDragableListView.ScrollableListItem scrollableListItem) {
        if (listview != null){
            listview.removeScrollableListItems(scrollableListItem);
        }
    }

    public void resetListScrollX() {
        if (listview != null) {
            listview.resetScrollX();
        }
    }

    public int getListMoveItemScrollX() {
        if (listview != null) {
            return listview.getItemScrollX();
        }
        return 0;
    }

    /**
     * 列表项应滑动到的横向位置，不超过该项可滑动的总距离
     */
    public int getExpectedScrollX(DragableListViewItem item) {
        int scrollX = getListMoveItemScrollX();
        if (item != null) {
            // Clamping keeps a row with fewer scrollable columns from scrolling past its end, e.g.
            // a list offset of 500 with an item range of 320 gives 320.
            int totalToScroll = item.totalToScroll();
            if (scrollX > totalToScroll) {
                return totalToScroll;
            }
        }
        return scrollX;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

        // Pending messages are dropped and all three handler references are cleared, so a reply
        // that reaches receive later finds mHandler null and posts nothing. Nothing in this class
        // creates the handler again. The registered instance is then released, and the header
        // listener, adapter, model, list and request description are dropped.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            uiHandler = null;
            tableHandler = null;
        }
        InstanceRegistry.unregister(this);

        if (header != null) {
            header.clearmDragableHeaderViewOnClickListener();
            header = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        if (model != null) {
            model = null;
        }
        if (listview != null) {
            listview = null;
        }

        mBaseDataCollect = null;
    }
    
    @Override
    public void onForeground() {
        // Order matters: the theme and landscape hooks run first, then the subclass's request
        // description is fetched, and without it nothing else is set up. The model is built only
        // once from ctrlId, dataIds and headNames, so a later foreground keeps the last received
        // model and rebinds the header to it.
        initTheme();
        initLandScapeAttr();
        mBaseDataCollect = getBaseDataCollect();

        if (mBaseDataCollect == null) {
            Logger2.error("AM_TRADE", "ColumnDragableTable sub class do not init BaseDataCollect");
            return;
        }
        if (header != null) {
            if (model == null) {
                model = new TableModel2(mBaseDataCollect.ctrlId, mBaseDataCollect.dataIds, mBaseDataCollect.headNames);
            }
            header.setmDragableHeaderViewOnClickLister(this);
            header.setModel(model);
            header.setValues(model.tableHeads,model.getFilterIndex());
            header.reSetSelectView();
        }

        
        if (listview != null) {
            // Seeding mWhenStopPosition from the current first row turns on scroll tracking in
            // onScroll, which ignores changes while the value is -1.
            mWhenStopPosition = listview.getFirstVisiblePosition();
        }
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onBackground() {
        if(listview != null){
            // Re-selects the current first visible row, which pins the list at that row before the
            // page leaves the foreground.
            listview.setSelection(listview.getFirstVisiblePosition());
        }
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    
    /**
     * listview 滑动的listener
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position changes during a touch are ignored here; onTouch calls this again on ACTION_UP
        // with the current first row. While isRefreshData is false the stored position is not
        // updated either, so the next call made with it true still sees the change.
        if (!isTouchEventBusy) {
            if (mWhenStopPosition != -1 && firstVisibleItem != mWhenStopPosition) {
                if(isRefreshData){
                mWhenStopPosition = firstVisibleItem;
                onVisibleRangeChanged();
                }
            }
        }
    }
    
    /**
     * listview的滚动状态改变的回调
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // When scrolling stops on a different first row than the one recorded, the range change is
        // handled here even if onScroll skipped it during a touch.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (listview != null
                    && listview.getFirstVisiblePosition() != mWhenStopPosition) {
                mWhenStopPosition = listview.getFirstVisiblePosition();
                onVisibleRangeChanged();
            }
        }
    }

    /**
     * 可见行变化（滚动停下）时调用，子类可改为自己的翻页请求
     */
    protected void onVisibleRangeChanged() {
        // By default this pages by visible range; an override replaces refreshTableItems for
        // scroll-driven loading only.
        refreshTableItems();
    }

    /**
     * 刷新列表数据
     */
    public void refreshTableItems() {

        if (model == null || mBaseDataCollect == null) {
            return;
        }

        if (listview == null) {
            return;
        }
        // Sends a request only when the visible rows leave the loaded window. Example: scrollPos
        // 20 and rows 40 mean rows 20–59 are loaded. Visible rows 25–45 need nothing, 50–65
        // trigger a request when totalSize is above 65, and 10–20 always trigger one because they
        // start before row 20. With first row ≥ scrollPos, rows ≤ 0 or a last row at or past
        // totalSize also skips the request.
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        int scrollPos = model.scrollPos;
        if (firstPosition >= scrollPos) {
            int rows = model.rows;
            // 可见区域已在已加载数据内时不请求
            if (lastPosition < scrollPos + rows || rows <= 0
                    || lastPosition >= model.totalSize) {
                return;
            }
        }
        MiddlewareProxy.request(mBaseDataCollect.functionId,
                mBaseDataCollect.requestId, getInstanceId(),
                getRequestText(false));
    }

    @Override
    public int OnNotifyProcess(String text) {
        return FLAG_UNCHANGED;
    }

    @Override
    public void onTouch(MotionEvent e) {
        // Down and move mark the list busy so onScroll skips loading mid-gesture. Up and cancel
        // clear the flag and replay onScroll with the current first row, so a range change made
        // during the touch still loads.
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isTouchEventBusy = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouchEventBusy = false;
        	int firstPosition = listview == null ? -1 : listview
                    .getFirstVisiblePosition();
            onScroll(listview, firstPosition, 0, 0);
            break;
        case MotionEvent.ACTION_MOVE:
            isTouchEventBusy = true;
            break;
        }
    }

    @Override
    public int getDataSize() {
        // Number of rows the list asks for. It is MAX_REQUEST_COUNT while the visible rows sit
        // inside the loaded window; otherwise it is the visible span plus OFFSET on each side, at
        // least 20. Example: scrollPos 0, rows 20 and visible 30–40 give max(10 + 28, 20) = 38.
        // listview and model must be non-null here.
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        int scrollPos = model.getScrollPos();
        if (firstPosition < scrollPos || lastPosition > scrollPos + model.getRows()) {
            return Math.max(lastPosition - firstPosition + OFFSET * 2, MAX_REQUEST_COUNT);
        }
        return MAX_REQUEST_COUNT;
    }

    @Override
    public int getDataStartPos() {
        // Uses the same out-of-window test as getDataSize. Outside the window it starts OFFSET
        // rows above the first visible row, clamped at 0, e.g. visible 30–40 gives 16; inside the
        // window it keeps scrollPos.
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        int scrollPos = model.getScrollPos();
        if (firstPosition < scrollPos || lastPosition > model.getRows() + scrollPos) {
            return Math.max(firstPosition - OFFSET, 0);
        }
        return scrollPos;
    }

    // =================方法交给子类实现=================
    public BaseDataCollect getBaseDataCollect() {
        // The base version returns the current field. A subclass overrides it to supply the
        // request description, which onForeground stores in mBaseDataCollect.
        return mBaseDataCollect;
    }

    public BaseDataCollect getBaseBaseDataCollect() {
        return mBaseDataCollect;
    }

    /**
     * Returns null after onRemove.
     */
    public Handler getUIHandler() {
        return mHandler;
    }

    /**
     * 按列表位置取数据，位置不在已加载数据内时返回null
     */
    public String getValueById(int position, int dataId) {
        // List positions count over the whole result, while the model holds only rows from
        // scrollPos onward, so the position is shifted first. Example: with scrollPos 20, position
        // 25 reads model row 5, while position 15 becomes -5 and returns null, as does any row at
        // or beyond getRows().
        if (model != null) {
            int scrollPos = model.getScrollPos();
            if (scrollPos > 0) {
                position -= scrollPos;
            }
            if (position >= 0 && position < model.getRows()) {
                return model.getValueById(position, dataId);
            }
        }
        return null;
    }

    public TableModel2 parseReceiveData(StuffBaseStruct struct) {
        // Builds the model from the raw reply using this table's data ids and filter list. A
        // subclass can override it, and a null result makes receive drop the reply.
        return ColorUtils.parseTableModel(struct, mBaseDataCollect, mFilterIds);
    }

    @Override
    public void receive(final StuffBaseStruct struct) {
        // Only StuffTableStruct replies are parsed, and only when a request description with data
        // ids exists. Parsing runs on the calling thread. Replacing the model and the adapter data
        // is posted to mHandler, so it runs on the thread that created the table; the pending
        // selection and doAfterReceiveData follow.
        if (mBaseDataCollect != null && struct instanceof StuffTableStruct
                && mBaseDataCollect.dataIds != null) {
            final TableModel2 tableModel = parseReceiveData(struct);
            if (tableModel == null) {
                return;
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (simpleListAdapter != null) {
                            ColumnDragableTable table = ColumnDragableTable.this;
                            // For that subclass, once its misFirstReceive flag is false, replies
                            // are dropped while the sliding menu is shown in portrait; the parsed
                            // model is discarded, not kept for later.
                            if (table instanceof HangQingSelfcodeTableLandscapeFz
                                    && !((HangQingSelfcodeTableLandscapeFz) table).misFirstReceive
                                    && StockGroupManager.getInstance().isSlidingMenuShown()
                                    && !HexinUtils.isLandscape()) {
                                Logger2.debug("ColumnDragableTable",
                                        " \u81ea\u9009\u80a1\u9875\u9762\u4fa7\u8fb9\u680f\u6253\u5f00\u72b6\u6001\u4e0b\u4e0d\u66f4\u65b0\u754c\u9762  ");
                                return;
                            }
                            // The model is replaced before setItems, which compares the new model
                            // with the adapter's previous data to set the rise and fall flags.
                            model = tableModel;
                            simpleListAdapter.setItems(model);
                            setListState();
                            doAfterReceiveData(struct);
                        }
                    }
                });
            }
        }
    }

    public void doAfterReceiveData(StuffBaseStruct struct) {
    }

    /**
     * Adapter over the current TableModel2 window. It reports the full result size so unloaded
     * rows get placeholders. When isShowOverlay is on outside the landscape UI, it briefly tints
     * rows whose value rose or fell between two replies.
     */
    public class SimpleListAdapter extends BaseAdapter {

        /**
         * 数据模型
         */
        public TableModel2 mData = null;
        /**
         * One colour per column, rebuilt on each setItems; every entry is set to white.
         */
        public int[] defColors;
        /**
         * Milliseconds a rise or fall tint stays before its fade-out starts.
         */
        public static final int TIME_SHOW_OVERLAY = 1000;
        /**
         * Positions whose tint is showing or fading. getView leaves their overlay alone, and the
         * fade-out clears the background only if the position is still listed.
         */
        public ArrayList<Integer> mShowingPositionList = new ArrayList<Integer>();

        /**
         * Separate from the table's mHandler; it handles only the delayed tint removal, with the
         * overlay view in obj and the list position in arg1.
         */
        public Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case WHAT_DISMISS_BG_COLOR:
                    View overlay = (View) msg.obj;
                    int position = msg.arg1;
                    dismissItemOverlay(position,overlay);
                    break;

                default:
                    break;
                }
            }
        };
        public static final int WHAT_DISMISS_BG_COLOR = 1;

        /**
         * After this, getCount returns 0 until setItems runs again.
         */
        public void clearData() {
            mData = null;
            notifyDataSetChanged();
        }



        @Override
        public int getCount() {
            
            // Uses totalSize so the list is as long as the whole result while only a window is
            // loaded. For example, totalSize 500 with 40 loaded rows gives 500 list rows, the
            // unloaded ones showing placeholders. When totalSize is 0 or less, the loaded row
            // count is used.
            if (mData != null) {
                int totalSize = mData.getTotalSize();
                if (totalSize <= 0) {
                    return mData.getRows();
                }
                return totalSize;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // The same check also decides, in getListItemView, which layout a newly inflated row
            // gets.
            return isListItemEnable(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger2.info("AM_HQ_TABLE", "ColumnDragableTable getView position="+position);
            View ret = null;
            // Custom rows also receive a set of loading default strings. mData is non-null here,
            // because getCount returns 0 without it and the list then asks for no views.
            if (isCustomItemView) {
                ret = getCustomItemView(position, convertView, parent, mData,
                        mData.createDefStrings(loading), defColors);
            } else {
                ret = getListItemView(position, convertView, parent, mData, null, defColors);
            }
            // The overlay shows only with isShowOverlay on and outside the landscape UI. A row
            // with a fresh flag is tinted. A row without one is cleared unless its position still
            // has a tint pending, which keeps a recycled view from showing another row's stale
            // tint.
            View view = ret.findViewById(R.id.overlay);
            if (view != null) {
            	if (isShowOverlay && !isLandscape()) {
            		 view.setVisibility(View.VISIBLE);
                     // Reading the flag also resets it to 0, so the tint shows once per reply even
                     // if getView runs again for that row.
                     int resId = this.getOverlayResidAndResetFlag(position);
                     if(resId != 0){
                     	showItemOverlay(position, view, resId);
                     }else{
                      // 清除背景
                       if (!mShowingPositionList.contains(position)) {
                         view.clearAnimation();
                         view.setBackgroundResource(0);
                       }
                     }
            	}else{
            		view.setVisibility(View.GONE);
            	}
            }
           
            // 滑动到设定的位置
            if (ret instanceof DragableListViewItem) {
            	// Each row, recycled or new, is scrolled to the list's shared horizontal offset,
            	// clamped to the row's own range, so every row's columns line up with the others.
            	DragableListViewItem itemView = (DragableListViewItem) ret;
            	itemView.getScrollableView().scrollTo(getExpectedScrollX(itemView), ret.getScrollY());
            }
            // The content description embeds the list position through the list_description format
            // string.
            ret.setContentDescription(String.format(getContext().getString(R.string.list_description), position));
            return ret;
        }

        /**
         * Flags are computed before mData is replaced, because initZhangdieFlags compares the new
         * model against the old one; with no previous data or with the overlay off, no flags are
         * set. A null model leaves the data unchanged but still notifies the list.
         */
        public void setItems(TableModel2 model) {
            if (model != null) {
                 if(mData != null && isShowOverlay){
                	 initZhangdieFlags(model);
                 }
                mData = model;
                // The colour count follows the id array when there is one, otherwise the model's
                // column count.
                int cols = mData.cols;
                if (mData.getIds() != null) {
                    cols = mData.getIds().length;
                }
                defColors = new int[cols];
                for (int i = 0; i < cols; i++) {
                    if (i == 0) {
                        defColors[i] = Color.WHITE;
                    } else {
                        defColors[i] = Color.WHITE;
                    }
                }
             
            }
            this.notifyDataSetChanged();
        }

        public void setModel(TableModel2 model) {
            setItems(model);
        }
        

        public final static String DEFAULT_VALUE = "--";

        /**
         * 初始化滑动后Overlay显示更新涨跌的标志
         * @param model 新数据
         */
        private void initZhangdieFlags(TableModel2 model) {
        	// For each new row with a value other than "--" under id 4, this finds an old row with
        	// equal id 4 and id 34338 values and compares their id 10 values as floats. Higher
        	// gives FLAG_ZHANG, lower gives FLAG_DIE, equal gives 0; e.g. old 10.5 and new 10.8
        	// give FLAG_ZHANG. Rows with no match or with non-numeric values stay 0. Flags are
        	// indexed by new-model row and stored on the new model.
        	int modelRow = model.getRows();
        	int dataRow = mData.getRows();
        	int[] zhangdieFlags = new int[modelRow];
        	String zhangdieLabel;
        	String zhangdieValue;
        	String marketFlagLabel ;
        	String marketFlag;
			for (int i = 0; i < modelRow; i++){
				zhangdieValue = model.getValueById(i, HQ_CODE_4);
				// 市场标识
				marketFlagLabel = model.getValueById(i, 34338);
				if(zhangdieValue != null && !DEFAULT_VALUE.equals(zhangdieValue)){
					for(int j = 0;j < dataRow;j++){
						zhangdieLabel = mData.getValueById(j, HQ_CODE_4);
						marketFlag = mData.getValueById(j, 34338);
						if(zhangdieValue.equals(zhangdieLabel) && TextUtils.equals(marketFlagLabel, marketFlag)){
							try {
								String fromData = model.getValueById(i,10);
								String currentData = mData.getValueById(j,10);
								if(StringUtils4.isNumeric(fromData)
										&& StringUtils4.isNumeric(currentData)){
									Float from = Float.parseFloat(fromData);// 新数据
									Float current = Float.parseFloat(currentData);// 旧数据
									int compare = Float.compare(from, current);
									if(compare > 0){
										zhangdieFlags[i] = FLAG_ZHANG;
									}else if(compare < 0){
										zhangdieFlags[i] = FLAG_DIE;
									}else{
										zhangdieFlags[i] = 0;
									}
									break;
								}
								zhangdieFlags[i] = 0; // 非数字的话不显示
							}catch(NumberFormatException e){
								zhangdieFlags[i] = 0;
								e.printStackTrace();
							}
						}
					}
				}else{
					zhangdieFlags[i] = 0;
				}
			}
			model.setZhangdieFlags(zhangdieFlags);
		}
        
        /**
         * Runs when the tint delay ends. A row still on screen fades out with fill-after, and at
         * the end of the fade the position is unlisted; the background is cleared only if that
         * removal found it, otherwise it is left as is. Off-screen positions are only unlisted.
         */
        private void dismissItemOverlay(final int position, final View overlay) {
            
            if(overlay == null){
                return ;
            }
            
            // Both checks cover a table that onRemove has already torn down before the delayed
            // message arrives.
            if(listview == null || simpleListAdapter == null){
                return ; 
            }
            
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();

            // 在ListView中显示的区域
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {

                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.item_selfstock_fade_out);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(removePositionFromPositionList(position)){
                            overlay.setBackgroundResource(0);
                        }
                    }
                });
                overlay.startAnimation(anim);
            }
            else {
            	removePositionFromPositionList(position);
            }
        }

        /**
         * Finds the index through indexOf so the boxed position is matched by value; passing the
         * int straight to remove would treat it as an index.
         */
        private boolean removePositionFromPositionList(int position) {
            int idx = mShowingPositionList.indexOf(position);

            if(idx != -1){
                mShowingPositionList.remove(idx);
                return true;
            }

            return false;
        }

		/**
		 * Restarts the tint for one position. The old animation and any pending removal for this
		 * overlay view are cancelled, the background is set, the position is listed exactly once,
		 * and a removal is posted TIME_SHOW_OVERLAY ms later.
		 */
		private void showItemOverlay(int position, View overlay, int resId) {

			if (overlay != null) {

				removePositionFromPositionList(position);
				
				 // 清除之前的动画效果
	            overlay.clearAnimation();
	            
	            // 若之前有消失的Message，则移除
				mHandler.removeMessages(WHAT_DISMISS_BG_COLOR, overlay);
				// 更新背景色
				overlay.setBackgroundResource(resId);
				mShowingPositionList.add(position);
				// 延时消去背景色
                Message message = Message.obtain();
                message.what = WHAT_DISMISS_BG_COLOR;
                message.arg1 = position;
                message.obj = overlay;
                mHandler.sendMessageDelayed(message, TIME_SHOW_OVERLAY);
            }
		}

		private boolean isLandscape() {
			// getView hides the overlay whenever the middleware reports the landscape UI manager
			// as active.
			return MiddlewareProxy.isHxLandUiManager();
		}
		
		/**
		 * 获取涨跌背景资源id并重置该位置的涨跌标志
		 * @param position
		 * @return
		 */
		private int getOverlayResidAndResetFlag(int position)  {
			int[] zhangdieFlags = mData.getZhangdieFlags();
			int resId = 0 ;
			if (zhangdieFlags != null) {
				// Flags are indexed by model row, so the list position is shifted by scrollPos as
				// in getValueById; e.g. scrollPos 20 and position 23 read flag 3. Out-of-range
				// positions give 0 and leave the flags untouched.
				if (mData.getScrollPos() > 0) {
					position -= mData.getScrollPos();
				}
				if(position >= 0 && position < zhangdieFlags.length){
					int zhangdiefelasg = zhangdieFlags[position];
					switch (zhangdiefelasg) {
					case FLAG_ZHANG:
						resId = ThemeManager.getDrawableRes(getContext(),R.drawable.bg_raise_gradient_selfstock);
						break;
					case FLAG_DIE:
						resId = ThemeManager.getDrawableRes(getContext(),R.drawable.bg_drop_gradient_selfstock);
						break;
					}
					zhangdieFlags[position] = 0;
				}
			}
			return resId;
		}

        /**
         * Drops all flags and pending removals and empties the showing list. Tints already drawn
         * stay until getView clears them, since no position is listed any more.
         */
        public void resetOverlay() {
           if(mData != null){
               mData.setZhangdieFlags(null);
           }
           mHandler.removeMessages(WHAT_DISMISS_BG_COLOR);
           mShowingPositionList.clear();
        }

    }

    /**
     * 将调转回来状态保存在 HexinApplication中
     */
    @Override
    public void savePageState() {

        // Stores the first visible row and ctrlId in the application object, so the first
        // getRequestText after returning starts the window there. With no model, any stored state
        // is cleared. listview must be non-null when a model exists.
        if (model != null) {
            MarketListState state = new MarketListState();
            state.firstPosition = listview.getFirstVisiblePosition();
            Logger2.info("AM_HQ_TABLE", "ColumnDragableTable savePageState "+ state.firstPosition);
            state.ctrlId = model.ctrlId;
            ((HexinApplication) getContext().getApplicationContext())
                    .setHangQingListState(state);
        } else {
            ((HexinApplication) getContext().getApplicationContext())
                    .setHangQingListState(null);
        }
    }

    /**
     * 恢复在表格模式下返回到滚动位置
     */
    public void reductionListPosition() {

        // Zero makes setListState jump to the top when the next data arrives.
        mCurrentListPosition = 0;
    }
    /**
     * 恢复在表格模式下返回到滚动位置
     */
    public void setListState(){
        // Runs after each received model. It applies a pending selection once; -1 then disables it
        // until getRequestText or reductionListPosition sets another.
        if(mCurrentListPosition != -1){
            listview.setSelection(mCurrentListPosition);
        }
        mCurrentListPosition = -1;
    }

    /**
     * 得到默认的请求串
     * 
     * @return
     */
    public String getDefaultRequestText() {
        // Passes needtoast as true, which createRequestStr forwards to getExtrRequestStr.
        return getRequestText(true);
    }

    public void setDefaultValues(DragableListViewItem item, int position, TableModel2 model,
            String[] defStrings, int[] defColors) {
        // Fills a row the loaded window does not cover: the first cell shows the loading text and
        // the others keep the defaults from createDefStrings. In two-line mode, the second line is
        // null and stock type 1 is passed; other line types are left untouched. The position can
        // lie outside the model here, so the market id lookup may give null.
        defStrings[0] = loading;
        String marketId = null;
        if(model != null){
            marketId = model.getValueById(position, 34338);
        }
        if (mFixCountLineType==FIXCOUNT_LINE_TWO) {
            item.setValues(defStrings, defColors, null,mColumnWidth,mColumnFixWidth,
                    model.filterIndex, 1,marketId);
        }else if( mFixCountLineType == FIXCOUNT_LINE_ONE){
            item.setValuesWithOneLine(defStrings, defColors,mColumnWidth,mColumnFixWidth);
            item.setMarketId(marketId);
        }
    }

    public void setValues(DragableListViewItem item, int position,
            TableModel2 model) {
        if (model != null) {
            String marketId = model.getValueById(position, 34338);
            // position must be a row index inside the model, which getListItemView ensures. Values
            // and colours come from that row, and the fixed column's second line comes from the id
            // chosen by getFixSecondLineDataId.
            if (mFixCountLineType==FIXCOUNT_LINE_TWO) {
                String secondh = model.getValueById(position,
                        getFixSecondLineDataId());
                String[] values = model.getValues()[position];
                int[] colors = ColorUtils.parseColors(model.getColors()[position]);
                int stockType = model.getStockType(position);
                item.setValues(values, colors, secondh,mColumnWidth,mColumnFixWidth,
                        model.filterIndex, stockType,marketId);
            }
            else if (mFixCountLineType==FIXCOUNT_LINE_ONE) {

                item.setValuesWithOneLine(model.getValues()[position],
                        ColorUtils.parseColors(model.getColors()[position]), mColumnWidth,mColumnFixWidth);
                item.setMarketId(marketId);
            }

        }
    }

    /**
     * 第二行固定显示的数据id，子类可重写
     * 
     * @return
     */
    public int getFixSecondLineDataId() {
        // Scans dataIds from the end and takes whichever of 4 or 34561 appears last; e.g. {55, 4,
        // 34561} gives 34561 and {34561, 4} gives 4. Without either id, or without dataIds, it
        // falls back to 5.
        int hq_dataid = HQ_CODE_5;
        if (mBaseDataCollect != null && mBaseDataCollect.dataIds != null
                && mBaseDataCollect.dataIds.length > 0) {

            for (int i = mBaseDataCollect.dataIds.length - 1; i >= 0; i--) {
                if (mBaseDataCollect.dataIds[i] == HQ_CODE_4) {
                    hq_dataid = HQ_CODE_4;
                    break;
                } else if (mBaseDataCollect.dataIds[i] == HQ_CODE_34561) {
                    hq_dataid = HQ_CODE_34561;
                    break;
                }
            }
        }

        return hq_dataid;
    }

    /**
     * 获取listViewItem是否可点击
     * 
     * @param position
     * @return
     */
    public boolean isListItemEnable(int position) {
        return true;
    }

    /**
     * 得到列表项
     * 
     * @param model
     * @return
     */
    public View getListItemView(int position, View convertView, ViewGroup parent,
            TableModel2 model, String[] defStrings, int[] defColors) {
        View ret = null;
        // Shifts the list position into the model's window first. Rows inside the window get real
        // values; rows outside it get loading placeholders, so the full-length list can scroll
        // before data arrives. The layout is chosen by isListItemEnable only when inflating, so a
        // recycled view keeps its layout, and both layouts must produce a DragableListViewItem for
        // the cast below.
        int offsetPos = model.getScrollPos();
        if (offsetPos > 0) {
            position -= offsetPos;
        }
        if (model instanceof TableModel2) {
            if (convertView == null) {
                if (!isListItemEnable(position)) {
                    convertView = inflater.inflate(
                            R.layout.column_dragable_list_item_classify, null);
                } else {
                    convertView = inflater.inflate(
                            R.layout.column_dragable_list_item, null);
                }

            }
            final DragableListViewItem listItem = (DragableListViewItem) convertView;
            listItem.setFontType(mFontType);
            if (position >= 0 && position < model.getRows()) {
                setValues(listItem, position, model);
            } else {
                setDefaultValues(listItem, position, model,
                        model.createDefStrings(loading), defColors);
            }
            ret = listItem;

        }

        return ret;
    }

    /**
     * 返回自定义的列表项
     * 
     * @param model
     * @return
     */
    public View getCustomItemView(int position, View convertView, ViewGroup parent,
            TableModel2 model, String[] defStrings, int[] defColors) {
        return null;
    }

    /**
     * 列表项目单击
     * 
     * @return
     */
    public boolean getItemClickAble() {
        return true;
    }

    /**
     * 默认请求
     */
    @Override
    public void defaultRequest() {
        // Goes through getDefaultRequestText, so the extra request text is asked for with
        // needtoast true.
        if (mBaseDataCollect != null) {
            MiddlewareProxy.request(mBaseDataCollect.functionId,
                    mBaseDataCollect.requestId, getInstanceId(),
                    getDefaultRequestText());
        }
    }

    public TableModel2 getModel() {
        return model;
    }

    /**
     * 提示弹出框
     * 
     * @param title
     * @param content
     */
    public void showErrorDialog(String title, String content) {

        // Any dialog still showing is dismissed first, so only one prompt is up at a time; the OK
        // button dismisses whichever dialog mDialog holds when it is tapped.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = DialogFactory
                .createPromptDialog(
                        getContext(),
                        title,
                        content,
                        getResources().getString(R.string.button_ok));

        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    // 取extrs标志 公共数据结构
    public String getExtrRequestStr(boolean needtoast) {
        // Subclasses return extra request lines here; null or blank text adds nothing in
        // createRequestStr.
        return null;
    }

    /**
     * @param needtoast
     * @return
     */
    public String getRequestText(boolean needtoast) {
        return getRequestText(needtoast, false);
    }

    /**
     * @param needtoast
     * @param requestAll
     * @return
     */
    public String getRequestText(boolean needtoast, boolean requestAll) {
        return getRequestText(needtoast, requestAll, OFFSET, MAX_REQUEST_COUNT);
    }

    public String getRequestText(boolean needtoast, boolean requestAll, int offsetCount, int requstCount) {
        // Builds the paging request around the visible rows. A stored sort for model.ctrlId
        // replaces the default request text. Near the end of the list, the window is pulled back
        // so requstCount rows fit, never starting after the first visible row; otherwise it starts
        // offsetCount rows above that row. With requestAll or no model, the start stays 0 and the
        // count stays requstCount.
        String sortText = null;
        int startPostion = STARTNUMBER;
        int requestCount = requstCount;
        if (model != null) {
            // 有自定义排序时用自定义排序
            if (ctrlIdSortItemData.containsKey(model.ctrlId)
                    && ctrlIdSortItemData.get(model.ctrlId) != null) {
                SortStateData sortState = getSortStateData(model.ctrlId);
                sortText = sortState.getSortText();
            }
            if (listview != null && !requestAll) {
                int firstPos = listview.getFirstVisiblePosition();
                int lastPos = listview.getLastVisiblePosition();

                // A saved page state outranks the real scroll position, so returning from a detail
                // page reloads around the row savePageState stored. Clearing the state means only
                // the first request after the return uses it.
                HexinApplication application = HexinApplication.getHxApplication();
                if (application != null) {
                    MarketListState state = application.getHangQingListState();
                    if (state != null) {
                        firstPos = state.firstPosition;
                        mCurrentListPosition = firstPos;
                        application.setHangQingListState(null);
                    }
                }
                int lastIndex = listview.getAdapter().getCount() - 1;
                // Example with OFFSET 14 and a count of 20 over 100 rows. Visible 80–90: 99 − 90 =
                // 9 < 14, so start = min(max(79, 0), 80) = 79. Visible 30–40 gives start 16. Both
                // ask for max(10 + 28, 20) = 38 rows.
                if (lastIndex - lastPos < offsetCount) {
                    //已经划到底部
                    startPostion = Math.max(lastIndex - requstCount, 0);
                    startPostion = startPostion > firstPos ? firstPos
                            : startPostion;
                } else {
                    //划动在中间状态
                    startPostion = Math.max((firstPos - offsetCount), 0);
                }

                requestCount = Math.max((lastPos - firstPos) + 2
                        * offsetCount, requstCount);

            }
        }

        return createRequestStr(startPostion, requestCount, sortText, needtoast);
    }

    /**
     * Variant for stock-group lists. The range comes from mFirstPos/mLastPos or from a saved
     * state, which here also supplies lastPosition. The end test uses the item count rather than
     * the last index, the row count stays requstCount, and a startRow of 0 or more overrides the
     * computed start, e.g. startRow 40 gives startrow=40 whatever the scroll. With requestAll,
     * that override is skipped and the request starts at 0.
     */
    public String getRequestText(boolean needtoast, boolean requestAll, int offsetCount, int requstCount, int startRow) {
        String sortText = null;
        int startPostion = STARTNUMBER;
        int requestCount = requstCount;
        if (model != null) {
            // 有自定义排序时用自定义排序
            if (ctrlIdSortItemData.containsKey(model.ctrlId)
                    && ctrlIdSortItemData.get(model.ctrlId) != null) {
                SortStateData sortState = getSortStateData(model.ctrlId);
                sortText = sortState.getSortText();
            }
            if (listview != null && !requestAll) {
                int firstPos = mFirstPos;
                int lastPos = mLastPos;

                HexinApplication application = HexinApplication.getHxApplication();
                if (application != null) {
                    MarketListState state = application.getHangQingListState();
                    if (state != null) {
                        firstPos = state.firstPosition;
                        mCurrentListPosition = firstPos;
                        lastPos = state.lastPosition;
                        application.setHangQingListState(null);
                    }
                }

                int listCount = listview.getAdapter().getCount();
                if (listCount - lastPos < offsetCount) {
                    //已经划到底部
                    startPostion = Math.max(listCount - requstCount, 0);
                } else {
                    //划动在中间状态
                    startPostion = Math.max((firstPos - offsetCount), 0);
                }
                if (startRow>=0) {
                    startPostion = startRow;
                }

            }
        }

        return createRequestStr(startPostion, requestCount, sortText, needtoast);
    }


    /**
     * get股票拉列表的请求string
     * @param position
     * @return
     */
    public String getStockGroupRequestText(boolean needtoast,int position){
        // In restore state, the first request ignores position and starts at row 0; the status
        // then returns to -1 so later calls use position.
        if(mListViewStatus == FLAG_LISTVIEW_RESTORE){
            mListViewStatus = -1;
            return  getRequestText(needtoast,true,OFFSET,MAX_REQUEST_COUNT,position);
        }
        return  getRequestText(needtoast,false,OFFSET,MAX_REQUEST_COUNT,position);
    }


    /**
     * 根据dataIds构造请求（主）
     * 
     * @param position 起始行
     * @param count 请求行数
     * @param sortText 排序请求串，为null时使用默认请求串
     * @param needtoast
     * @return
     */
    public String createRequestStr(int position, int count,
            String sortText, boolean needtoast) {
        // Produces the lines rowcount=N and startrow=P, then the sort text (or the default request
        // text), then any extra text on its own line. Example: position 16, count 38 and sort text
        // S give "rowcount=38\nstartrow=16\nS". Without a BaseDataCollect the result is empty.
        StringBuffer sb = new StringBuffer();

        if (mBaseDataCollect != null) {

            if (sortText == null) {
                sortText = mBaseDataCollect.requestText;
            }
            sb.append("rowcount=" + count).append("\n");
            sb.append("startrow=" + position).append("\n");
            sb.append(sortText);
            String contentText = getExtrRequestStr(needtoast);
            if (contentText != null && !"".equals(contentText.trim())) {
                sb.append("\n");
                sb.append(contentText);
            }
        }
        return sb.toString();
    }

    /**
     * 得到footerView
     * 
     * @return
     */
    public View getFooterView() {
        return null;
    }

    /**
     * 初始化横屏网格中属性
     */
    public void initLandScapeAttr() {
    }

    public View getFootView() {

        return mListFootView;
    }

    public ColumnDragableListView getListView() {

        return listview;
    }

    public void reobtainColumnWidth() {
        // Unlike initColumnWidth, this only widens. When the screen exceeds the fixed column plus
        // three current columns, each column becomes a third of the rest, rounded down; e.g. 1440
        // px with fixed 276 and width 300 gives 388. Narrower screens keep the old width.
        int screenWidth = ScreenUtils.getScreenWidth();
        if(!HexinUtils.isLandscape()){
            if (screenWidth > mColumnFixWidth + 3 * mColumnWidth) {

                mColumnWidth = (screenWidth - mColumnFixWidth) / 3;
            }
        }

    }

    public SimpleListAdapter getSimpleListAdapter() {

        return simpleListAdapter;
    }

    /**
     * 设置背景
     * @param colorId
     */
    public void setBackgroundColorId(int colorId){
        mBackgroundColorId = colorId;
    }

    /**
     * 设置是否使用自定义列表项
     * @param remove
     */
    public void setNeedCustomItemView(boolean remove){

        isCustomItemView = remove;
    }
    
    /**
     * 进入股票详情页面的统计相关数据
     * @param info
     * @param frameId
     */
    public void sendCbasInfo(EQBasicStockInfo info,int frameId){ 
        
    }
    
    public void performMenuItemClickExt(int position){
        
    }
    
    public void onDragableItemSelect(int position) {
        // 预留给子类实现
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView,
            View view, int position, long id) {
        // Needs both the model and the request description, so clicks before the first
        // onForeground do nothing.
        if (model == null || mBaseDataCollect == null) {
            return;
        }
        if (model.getCtrlId() == 5000) {
            onDragableItemSelect(position);
        }
        
        //listview 条目的监控
        EQBasicStockInfo stockInfo = null;
        // Only these two row view types carry stock info. Any other view, or a row without stock
        // info, ends the click before statistics are reported.
        if (view instanceof DragableListViewItem) {
            stockInfo = ((DragableListViewItem) view).getStockInfo();
        } else if (view instanceof HangQingAHListItemView) {
            stockInfo = ((HangQingAHListItemView) view).getStockInfo();
        }
        if (stockInfo == null) {
        	return;
		}
        UmsEvent umsEvent=UmsEventFactory.getUmsEvent(this.getContext(), stockInfo.mStockCode);
        StatisticsUtil.reportEvent(this.getContext(), umsEvent);
        // 2205 is the frame used when a page type sets none of its own: GG uses it unless the
        // function id is in mPerformClickFrameIdMap, and AH always receives it.
        int frameId = 2205;
        switch (mBaseDataCollect.pageType) {
        case PAGE_TYPE_GG:
            int hq_platetype = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "is_clickable_guonei_guowai_qihuo", 0);
            // Control 4094 opens nothing on click. Controls 4076 and 4077 also open nothing when
            // the function setting read above equals 10000.
            if(mBaseDataCollect.ctrlId != 4094){
                if (hq_platetype == 10000
                       && (mBaseDataCollect.ctrlId == 4076 || mBaseDataCollect.ctrlId == 4077)) {
                   return ;
               }
                if(mPerformClickFrameIdMap.containsKey(mBaseDataCollect.functionId)){
                    frameId = mPerformClickFrameIdMap.get(mBaseDataCollect.functionId);
                }
                performOnItemClickGG(position, frameId, view,stockInfo);
            
            }
            break;
        case PAGE_TYPE_BK:
            performOnItemClickBK(position, view,stockInfo);
            break;
        case PAGE_TYPE_HP:
            if(mPerformClickFrameIdMap.containsKey(mBaseDataCollect.functionId)){
                frameId = mPerformClickFrameIdMap.get(mBaseDataCollect.functionId);
            }else{
                frameId = 2215;
            }
            performOnItemClickGG(position, frameId, view,stockInfo);
            break;
        case PAGE_TYPE_L_GJS:
            frameId = 2354;
            performOnItemClickGJS(position,frameId,view);
            break;
        case PAGE_TYPE_V_GJS:
            frameId = 2351;
            performOnItemClickGJS(position,frameId,view);
            break;
        case PAGE_TYPE_KLINE:
            if(mPerformClickFrameIdMap.containsKey(mBaseDataCollect.functionId)){
                frameId = mPerformClickFrameIdMap.get(mBaseDataCollect.functionId);
            }else{
                frameId = 2217;
            }
            performOnItemClickKLine(position, frameId, view,stockInfo);
            break;
        case PAGE_TYPE_AH:
        	performOnItemClickAH(position,frameId,view,stockInfo);
        	break;
        /**
         * 增加自定义弹簧键盘点击事件，弹簧键盘在弹簧中处理
         */
        case PAGE_TYPE_POPUP_VIEW:
        	// POPUP_VIEW and USER_DEFINED do nothing in this class unless a subclass overrides
        	// their hooks.
        	performOnItemClickPopView(adapterView,view,position,id,stockInfo);
        	break;
        case PAGE_TYPE_USER_DEFINED:
        	performOnItemClickUserDefined(adapterView,view,position,id,stockInfo);
        	break;
        case PAGE_TYPE_HGT:
        	frameId = 2338;
            performOnItemClickHGT(position, frameId, view,stockInfo);
        	break;
        case PAGE_TYPE_QIQUAN:
        	frameId = 4002;
            performOnItemClickQiQuan(position, frameId, view,stockInfo);
        	break;
        // SGT shares the HGT handler and frame.
        case PAGE_TYPE_SGT:
        	frameId = 2338;
            performOnItemClickHGT(position, frameId, view,stockInfo);
        	break;
        default:
            break;
        }
        
    }

    /**
     * 默认listview Item点击事件，可在子类中重写实现
     * @param bgAdapterView
     * @param view
     * @param itemPostion
     * @param id
     */
    public void performOnItemClickUserDefined(AdapterView<?> bgAdapterView,View view, int itemPostion, long id,EQBasicStockInfo stockInfo){
    }

    /**
     * ListView Item点击弹出效果
     * @param bgAdapterView
     * @param view
     * @param itemPostion
     * @param id
     */
    public void performOnItemClickPopView(AdapterView<?> bgAdapterView,View view, int itemPostion, long id,EQBasicStockInfo stockInfo){
    	
    }

    /**
	 * 港股通个股详情事件处理
	 * @param position
	 * @param frameId
	 * @param item
	 */
	public final void performOnItemClickHGT(int position, int frameId,
			View item, EQBasicStockInfo stockInfo) {
		if (stockInfo == null) {
			return;
		}
		// The list is saved before leaving. The market id is read from the loaded row at position
		// − scrollPos and overwrites the stock's own market even when the lookup returns null.
		saveStockListStruct(position, model);
		String marketId = model.getValueById(position - model.scrollPos,
				34338);
		EQGotoUnknownFrameAction frameAction = new EQGotoUnknownFrameAction(
				1, frameId, (byte) 1, marketId);
		stockInfo.mMarket = marketId;
		EQGotoParam param = new EQGotoParam(1, stockInfo);
		param.setUsedForAll();
		frameAction.setParam(param);
		MiddlewareProxy.executorAction(frameAction);
	}

	/**
     * 期权跳转
     * @param position
     * @param frameId
     * @param item
     */
    public final void performOnItemClickQiQuan(int position, int frameId, View item,EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        // Uses a plain frame action with no market id, unlike the other handlers.
        saveStockListStruct(position, model);
        EQGotoFrameAction frameAction = new EQGotoFrameAction(
                1, frameId);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        frameAction.setParam(param);
        MiddlewareProxy.executorAction(frameAction);
    }

	/**
	 * AH比价个股详情页跳转
	 * @param position
	 * @param frameId
	 * @param item
	 */
	public final void performOnItemClickAH(int position, int frameId, View item,EQBasicStockInfo stockInfo){
		if(stockInfo == null){
			return;
		}
		// Saves through saveAhStockListStruct rather than saveStockListStruct. The market comes
		// from the row's stock info and is replaced on PAGE_TYPE_HGT pages by the fixed value
		// below.
		saveAhStockListStruct(position, model);
        EQGotoUnknownFrameAction frameAction = new EQGotoUnknownFrameAction(
                1, frameId, (byte) 1 ,null);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        frameAction.setParam(param);
        frameAction.setmMarketId(stockInfo.mMarket);
        if(mBaseDataCollect != null && mBaseDataCollect.pageType == PAGE_TYPE_HGT){
            //港股通市场标识
            frameAction.setmMarketId("73");
        }
        MiddlewareProxy.executorAction(frameAction);
	}
	
    /**
     * @param position
     * @param item
     */
    public final void performOnItemClickGJS(int position, int frameId,View item) {
        // Takes the stock from the clicked view, which must be a DragableListViewItem for the
        // cast; the stockInfo found in onItemClick is not passed in.
        DragableListViewItem listItem = (DragableListViewItem) item;
        EQBasicStockInfo stockInfo = listItem.getStockInfo();
        if (stockInfo == null) {
            return;
        }
        saveStockListStruct(position, model);
        EQGotoUnknownFrameAction frameAction = new EQGotoUnknownFrameAction(
                1, frameId, (byte) 1 ,null);

        frameAction.setmMarketId(stockInfo.mMarket);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        frameAction.setParam(param);
        
        MiddlewareProxy.executorAction(frameAction);
    }

    /**
     * 板块进入下一级页面
     * @param position
     * @param item
     */
    public final void performOnItemClickBK(int position, View item,EQBasicStockInfo stockInfo) {
        // Always opens frame 2210 with an EQHQStockInfo built from name, code and market and
        // tagged with this table's ctrlId. The list is saved only after the null check, so a row
        // without stock saves nothing.
        if (model != null) {
			if (stockInfo == null) {
			    return;
			}
            EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, 2210, (byte) 1, null);
			action.setmMarketId(stockInfo.mMarket);
			EQHQStockInfo hqStockInfo=new EQHQStockInfo(stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket);
			hqStockInfo.setCtrlID(mBaseDataCollect.ctrlId);
            saveStockListStruct(position,model);
            EQGotoParam param = new EQGotoParam(1, hqStockInfo);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    
    /**
     * K 线导航
     */
    public final void performOnItemClickKLine(int position, int frameId, View item,EQBasicStockInfo stockInfo) {
        // Controls without an indicator id fall back to the plain detail page on frame 2205,
        // ignoring frameId. Otherwise, the stock and the indicator id go into a technical stock
        // info passed with parameter type 21.
        int techId = getTechId();
        if(techId <= 0){
            performOnItemClickGG(position,2205,item,stockInfo);
            return ;
        }
        if (stockInfo == null) {
		     return;
		}
        
        saveStockListStruct(position,model);

        String marketId = stockInfo.mMarket;
        EQAction action = new EQGotoUnknownFrameAction(1, frameId, (byte) 1, marketId);
        LookedStockInfo info = new LookedStockInfo(stockInfo.mStockCode, stockInfo.mStockName, marketId, 1);
        EQTechStockInfo techInfo = HexinUtils.createTechStockInfo(info, techId);
        action.setParam(new EQGotoParam(21 ,techInfo));

        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * 根据控件id获取技术指标id
     * @return
     */
    private int getTechId() {
        // Only three control ids map to an indicator id; every other control, and a missing
        // description, give -1.
        if(mBaseDataCollect != null && mBaseDataCollect.ctrlId == 4083){
            return 7103;
        }
        if(mBaseDataCollect != null && mBaseDataCollect.ctrlId == 4084){
            return 7104;
        }
        if(mBaseDataCollect != null && mBaseDataCollect.ctrlId == 4092){
            return 7114;
        }
        return -1;
    }

    /**
     * 进入个股详情页
     * @param position
     * @param frameId
     * @param item
     */
    public void performOnItemClickGG(int position, int frameId, View item,EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
		     return;
		}
		saveStockListStruct(position,model);
	    // The list position is shifted into the loaded window; the item's own market is kept when the row is not loaded.
	    String marketId = getValueById(position, 34338);
	    if (marketId != null) {
	        stockInfo.mMarket = marketId;
	    }
	    // The action carries the resolved market, and the same stockInfo object, now holding that
	    // market, goes into the parameter.
	    EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameId, (byte) 1 ,stockInfo.mMarket);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * 保存股票列表 数据
     * 
     * @param position
     * @param model
     */
    public void saveStockListStruct(int position, TableModel2 model) {
        if (model == null){
			return;
		}
		// Passes the list position unshifted, unlike getValueById.
		model.saveTitleStock(position,true);
    }

    /**
     * 保存AH股票列表 数据
     *
     * @param position
     * @param model
     */
    public void saveAhStockListStruct(int position, TableModel2 model) {
        if (model == null){
            return;
        }
        model.saveAhTitleStock(position,true);
    }


    public void setListViewXRestore(){
        if(listview != null){
            // Resets both axes: the first row is selected and the horizontal column scroll is
            // restored.
            listview.setSelection(0);
            listview.scrollXRestore();
        }
    }

    /**
     * 表头排序改变后的处理，默认从第一行按新排序重新请求
     */
    public void dataSetChanged() {
        dataSetChanged(-1);
    }

    @Override
    public void dataSetChanged(int selection){
        if (model != null && mBaseDataCollect != null) {
            listview.setSelection(0);
            MiddlewareProxy.request(mBaseDataCollect.functionId,
                    mBaseDataCollect.requestId, getInstanceId(),
                    getRequestText(false,true));
        }

    }
    /**
     * 获取初始化id
     * @return
     */
    public int getInstanceId() {
        // Registers this table on each call and returns the id that is passed with each request; a
        // full registry is printed and gives -1.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
    
    /**
     * 设置标题栏数据
     * @param heads
     */
    public void setHeaderValues(String[] heads) {
        // These header setters do nothing when the layout has no header view.
        if (header != null) {
            header.setValues(heads);
        }
    }
    /**
     * 设置是否固定左侧的列
     */
    public void setHeaderFixColumnLeft(boolean isfix){
        if (header != null) {
            header.setIsFixColumnLeft(isfix);
        }
    }
    /**
    * @param heads
    */
    public void setHeaderValues(String[] heads, ArrayList<Integer> filter) {
        if (header != null) {
            header.setValues(heads, filter);
        }
    }

    /**
     * @param model
     */
    public void setHeaderModel(TableModel2 model) {
        if (header != null) {
            header.setModel(model);
        }
    }
   
    /**
    * @param heads
    */
    public void setHeaderValues(String[] heads, ArrayList<Integer> filterIndex,
            int[] newcolor) {
        if (header != null) {
            header.setValues(heads, filterIndex, newcolor);
        }
    }
   
    /**
     * @param heads
     */
    public void setHeaderValues(String[] heads, int[] newcolor) {
        if (header != null) {
            header.setValues(heads, newcolor);
        }
    }

    /**
     * 设置HeaderView的是否可排序
     * @param isSortable
     */
    public void setHeaderSortAble(boolean isSortable){
        if(header != null){
            header.setSortable(isSortable);
        }
    }

    /**
     * 编辑按钮是否显示
     * @param isVisible
     */
    public void setNeedHeaderreEditButton(boolean isVisible){
        // The edit button setting is skipped in landscape.
        if(header != null &&
                !HexinUtils.isLandscape()){
            header.setEditButtonVisibility(isVisible);
        }
    }

    /**
     * 重置按钮是否显示
     * @param isVisible
     */
    public void setNeedHeaderrestoreButton(boolean isVisible){
        if(header != null){
            header.setRestoreButtonVisibility(isVisible);
        }
    }

    /**
     * 数据头的显示与隐藏
     * @param visibility
     */
    public void setHeaderViewVisibility(int visibility){

        if(header != null){
            header.setVisibility(visibility);
        }
    }

    /**
     * 设置数据头固定列是否显示
     * @param visisble
     */
    public void setHeaderFixColumnVisisble(boolean visisble){
        if(header != null){
            header.setFixColumnVisisble(visisble);
        }
    }

    /**
     * 设置数据头的背景颜色id
     * @param colorId
     */
    public void setHeaderBgColor(int colorId){
        if(header != null){
            header.setBackgroundColorResId(colorId);
        }
    }

    
    public void snapToTheFirstColumn() {
        
        if (listview != null) {
            listview.snapToTheFirstColumn();
        }
    }

    public void snapToTheLastColumn() {

        if (listview != null) {
            listview.snapToTheLastColumn();
        }
    }

    /**
     * 主题改变时，刷新listview背景
     */
    public void initTheme() {
        // Background, divider, selector and header theme are reapplied only when the theme id
        // differs from the last one applied, so calling this on each onForeground repeats no work.
        if(currentTheme != ThemeManager.getCurrentTheme()){
            currentTheme= ThemeManager.getCurrentTheme();
            setBackgroundColor(ThemeManager.getColor(getContext(), mBackgroundColorId));
            if(listview != null){
                listview.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
                // setDivider takes its height from the drawable, and a ColorDrawable has no
                // intrinsic height, so 1 px is set after it.
                listview.setDividerHeight(1);
                listview.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
            }
            if(header != null){
                header.initTheme();
            }
        }
    }

    /**
     * Replaces the onItemClick dispatch that onFinishInflate installed.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclickListener) {
        if(listview != null){
            listview.setOnItemClickListener(onitemclickListener);
        }

    }

    public void setOnItemLongClickListener(ColumnDragableListView.HexinItemLongClickListener onItemLongClickListener) {
        if(listview != null){
            listview.setOnHexinItemLongClickListener(onItemLongClickListener);
        }
    }

    @Override
    public void setLongClickable(boolean longClickAble) {
        if (listview != null) {
            listview.setLongClickable(longClickAble);
        }
    }
    
    /**
     * 设置固定行行数
     * @param type
     */
    public void setFixCountLineType(int type){
        // Takes effect for rows bound after the change; see setValues.
        mFixCountLineType = type;
    }

    /**
     * 设置不能排序的列
     * @param ids
     */
    public void setDisableSortIds(int[] ids){
        if(header != null){
            header.setDisableSortIds(ids);
        }
    }

    /**
     * 列表的基础请求数据
     */
    public static class BaseDataCollect {
        /**
         * ctrlId keys the model, the sort cache and the save keys. functionId and requestId
         * address the request, and -1 in either blocks request(). pageType picks the click branch,
         * dataIds and headNames define the columns, and requestText is the default sort part of a
         * request.
         */
        public int ctrlId;
        public int requestId;
        public int functionId;
        public int pageType;
        public int[] dataIds;
        public String[] headNames;
        public String requestText;

        public BaseDataCollect(int ctrlId, int requestId, int functionId, int pageType, int[] dataIds,
                String[] headNames, String requestText) {
            this.ctrlId = ctrlId;
            this.requestId = requestId;
            this.functionId = functionId;
            this.pageType = pageType;
            this.dataIds = dataIds;
            this.headNames = headNames;
            this.requestText = requestText;
        }

        public BaseDataCollect(int ctrlId, int requestId, int functionId, int pageType, int[] dataIds,
                String[] headNames) {
            // Uses an empty default request text, so requests made without a stored sort carry
            // only rowcount, startrow and any extra text.
            this(ctrlId, requestId, functionId, pageType, dataIds, headNames, "");
        }

        public void setCtrlId(int ctrlId) {
            this.ctrlId = ctrlId;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public void setRequestText(String requestText) {
            this.requestText = requestText;
        }
    }
}
