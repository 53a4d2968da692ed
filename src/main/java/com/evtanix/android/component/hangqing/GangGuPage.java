/*
 * Shows an expandable quote list of four groups under a header strip of two quote tiles and one
 * link tile. Group 0 is a grid of three cells per row; groups 1 to 3 are one stock per row.
 * onForeground creates one network client per group, then asks for data only for groups that are
 * both expanded and on screen. The header tiles are requested separately through request(). Pushed
 * header tables arrive in receive, are stored in mModel and are drawn on the handler's thread by
 * updateGuzhiView. onBackground drops the subscriptions, and onRemove clears the handler and
 * listeners.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.component.fenshitab.view.HkUsSingleStockItemView;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQHangqingGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringList;
import unnamed.AppLogger;
import unnamed.HqConstants;
import unnamed.TextWidthUtil;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.RequestCallbackUtils;
import unnamed.SharedPrefsHelper;
import unnamed.TitleLabelListStruct;
import unnamed.ThemeAttrUtils;
import unnamed.StatUtils;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.AppInstallUtil;
import unnamed.StockTypeIconUtils;

/**
 * The page is its own pinned-header listener, group-click listener and click listener for the
 * header tiles. The base class owns filldata, expandRect, boundPosition and lastNeedRequestItem;
 * initVariables sizes them and updateRequestInfo fills them.
 */
public class GangGuPage extends PinnedHeaderExpandablePage
        implements Component, DataReceiver, PinnedHeaderExpandableListView.HeaderUpdateListener, ExpandableListView.OnGroupClickListener, View.OnClickListener {

    /**
     * Message code that mHandler turns into an updateGuzhiView call after receive stores a new
     * mModel.
     */
    public static final int UPDATE_MARQUEE = 1;
    /**
     * Used in two ways: as the number of cells per row in group 0, and as the base for array
     * sizes, where ITEM_COUNT + 1 = 4 groups and ITEM_COUNT + 2 = 5 group bounds.
     */
    public static final int ITEM_COUNT = 3;

    /**
     * receive copies these columns out of each pushed table, in this order. Readers then look
     * values up by ID through getValue, not by position.
     */
    public static final int[] IDS = new int[] {
            55,
            10,
            34818,
            34821,
            4,
            34338,
    };

    /**
     * onRightClick indexes this by group position to build the goto parameter for groups 0, 2 and
     * 3.
     */
    public static final int[] VALUEID = new int[] {
            4098,
            0,
            24,
            27,
    };

    /**
     * One client per group, and the array index equals the group position. The field is null from
     * destoryNetWorkClient until the next initNetWorkClient.
     */
    public ExpandablePage.HQNetWorkClinet[] mHqNetWorkClients;

    /**
     * Sent together with mFrameid in the buffered header request that request() adds.
     */
    public int mGuzhiPageId = 21201;

    public int mFrameid = 2371;

    /**
     * The column set that receive extracts. When it is null, receive ignores every push.
     */
    public int[] mIds = IDS;
    public LinearLayout mLayout;
    /**
     * The two header quote tiles. updateGuzhiView fills at most this many rows of mModel.
     */
    public HangQingGuZhiItemView[] viewids = new HangQingGuZhiItemView[2];
    /**
     * Third header tile. Clicking it opens frame 2396.
     */
    public RelativeLayout mItemView3;

    /**
     * Latest header table built by receive. It is replaced as a whole on each push and read by
     * updateGuzhiView.
     */
    public BanKuaiFundFlowData mModel = null;
    /**
     * Target frame passed to createEQAction, together with the row's market id, when a child row
     * is clicked.
     */
    public int mPerforClickFrameId = 2205;

    /**
     * Whether the last request sent included the header request. reSendRequest compares it with
     * the new need so that a repeat request is skipped.
     */
    public boolean mLastRequestContainsGuzhi;

    public GangGuPage(Context context) {
        super(context);
    }

    public GangGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GangGuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        // The parent must finish inflating first, because pinnedHeaderExpandableListView and
        // headGuzhiView are used right after.
        super.onFinishInflate();
        pinnedHeaderExpandableListView.setIsOnGroupClickListener(true);
        pinnedHeaderExpandableListView.setOnHeaderUpdateListener(this);
        // Builds the header tiles before anything else touches mLayout, viewids or mItemView3;
        // initTheme needs all three.
        updateHeaderView();
        removeHeaderView();
    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_bankuai_ganggu";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_bankuai_ganggu_more";
    }

    @Override
    public String getDefaultTitleText() {
        return getResources().getString(R.string.hq_ganggu_title);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // Adds a refresh button to the title bar. It re-requests the group data, adds the header
        // request to the buffer, then flushes the buffer with requestFlush(false).
        TitleStruct titleStruct = super.getTitleStruct();
        titleStruct.setRightView(TitleBarViewBuilder.buildRightImageWithSearch(getContext(), R.drawable.hk_refresh_img, new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
                request();
                MiddlewareProxy.requestFlush(false);
            }

        }));
        return titleStruct;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        ThemeManager.addThemeChangeListener(this);
        pinnedHeaderExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // The AH group stores name, code and market under other column IDs than the other
                // groups, so the three IDs are swapped before any value is read.
                BanKuaiFundFlowData data = filldata[groupPosition];
                int stockNameID = 55;
                int stockCodeID = 4;
                int stockMarketId = 34338;
                if (isAHGroup(groupPosition)) {
                    stockNameID = 35354;
                    stockCodeID = 35350;
                    stockMarketId = 35353;
                }
                String stockName = data.getValue(childPosition, stockNameID);
                String stockCode = data.getValue(childPosition, stockCodeID);
                String marketId = data.getValue(childPosition, stockMarketId);
                // A market value that TextWidthUtil reports as invalid becomes "". The empty
                // string then goes both to createEQAction and into the stock info.
                marketId = TextWidthUtil.isInvalidValue(marketId) ? "" : marketId;
                //保存股票信息
                TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
                StringList nameList = new StringList();
                StringList codeList = new StringList();
                StringList marketIdList = new StringList();
                for (int index = 0; index < data.rowCount; index++) {
                    nameList.add(data.getValue(index, stockNameID));
                    codeList.add(data.getValue(index, stockCodeID));
                    marketIdList.add(data.getValue(index, stockMarketId));
                }
                titleLabelListStruct.setIndex(childPosition);
                titleLabelListStruct.setNames(nameList);
                titleLabelListStruct.setCodes(codeList);
                titleLabelListStruct.setExtraValues(marketIdList);
                titleLabelListStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketIdList));
                MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);

                // The goto frame depends on the market id, so getGotoFrameId is read from the
                // action rather than from mPerforClickFrameId.
                EQGotoFrameAction action = EQGotoUnknownFrameAction.createEQAction(mPerforClickFrameId, marketId);
                String cbasObj = getAreaNameByPosition(groupPosition);
                if (cbasObj != null) {
                    // The tracking name uses a 1-based row. For example, the third row of a group
                    // whose area key is K gives "K.3". Groups outside gangguKeys send no tracking.
                    GangGuPage.this.cbasObj = cbasObj + "." + (childPosition + 1);
                    CbasTracker.sendJumpPageCbas(GangGuPage.this.cbasObj, action.getGotoFrameId(), null, true, stockCode);
                }

                EQBasicStockInfo stock = new EQBasicStockInfo(stockName, stockCode, marketId);
                EQGotoParam param = new EQGotoParam(1, stock);
                // The stock is also written to the stock database before the action runs.
                param.setUsedForAll();
                action.setParam(param);
                MiddlewareProxy.updateStockInfoToDb(stock);
                MiddlewareProxy.executorAction(action);

                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public void onForeground() {
        // Runs before the visibility check, so the list show logic runs even when the page is
        // GONE. In that case no clients are created and no request is sent.
        realizeExpandListShow();
        if (getVisibility() == View.GONE) {
            return;
        }
        // 订阅
        initNetWorkClient();
        initDayorNightMode();
        initTheme();
        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
        }
        // With no group data yet, it repeats the last group flags without the header. Otherwise it
        // recomputes what is visible and forces a request, so the check for identical requests in
        // reSendRequest is skipped.
        if (isFilldataEmpty()) {
            makeRequest(lastNeedRequestItem, false);
        } else {
            updateRequestInfo(true, false);
        }

        //设置基类的CBAS_GROUP_CLICK前缀
        cbasObj = getCurrentPageCbas() + ".navi.3";
        isOpenCBAS_GROUP_CLICK = true; //打开展开分组CBAS统计
        CBAS_GROUP_CLICK_PREFIX = getCurrentPageCbas() + CBAS_DIAN + "1" + CBAS_DIAN;
        STR_OTHER = getCurrentPageCbas() + CBAS_DIAN + "morepage.%s";

        // needShowTips saves the current version code before returning true, so the dialog shows
        // at most once per installed version.
        if(needShowTips()){
            showHKTipDialog();
        }
    }

    @Override
    public void onRemove() {
        viewids = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (pinnedHeaderExpandableListView != null) {
            pinnedHeaderExpandableListView.setOnScrollListener(null);
            pinnedHeaderExpandableListView.setOnHeaderUpdateListener(null);
        }
        ThemeManager.removeThemeChangeListener(this);
        RequestCallbackUtils.unregister(this);
    }

    @Override
    public void onBackground() {
        destoryNetWorkClient();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    /**
     * boundPosition[i] and boundPosition[i + 1] enclose the flat list positions of group i, its
     * header row included. Example: group 0 expanded with 2 children, others collapsed, gives
     * bounds 0,3,4,5,6, and position 2 maps to group 0. The upper bound is inclusive, so a
     * position equal to a bound maps to the earlier group. A position beyond every bound returns
     * 0.
     */
    private int findZoonIndex(int listPosition) {
        for (int index = 0; index < filldata.length; index++) {
            if (listPosition >= boundPosition[index] &&
                    listPosition <= boundPosition[index + 1]) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Maps a group position to its tracking key in CBASConstants.gangguKeys. It returns null when
     * out of range, and callers then skip tracking.
     */
    private String getAreaNameByPosition(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < CBASConstants.gangguKeys.length) {
            String areaName = CBASConstants.gangguKeys[groupPosition];
            return areaName;
        }
        return null;
    }

    @Override
    public View getPinnedHeader() {
        // Inflated fresh without a parent, so the layout params are set here explicitly.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = (TextView) headerView.findViewById(R.id.label_tv);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 让label垂直居中，居左
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.expand_iv);
        label.setLayoutParams(params);
        ImageView arrowImageView = (ImageView) headerView.findViewById(R.id.more_iv);
        // The arrow drawable is resolved through ThemeManager, so the header follows the current
        // theme.
        arrowImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative position means no group is at the top, and the header is then left as it is.
        if (headerView != null && firstVisibleGroupPos >= 0) {
            updateGroupView(firstVisibleGroupPos, headerView);
        }
    }

    @Override
    public void initVariables() {
        // Four groups (ITEM_COUNT + 1) and five bounds (ITEM_COUNT + 2), because boundPosition
        // needs one more entry than there are groups.
        mAdapter = new ExpandableItemAdapter();
        // 保存4个组的边界
        boundPosition = new int[ITEM_COUNT + 2];
        // 保存当前组是否展开的布尔值
        expandRect = new boolean[ITEM_COUNT + 1];
        lastNeedRequestItem = new boolean[ITEM_COUNT + 1];
        filldata = new BanKuaiFundFlowData[ITEM_COUNT + 1];
    }

    @Override
    public void destoryNetWorkClient() {
        // Each client is unregistered before the array is dropped. The page itself is unregistered
        // as well, since request() registered it.
        if (mHqNetWorkClients != null) {
            for (ExpandablePage.HQNetWorkClinet clinet : mHqNetWorkClients) {
                RequestCallbackUtils.unregister(clinet);
            }
            mHqNetWorkClients = null;
        }
        RequestCallbackUtils.unregister(this);
    }

    @Override
    public boolean hasInitNetWorkClient() {
        // False when the array is missing or any slot is null. makeRequest relies on this to do
        // nothing between onBackground and the next onForeground.
        if (mHqNetWorkClients == null) {
            return false;
        }
        for (ExpandablePage.HQNetWorkClinet clinet : mHqNetWorkClients) {
            if (clinet == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initNetWorkClient() {
        // 创建网络请求对象
        mHqNetWorkClients = new HQNetWorkClinet[ITEM_COUNT+1];
        //初始化网络订阅ID
        mHqNetWorkClients[0] = new HQNetWorkClinet(5, 0, HqConstants.INDUSTRY_FIELD_IDS);
        mHqNetWorkClients[1] = new HQNetWorkClinet(5, 1, HqConstants.EXTRA_FIELD_IDS);
        mHqNetWorkClients[2] = new HQNetWorkClinet(5, 2, HqConstants.RANKING_RISE_FIELD_IDS);
        mHqNetWorkClients[3] = new HQNetWorkClinet(5, 3, HqConstants.RANKING_RISE_FIELD_IDS);
    }

    public void initTheme() {
        // hq_hkus_guzhi_layout
        ((TextView) (mLayout.findViewById(R.id.guzhi_name02))).setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        ((ImageView) (mLayout.findViewById(R.id.ah_imgview_arrow))).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right));
        ((ImageView) (mLayout.findViewById(R.id.ah_imgview_new))).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_new_icon));

        mItemView3.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));

        viewids[0].initTheme();
        viewids[1].initTheme();
    }

    @Override
    public void notifyThemeChanged() {
        // Day/night mode is set before the base class redraws, and the header tiles are re-themed
        // afterwards.
        initDayorNightMode();
        super.notifyThemeChanged();
        initTheme();
    }

    @Override
    public void initLabelView(View groupView, int dataLength, int groupIndex, boolean isExpand) {
        // The divider under a group label shows only while the group is expanded. INVISIBLE is
        // used instead of GONE, so the label keeps its height.
        super.initLabelView(groupView, dataLength, groupIndex, isExpand);
        // 获得分割线
        View dividerView = groupView.findViewById(R.id.divider);
        // 如果为展开，分割线显示
        if (isExpand) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    public void updateHeaderView() {
        // Inflated once in onFinishInflate. Calling it again would add a second layout to
        // headGuzhiView.
        mLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.hq_hkus_guzhi_layout, null);

        viewids[0] = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column01);
        viewids[0].setOnClickListener(this);
        viewids[1] = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column02);
        viewids[1].setOnClickListener(this);
        ((HangQingGuZhiItemView) mLayout.findViewById(R.id.column03)).setVisibility(View.INVISIBLE);
        mItemView3 = (RelativeLayout) mLayout.findViewById(R.id.column03_ah);
        mItemView3.setOnClickListener(this);
        mItemView3.setVisibility(View.VISIBLE);

        TextView textView = (TextView) mItemView3.findViewById(R.id.guzhi_name02);
        textView.setText(R.string.hsgt_name);

        headGuzhiView.addView(mLayout);
        headGuzhiView.setVisibility(View.VISIBLE);
    }

    public void updateGroupView(int position, View v) {
        // Used for the pinned header. The expanded state is read from the list, because the header
        // view does not carry it.
        boolean isExpand = pinnedHeaderExpandableListView.isGroupExpanded(position);
        // 初始化数据（设置文字等）
        initLabelView(v, ITEM_COUNT + 2, position, isExpand);
        // 事件
        rightClickZoneEvent(v, position, isExpand);
    }

    @Override
    public void rightClickZoneEvent(View v, final int index, final boolean isExpand) {
        // 右侧文字按钮的响应
        View imageListener = v.findViewById(R.id.more_layout);
        imageListener.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExpand) {
                    onRightClick(index);
                }
            }
        });

    }

    private boolean isBankuaiGroup(int position) {
        // Group 0 is the three-per-row grid. The adapter, the child click tracking and
        // onRightClick all branch on this.
        return position == 0;
    }

    private boolean isAHGroup(int position) {
        // Group 1 uses its own column IDs and always gets the same stock-type icon.
        return position == 1;
    }

    /**
     * 板块点击响应
     *
     * @param index 传进参数，第0个为板块，第1个为ah股
     */
    public void onRightClick(int index) {
        // Group 0 goes to frame 2280 with a parameter of type 40 holding VALUEID[0]. Group 1 goes
        // to frame 2337 with a null parameter. Groups 2 and 3 go to frame 2336 with VALUEID[index]
        // and sort type 0. Tracking uses the suffix ".0", as in "K.0".
        EQAction action = null;
        int cbasFrameId = 2336;
        EQGotoParam param = null;
        if (isBankuaiGroup(index)) {
            // 根据具体板块
            cbasFrameId = 2280;
            action = new EQGotoFrameAction(1, 2280);
            param = new EQGotoParam(40, VALUEID[index]);
        } else if (isAHGroup(index)) {
            // AH股票
            cbasFrameId = 2337;
            action = new EQGotoFrameAction(1, 2337);
        } else {
            action = new EQGotoFrameAction(1, 2336);
            // 创建要传递的参数对象
            EQHangqingGotoParam paramTmp = new EQHangqingGotoParam(48, VALUEID[index]);
            paramTmp.setSortType(0);
            param = paramTmp;
        }
        String cbasObj = getAreaNameByPosition(index);
        if (cbasObj != null) {
            this.cbasObj = cbasObj + ".0";
            sendStandardJumpPageCbas(this.cbasObj, cbasFrameId, true);
        }
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    public View initGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The isExpanded argument is overwritten with the list's own state, so a stale value from
        // the adapter cannot reach the label or the click zone.
        isExpanded = pinnedHeaderExpandableListView.isGroupExpanded(groupPosition);
        initLabelView(view, ITEM_COUNT + 2, groupPosition, isExpanded);
        rightClickZoneEvent(view, groupPosition, isExpanded);
        return view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // 返回false，保留默认的展开/收起处理
        return false;
    }

    @Override
    public void onExpandListView(boolean isExpanded, int groupPosition) {
        // The base class handles the expansion first. Tracking then records, for example, "K.open"
        // or "K.close".
        super.onExpandListView(isExpanded, groupPosition);
        String cbasObj = getAreaNameByPosition(groupPosition);
        if (cbasObj != null) {
            String openClose = isExpanded ? "open" : "close";
            this.cbasObj = cbasObj + ExpandablePage.CBAS_DIAN + openClose;
            sendStandardFunctionCbasByClick(this.cbasObj, true);
        }
    }

    @Override
    public void resetExpandGroup() {
        if (pinnedHeaderExpandableListView == null) {
            return;
        }
        // Only group 1 is expanded here. The other groups keep whatever state they already have.
        pinnedHeaderExpandableListView.expandGroup(1);
    }

    @Override
    public void request() {
        // A GONE page neither buffers a request nor sets mLastRequestContainsGuzhi.
        if (getVisibility() == View.GONE) {
            return;
        }
        // Only adds the header request to the buffer; the caller flushes it. getInstanceId
        // registers this page as the receiver each time it is called.
        MiddlewareProxy.addRequestToBuffer(mFrameid, mGuzhiPageId, getInstanceId(), "");
        mLastRequestContainsGuzhi = true;
    }

    public int getInstanceId() {
        int instanceId;
        try {
            // When the callback queue is full, the instance id becomes -1 and the request is still
            // buffered with it.
            instanceId = RequestCallbackUtils.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * 重新发送请求
     *
     * @param isForce     如果相同是否还发送请求
     * @param isFlush     是否flush
     * @param rect        需要请求的数组
     * @param isNeedGuZhi 是否请求恒指
     */
    private void reSendRequest(boolean isForce, boolean isFlush, boolean[] rect, boolean isNeedGuZhi) {
        // A request counts as identical only when it is not forced, the header need matches the
        // last request and every group flag matches. Example: last flags {T,F,F,F} and new
        // {T,F,F,F} with the same header need are skipped and logged; a change to {T,T,F,F} sends.
        boolean isSamApply = true;
        if (!isForce && isNeedGuZhi == mLastRequestContainsGuzhi) {
            for (int index = 0; index < filldata.length; index++) {
                if (rect[index] != lastNeedRequestItem[index]) {
                    isSamApply = false;
                    break;
                }
            }
        } else {
            isSamApply = false;
        }

        if (isSamApply == false) {
            makeRequest(rect, isNeedGuZhi);
            if (isFlush) {
                MiddlewareProxy.requestFlush(true);
            }
            // Keeps the caller's array itself. updateRequestInfo allocates a fresh array on every
            // call, so later calls do not change it.
            lastNeedRequestItem = rect;
            mLastRequestContainsGuzhi = isNeedGuZhi;
        } else {
            AppLogger.info("hqinfo", "send request 相同");
        }
    }

    public void makeRequest(boolean[] rect, boolean isNeedGuZhi) {
        // Returns early while any client slot is null, which also skips the header request.
        if (!hasInitNetWorkClient()) {
            return;
        }
        // Clears pending page requests before the flagged groups are requested. Groups whose flag
        // is false are not re-requested.
        MiddlewareProxy.clearRequestPageList();
        for (int index = 0; index < mHqNetWorkClients.length; index++) {
            if (rect[index]) {
                mHqNetWorkClients[index].requestFlush(1);
            }
        }
        if (isNeedGuZhi) {
            request();
        }
    }

    @Override
    public void notifyScrollerVisibleChanged(boolean isCurrentPage) {
    }

    public class ExpandableItemAdapter extends BaseExpandableListAdapter {
        /**
         * "--" returns the default 2. Otherwise the bits are tested in a fixed order: 0x200 first,
         * then both 0x100 and 0x80 (0x180), then 0x80 alone, then 0x100 alone. So 0x280 gives
         * 16384, 0x180 gives 512, and a value with none of these bits stays 2. Text that is not a
         * number is logged and also gives 2.
         */
        private int getStockType(String stockTypeStr) {
            int stockType = 2;
            if (TextUtils.equals(stockTypeStr, "--")) {
                return stockType;
            }
            try {
                int stockTypeInt = Integer.valueOf(stockTypeStr);
                if ((stockTypeInt & 0x200) == 0x200) {
                    stockType = 16384;
                } else if ((stockTypeInt & 0x180) == 0x180) {
                    stockType = 512;
                } else if ((stockTypeInt & 0x80) == 0x80) {
                    stockType = 1024;
                } else if ((stockTypeInt & 0x100) == 0x100) {
                    stockType = 2048;
                }

            } catch (NumberFormatException e) {
                AppLogger.logException(e);
            }
            return stockType;
        }

        /** 板块分组：每行显示三个板块 */
        private void initEveryItems(final int groupPosition, final int childPostion, boolean isLastChild, ViewGroup parent,
                                    final BanKuaiFundFlowData data,
                                    BankuaiItemView.BankuaiViewHolder[] holders, final int size) {
            for (int index = 0; index < ITEM_COUNT ; index++) {
                View everyItem = parent.getChildAt(index);

                // 获得每一条数据的position
                final int positionInData = childPostion * ITEM_COUNT + index;
                if (positionInData < size && everyItem != null && holders[index] != null) {
                    final String stockName = data.getValue(positionInData, 55);
                    final String stockCode = data.getValue(positionInData, 4);
                    final String marketId = data.getValue(positionInData, 34338);
                    holders[index].setZhangfuId(34313);
                    // 总行数，最后一行单独处理
                    int rowCount = size / ITEM_COUNT;
                    if (size % ITEM_COUNT != 0) {
                        rowCount++;
                    }
                    if (childPostion + 1 == rowCount) {
                        holders[index].setValue(data, positionInData, getContext(), true);
                    } else {
                        holders[index].setValue(data, positionInData, getContext(), false);
                    }

                    holders[index].setItemVisibility(everyItem, View.VISIBLE);
                    // Reset on every bind, because the else branch leaves recycled cells
                    // unclickable.
                    everyItem.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
                    // 加入点击监听
                    everyItem.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 根据点击item的index，设置需要发送的frameId和需要传递的参数
                            EQGotoFrameAction action = EQGotoUnknownFrameAction.createEQAction(2281, marketId);
                            String cbasObj = getAreaNameByPosition(groupPosition);
                            if (cbasObj != null) {
                                GangGuPage.this.cbasObj = cbasObj + "." + (positionInData + 1);
                                sendStandardJumpPageCbas(GangGuPage.this.cbasObj, action.getGotoFrameId(), true);
                            }

                            EQHQStockInfo infoTmp = new EQHQStockInfo(stockName, stockCode, marketId);
                            infoTmp.setCtrlID(4098);
                            // 保存股票列表
                            saveStockTitleLabelList(data, positionInData);

                            EQGotoParam param = new EQGotoParam(1, infoTmp);
                            action.setParam(param);
                            MiddlewareProxy.executorAction(action);
                        }
                    });// end of view setOnClickListener
                } else if (everyItem != null && holders[index] != null) {
                    // The last row may be partial; its empty cells hide a reused row's blocks.
                    everyItem.setOnClickListener(null);
                    everyItem.setClickable(false);
                    holders[index].setItemVisibility(everyItem, View.INVISIBLE);
                }// end of if
            }// end of for
        }

        private void saveStockTitleLabelList(BanKuaiFundFlowData data, int jumpIndex) {
            // Null or empty data saves null. The all-same-market flag is always false here,
            // whereas the child-click path works it out.
            if (data != null && data.rowCount > 0) {
                // 保存股票列表
                TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
                StringList nameList = new StringList();
                StringList codeList = new StringList();
                StringList marketList = new StringList();
                for (int index = 0; index < data.rowCount; index++) {
                    nameList.add(data.getValue(index, 55));
                    codeList.add(data.getValue(index, 4));
                    marketList.add(data.getValue(index, 34338));
                }
                titleLabelListStruct.setIndex(jumpIndex);
                titleLabelListStruct.setNames(nameList);
                titleLabelListStruct.setCodes(codeList);
                titleLabelListStruct.setExtraValues(marketList);
                titleLabelListStruct.setAllSameMarket(false);
                MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);
            } else {
                MiddlewareProxy.saveTitleLabelListStruct(null);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the whole group table, not a single row, whenever the child index is below
            // the row count; otherwise null.
            if (filldata[groupPosition] != null && filldata[groupPosition].getRowCount() > childPosition) {
                return filldata[groupPosition];
            } else {
                return null;
            }

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            BanKuaiFundFlowData BanKuaiFundFlowData = filldata[groupPosition];
            // Returns null when the group has no data. getChildrenCount returns 0 for such a
            // group.
            if (BanKuaiFundFlowData == null) {
                return null;
            }

            if (isBankuaiGroup(groupPosition)) {
                View itemView = convertView;
                // A recycled view may come from the other kind of group. The tag type check
                // rebuilds it when it does not match.
                if (convertView == null || !isConvertViewCanReuse(groupPosition, convertView.getTag())) {
                    BankuaiItemView bankuaiItemView = new BankuaiItemView(getContext());
                    bankuaiItemView.setColumnPerRow(3);
                    bankuaiItemView.buildItemViewAndViewHolder(false);
                    itemView = bankuaiItemView;
                }
                BankuaiItemView.BankuaiViewHolder[] holders = (BankuaiItemView.BankuaiViewHolder[]) itemView.getTag();
                int dataLength = BanKuaiFundFlowData.getRowCount();
                // Rounds up, so 7 rows give 3 child rows.
                int childrenLength = (dataLength - 1) / ITEM_COUNT + 1;
                if (childrenLength > childPosition) {
                    // 进行具体数据的设置
                    initEveryItems(groupPosition, childPosition, isLastChild, (ViewGroup) itemView, BanKuaiFundFlowData, holders, dataLength);
                }
                return itemView;
            } else {
                View stockView = convertView;
                if (convertView == null || !isConvertViewCanReuse(groupPosition, convertView.getTag())) {
                    stockView = LayoutInflater.from(getContext()).inflate(R.layout.hq_hkus_listview_item, null);
                }
                HkUsSingleStockItemView.ViewHolder holder = (HkUsSingleStockItemView.ViewHolder) stockView.getTag();
                // A child index past the data leaves the recycled view showing its old content.
                if (BanKuaiFundFlowData != null && BanKuaiFundFlowData.getRowCount() > childPosition) {
                    holder.bindData(BanKuaiFundFlowData, childPosition, getContext(), isAHGroup(groupPosition), isLastChild);
                    if (isAHGroup(groupPosition)) {
                        // AH rows always get tag type 16384. Other rows derive their type from
                        // column 34393 through getStockType.
                        StockTypeIconUtils.bindTag(getContext(), holder.stockMarketLogo, 16384);
                    } else {
                        String stocktype = BanKuaiFundFlowData.getValue(childPosition, 34393);
                        int unproccessStockType = getStockType(stocktype);
                        StockTypeIconUtils.bindTag(getContext(), holder.stockMarketLogo, unproccessStockType);
                    }
                }

                return stockView;
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 counts grid rows. Every other group counts one child per data row, and a
            // group without data counts 0.
            BanKuaiFundFlowData BanKuaiFundFlowData = filldata[groupPosition];
            if (BanKuaiFundFlowData != null) {
                if (isBankuaiGroup(groupPosition)) {
                    // Rounds up, so 7 items give 3 child rows.
                    int length = BanKuaiFundFlowData.getRowCount();
                    int childrenLength = (length + ITEM_COUNT - 1) / ITEM_COUNT;
                    return childrenLength;
                } else {
                    int length = BanKuaiFundFlowData.getRowCount();
                    return length;
                }
            }
            return 0;
        }

        private boolean isConvertViewCanReuse(int groupPosition, Object tag) {
            // The views are tagged with holders, so the tag's type tells which kind of row a
            // recycled view was. A null tag always forces a new view.
            if (tag == null) {
                return false;
            }

            if (isBankuaiGroup(groupPosition)) {
                return tag instanceof BankuaiItemView.BankuaiViewHolder[];
            } else {
                return tag instanceof HkUsSingleStockItemView.ViewHolder;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filldata[groupPosition];
        }

        @Override
        public int getGroupCount() {
            // Always four groups; filldata is sized in initVariables.
            return filldata.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, parent, false);
            }
            // initGroupView reads the expanded state from the list. The bottom spacer below uses
            // the adapter's isExpanded and shows only for collapsed groups.
            view = initGroupView(groupPosition, isExpanded, view, parent);

            View bottomSpace = view.findViewById(R.id.bottom_space);

            if(!isExpanded) {
                bottomSpace.setVisibility(View.VISIBLE);
            }else {
                bottomSpace.setVisibility(View.GONE);
            }

            return view;
        }

    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    public void updateGuzhiView() {
        // Fills up to two tiles from the first rows of mModel. Example: a table of 3 rows updates
        // both tiles, and a table of 1 row updates only the first. The two sign values come from
        // columns 34821 and 34818, and the price color from column 10.
        if (mModel != null) {
            int size = Math.min(mModel.rowCount, viewids.length);
            for (int i = 0; i < size; i++) {
                String stockname = mModel.getValue(i, 55);
                String stockcode = mModel.getValue(i, 4);
                String marketId = mModel.getValue(i, 34338);
                String stockNewValue = mModel.getValue(i, 10);
                String colorType = HexinUtils.signValue(mModel.getValue(i, 34821), new StringBuffer());
                String colorType2 = HexinUtils.signValue(mModel.getValue(i, 34818), new StringBuffer());
                int stockNamecolor = HexinUtils.getTransformedColor(mModel.getColor(i, 10), getContext());
                HangQingGuZhiItemView view = viewids[i];

                if (view != null) {
                    // nameColor comes from the base class. Only the value color depends on the
                    // row.
                    view.updateView(stockname, nameColor, stockcode, stockNewValue, stockNamecolor, colorType, colorType2);
                    view.setMarketId(marketId);
                }
            }
        }

    }

    /**
     * 设置请求的信息（用于做filter）
     *
     * @param force        如果相同是否还发请求
     * @param flush        是否flush
     */
    @Override
    public void updateRequestInfo(boolean force, boolean flush) {
        // Builds flat list bounds for each group: an expanded group adds its children plus its own
        // row, a collapsed group adds 1. Example: group 0 expanded with 2 children and the rest
        // collapsed gives bounds 0,3,4,5,6.
        boolean[] needRequest = new boolean[filldata.length];
        boundPosition[0] = 0;
        for (int index = 0; index < filldata.length; index++) {
            // 如果是展开的，则通过adapter获得指定组的数据数量
            if (pinnedHeaderExpandableListView.isGroupExpanded(index)) {
                expandRect[index] = true;
                boundPosition[index + 1] = boundPosition[index] + mAdapter.getChildrenCount(index) + 1;
            }
            // 若是没展开，则边界向后只移动1格
            else {
                expandRect[index] = false;
                boundPosition[index + 1] = boundPosition[index] + 1;
            }
        }// end of for

        int firstVisibleItemId = pinnedHeaderExpandableListView.getFirstVisiblePosition();
        int lastVisibleItemId = pinnedHeaderExpandableListView.getLastVisiblePosition();
        // The header request is included only while the list is scrolled to its very first
        // position.
        boolean isNeedGuZhi = (firstVisibleItemId == 0);
        int firstIndex = findZoonIndex(firstVisibleItemId);
        int lastIndex = findZoonIndex(lastVisibleItemId);
        for (int index = 0; index < filldata.length; index++) {
            // A group is requested only if it is expanded and lies between the groups of the first
            // and last visible positions. Example: visible positions 2 to 4 with the bounds above
            // map to groups 0 to 1, so only expanded group 0 is flagged.
            if (index >= firstIndex && index <= lastIndex && expandRect[index] == true) {
                needRequest[index] = true;
            } else {
                needRequest[index] = false;
            }
        }// end of for
        reSendRequest(force, flush, needRequest, isNeedGuZhi);
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Only table pushes are used, and only while mIds is set.
        if (data instanceof StuffTableStruct && mIds != null) {
            int dataRow = 0, dataCol = 0;
            String[][] m_dataArray = null;
            int[][] m_dataeColorArray = null;
            StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
            dataRow = stuffTableStruct.getRow();
            dataCol = stuffTableStruct.getCol();
            // Values are stored row by row, one column per mIds entry. A column missing from the
            // push keeps null values and 0 colors.
            m_dataArray = new String[dataRow][mIds.length];
            m_dataeColorArray = new int[dataRow][mIds.length];
            for (int index = 0; index < mIds.length; index++) {
                if (index >= mIds.length) {
                    break;
                }
                int mId = mIds[index];
                String[] mIdData = stuffTableStruct.getData(mId);
                int[] mIdColor = stuffTableStruct.getDataColor(mId);
                if (mIdData == null || mIdColor == null) {
                    continue;
                }
                for (int dataIndex = 0; dataIndex < dataRow; dataIndex++) {
                    m_dataArray[dataIndex][index] = mIdData[dataIndex];
                    m_dataeColorArray[dataIndex][index] = mIdColor[dataIndex];
                }
            }
            // A new object is built and assigned in one step, so updateGuzhiView never sees a
            // half-filled table.
            BanKuaiFundFlowData newData = new BanKuaiFundFlowData();
            newData.ids = mIds;
            newData.rowCount = dataRow;
            newData.colCount = dataCol;
            newData.values = m_dataArray;
            newData.colors = m_dataeColorArray;
            mModel = newData;
            // Pushed data may arrive off the handler's thread. The posted Runnable sends
            // UPDATE_MARQUEE, and the handler then calls updateGuzhiView on its own thread.
            mHandler.post(new Runnable() {//服务器推送数据时需要在UI现场更新
                @Override
                public void run() {
                    Message smg = Message.obtain();
                    smg.what = UPDATE_MARQUEE;
                    mHandler.sendMessage(smg);
                }
            });
        }
    }

    public void refreshData() {
        // Same choice as in onForeground: without data it repeats the last group flags, otherwise
        // it forces a fresh request. Neither path flushes; the title-bar refresh flushes
        // afterwards.
        if (isFilldataEmpty()) {
            makeRequest(lastNeedRequestItem, false);
        } else {
            updateRequestInfo(true, false);
        }
    }

    private static final String SHOW_HK_TIPS = "show_hk_tips";

    private boolean needShowTips(){
        // Compares the stored value with the installed version code and stores the new value
        // before returning true. The tip therefore shows once per version, even if the dialog is
        // never confirmed.
        Context ctx = getContext();
        int saveShowCount = SharedPrefsHelper.getInt(ctx,"_sp_login_record_state", SHOW_HK_TIPS,0);
        int currentShow = AppInstallUtil.getVersionCode();
        if(saveShowCount == currentShow){
            return false;
        }
        SharedPrefsHelper.saveInt(ctx,"_sp_login_record_state", SHOW_HK_TIPS,currentShow);
        return true;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the page.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MARQUEE:
                    updateGuzhiView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A header tile opens frame 2340 for its stock, but only when the tile has a stock code.
        // The saved list is cleared first, so the opened page has no list to step through. The
        // link tile opens frame 2396 without parameters.
        if (v instanceof HangQingGuZhiItemView) {
            EQBasicStockInfo info = ((HangQingGuZhiItemView)v).getStockInfo();

            if (info != null && !TextUtils.isEmpty(info.mStockCode)) {

                //cbas
                if (info != null) {
                    cbasObj = "zhishu." + info.mStockCode;
                    CbasTracker.sendJumpPageCbas(cbasObj, 2340, null,
                            true, info.mStockCode);
                }

                EQAction action = new EQGotoFrameAction(1, 2340);
                MiddlewareProxy.saveTitleLabelListStruct(null);
                EQGotoParam param = new EQGotoParam(1, info);
                param.setUsedForAll();
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        } else if (mItemView3 == v) {
            //进入到2396 框架页面
            cbasObj = "ganggutong";
            sendStandardJumpPageCbas(cbasObj, 2396, true);
            EQAction action = new EQGotoFrameAction(1, 2396);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 显示港股提示对话框
     */
    private void showHKTipDialog(){
        Context context = getContext();
        Resources resources = getResources();
        HexinDialog dialog = DialogFactory.createPromptDialog(context, resources.getString(R.string.dialog_alert_title), resources.getString(R.string.hk_tips), resources.getString(R.string.i_know));
        ((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
