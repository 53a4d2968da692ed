/*
 * Shows a header with an intraday curve, an info component and eight sort tabs, above a one-group
 * expandable list of sorted stocks with a footer. A tab change sets selectType and
 * headerTypeTitle, then calls requestSelectType, which queues a request on the model and refreshes
 * the curve and the info component. The model hands rows to onReceive, which copies them into
 * data. refreshListView then switches the footer views and notifies the adapter. Tapping a row
 * saves the whole list for the title bar and opens that stock. Tapping "more" stores a sort index
 * in the runtime data manager and opens a full-list frame. initHeaderView must run before any
 * request, because requestSelectType dereferences fenshiInfo and fenshiPage.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.hangqing.selfcode.SelfCodeDpOverLayCurveBasePage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringList;
import unnamed.RuntimeDataManager;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.NonNull;
import unnamed.OnTabChangeListener;
import unnamed.TitleLabelListStruct;
import unnamed.HexinPage;
import unnamed.StockTypeIconUtils;

/**
 * 首页科创板板块
 */
public class KCBPage extends PinnedHeaderExpandablePage implements Component, StockSortDataModel.OnDataReceiveListener, PinnedHeaderExpandableListView.HeaderUpdateListener, HexinPage, OnTabChangeListener {

    /**
     * Rows from the model's last delivery, which the adapter reads for its child count and cells;
     * onReceive clears and refills this same list instead of replacing the reference.
     */
    public List<StockSortDataModel.SingleStockInfo> data = new ArrayList<>();

    /**
     * Shown only when data is empty; refreshListView hides it whenever there are rows.
     */
    public View footerEmptyTip;

    /**
     * The "more" link, visible only when data has rows; each click builds its action from the
     * current selectType.
     */
    public View footerMore;

    public View footerLine;

    /**
     * Curve view from the header layout; requestSelectType asks it for a fixed code, and
     * onBackground and onRemove pass the lifecycle on to its surface view.
     */
    public SelfCodeDpOverLayCurveBasePage fenshiPage;

    public KCBInfoComponent fenshiInfo;

    /**
     * Built over the eight header tab views with this page as listener; onTabChanged's switch
     * handles indices 0 to 7, the same count as that array.
     */
    public TabSelector tabSelector;

    /**
     * Title of the variable sort column in both the pinned header and the group view; field
     * initializers run after the super constructor, so getContext() is available here. It starts
     * as the rise title to match the default PRICE_RISE.
     */
    public String headerTypeTitle = getContext().getString(R.string.hangqing_bankuai_zhangfu);

    /**
     * Sends sorted rows to onReceive once initVariables registers this page as its listener.
     */
    public StockSortDataModel model = new StockSortDataModel(65);

    /**
     * Last tab index passed to onTabChanged.
     */
    public int selectIndex = 0;

    /**
     * Decides what is requested, which frame "more" opens and the value mapToOldOrderIndex
     * returns.
     */
    public StockSortDataModel.SelectType selectType = StockSortDataModel.SelectType.PRICE_RISE;

    public KCBPage(Context context) {
        super(context);
    }

    public KCBPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KCBPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        // Header views and tabSelector are created here, so the fields requestSelectType
        // dereferences exist before any foreground request.
        super.onFinishInflate();
        pinnedHeaderExpandableListView.setIsOnGroupClickListener(true);
        pinnedHeaderExpandableListView.setOnHeaderUpdateListener(this);
        initHeaderView();
        initFooterView();
        removeHeaderView();
    }




    /**
     * 初始化列表头部数据
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_kcb_firstpage_header_view, null);

        fenshiInfo = (KCBInfoComponent) headerView.findViewById(R.id.fenshi_info);

        fenshiPage = (SelfCodeDpOverLayCurveBasePage) headerView.findViewById(R.id.fenshi_page);
        // 设置白色主题
        fenshiPage.getCurveSurfaceView().setBgColorRes(com.obrito.module.anychat.R.color.white);

        // The header goes into the base class's headGuzhiView container, whose bottom margin is
        // then cleared and which is made visible; the cast assumes that container sits in a
        // LinearLayout.
        headGuzhiView.addView(headerView);
        ((LinearLayout.LayoutParams) headGuzhiView.getLayoutParams()).bottomMargin = 0;
        headGuzhiView.setVisibility(View.VISIBLE);

        // The array order fixes the tab indices: rise, fall, rise speed, turnover amount, net
        // volume, volume ratio, turnover rate, net inflow, matching cases 0 to 7 in onTabChanged.
        tabSelector = new TabSelector(new TextView[]{(TextView) headerView.findViewById(R.id.price_rise_tab), (TextView) headerView.findViewById(R.id.price_fall_tab), (TextView) headerView.findViewById(R.id.rapid_price_rise_tab), (TextView) headerView.findViewById(R.id.volume_tab), (TextView) headerView.findViewById(R.id.net_volume_tab), (TextView) headerView.findViewById(R.id.volume_relative_ratio_tab), (TextView) headerView.findViewById(R.id.turnover_rate_tab), (TextView) headerView.findViewById(R.id.net_inflow_tab)}, this);
    }

    /**
     * The footer is added to the list once. Its visibility is then driven only by refreshListView,
     * and a click does nothing when getDetailAction returns null.
     */
    private void initFooterView() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_kcb_firstpage_footer_view, null);
        footerLine = footer.findViewById(R.id.stock_list_divider);
        footerEmptyTip = footer.findViewById(R.id.stock_list_empty_text);
        footerMore = footer.findViewById(R.id.stock_list_more_layout);

        footerMore.setOnClickListener(v -> {
            EQGotoFrameAction action = getDetailAction();
            if (action != null) {
                MiddlewareProxy.executorAction(action);
            }

        });

        pinnedHeaderExpandableListView.addFooterView(footer);
    }

    @Override
    public View getPinnedHeader() {
        // A new view is inflated on every call and given the dp_36 dimension as a fixed height,
        // the same as the group view in the adapter.
        View kcbListHeader = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_kcb_firstpage_stock_list_header, null);
        kcbListHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_36)));
        return kcbListHeader;
    }

    @Override
    public void updatePinnedHeader(View headerView, int expandedGroupPos) {
        // Re-applies headerTypeTitle, so the pinned copy shows the current tab's column title.
        if (headerView != null) {
            TextView sortTitle = (TextView) headerView.findViewById(R.id.variable_sort_title);
            sortTitle.setText(headerTypeTitle);
        }
    }

    @Override
    public void resetExpandGroup() {
        if (pinnedHeaderExpandableListView == null) {
            return;
        }
        // Group 0 is the only group; its stock rows stay hidden until it is expanded.
        pinnedHeaderExpandableListView.expandGroup(0);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    @Override
    public int OnNotifyProcess(String jsonParam) {
        // No notify handling; always reports 0.
        return 0;
    }

    @Override
    public String getDefaultTitleText() {
        return "科创";
    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_kcb";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_kcb_more";
    }

    @Override
    public void initVariables() {
        // The adapter is created here, and the model is told to report to this page. The
        // one-element arrays fill fields of the base class.
        mAdapter = new ExpandableItemAdapter();
        model.setMListener(this);
        boundPosition = new int[2];
        expandRect = new boolean[1];
        lastNeedRequestItem = new boolean[1];
        filldata = new BanKuaiFundFlowData[1];
    }

    @Override
    public void initNetWorkClient() {

    }

    @Override
    public void destoryNetWorkClient() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean hasInitNetWorkClient() {
        return false;
    }

    @Override
    public void rightClickZoneEvent(View v, int index, boolean isMotionEvent) {

    }

    @Override
    public void notifyScrollerVisibleChanged(boolean visiblity) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        if (fenshiPage != null) {
            // The surface view is sent to the background before it is removed, the same step
            // onBackground takes.
            fenshiPage.getCurveSurfaceView().onBackground();
            fenshiPage.getCurveSurfaceView().onRemove();
        }
    }

    @Override
    public void onBackground() {
        if (fenshiPage != null) {
            fenshiPage.getCurveSurfaceView().onBackground();
        }
    }

    @Override
    public void onForeground() {
        if (viewScroller != null) {
            // No data request is made here; requests come from onComponentContainerForeground and
            // tab changes.
            viewScroller.visibleChanged(true);
        }

        if (tabSelector != null) {
            tabSelector.initAllTheme();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        // Refreshes the current selection with false for curve registration, whereas a tab change
        // passes true.
        requestSelectType(false);
    }

    @Override
    public void updateRequestInfo(boolean isForeGround, boolean isForLoadingFinish) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        super.onPageFinishInflate(controller);
        pinnedHeaderExpandableListView.setOnChildClickListener((ExpandableListView parent, View v, int groupPosition, int childPosition, long id) -> {
            // Positions past the end of data return false, leaving the click unconsumed; a valid
            // row opens the stock and returns true.
            if (childPosition < data.size()) {
                jumpToSingleStockPage(data, childPosition);
            } else {
                return false;
            }
            return true;
        });
    }

    private void requestSelectType(boolean isCurveRegister) {
        // Queues the sort request for the current selectType, then refreshes the info component
        // and asks the curve for a fixed code before bringing it to the foreground.
        model.addRequestToBuffer(selectType, isCurveRegister);

        fenshiInfo.addRequestToBuffer(false);
        fenshiPage.getCurveSurfaceView().request(new EQBasicStockInfo("", "1B0688"));
        fenshiPage.getCurveSurfaceView().onForeground();
    }

    @Override
    public void onReceive(@NonNull List<StockSortDataModel.SingleStockInfo> data) {
        // Copying keeps the adapter's list owned by this page; an empty delivery leaves data
        // empty, so the empty-tip footer shows.
        this.data.clear();
        this.data.addAll(data);
        refreshListView();
    }

    private void refreshListView() {
        // With zero rows the empty tip shows and the more link and divider are gone; with any rows
        // it is the reverse. The adapter is notified in both cases.
        if (data.size() > 0) {
            footerEmptyTip.setVisibility(View.GONE);
            footerMore.setVisibility(View.VISIBLE);
            footerLine.setVisibility(View.VISIBLE);

        } else {
            footerEmptyTip.setVisibility(View.VISIBLE);
            footerMore.setVisibility(View.GONE);
            footerLine.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabChanged(int tabIndex) {
        selectIndex = tabIndex;
        // Defaults are reset first, so an index outside 0 to 7 falls back to PRICE_RISE with the
        // rise title. Tab 1 also keeps the rise title, changing only the type.
        selectType = StockSortDataModel.SelectType.PRICE_RISE;
        headerTypeTitle = getContext().getString(R.string.hangqing_bankuai_zhangfu);

        switch (tabIndex) {
            case 0:
                selectType = StockSortDataModel.SelectType.PRICE_RISE;
                break;
            case 1:
                selectType = StockSortDataModel.SelectType.PRICE_FALL;
                break;
            case 2:
                selectType = StockSortDataModel.SelectType.RISE_SPEED;
                headerTypeTitle = getContext().getString(R.string.hangqing_bankuai_zhangsu);
                break;
            case 3:
                // For example, tab 3 gives TRANSACTION with the wtyk_opt_money title, and
                // requestSelectType(true) then queues that sort.
                selectType = StockSortDataModel.SelectType.TRANSACTION;
                headerTypeTitle = getContext().getString(R.string.wtyk_opt_money);
                break;
            case 4:
                selectType = StockSortDataModel.SelectType.NET_VOLUME;
                headerTypeTitle = getContext().getString(R.string.dadanjingliang);
                break;
            case 5:
                selectType = StockSortDataModel.SelectType.VOLUME_RELATIVE_RATIO;
                headerTypeTitle = getContext().getString(R.string.liangbi);
                break;
            case 6:
                selectType = StockSortDataModel.SelectType.TURNOVER_RATE;
                headerTypeTitle = getContext().getString(R.string.huanshou);
                break;
            case 7:
                selectType = StockSortDataModel.SelectType.NET_INFLOW;
                headerTypeTitle = getContext().getString(R.string.main_net_inflow);
                break;
        }
        requestSelectType(true);
    }

    /**
     * 点击进入更多列表页
     */
    private EQGotoFrameAction getDetailAction() {

        // Stays null, so the footer click does nothing, for any select type outside the eight
        // listed.
        EQGotoFrameAction gotoHkAction = null;
        if (selectType == StockSortDataModel.SelectType.PRICE_RISE ||
                selectType == StockSortDataModel.SelectType.PRICE_FALL ||
                selectType == StockSortDataModel.SelectType.RISE_SPEED ||
                selectType == StockSortDataModel.SelectType.TRANSACTION ||
                selectType == StockSortDataModel.SelectType.VOLUME_RELATIVE_RATIO ||
                selectType == StockSortDataModel.SelectType.TURNOVER_RATE ||
                selectType == StockSortDataModel.SelectType.NET_VOLUME ||
                selectType == StockSortDataModel.SelectType.NET_INFLOW) {
            RuntimeDataManager rdManager = MiddlewareProxy.getmRuntimeDataManager();
            if (rdManager != null) {
                // Stores the index from mapToOldOrderIndex for the target frame; if there is no
                // runtime data manager, this step is skipped and the action is still built.
                rdManager.setHushenMarketSortId(mapToOldOrderIndex());
            }

            // Frame and parameter ids are fixed; setUsedForAll is applied to the parameter before
            // it is attached.
            gotoHkAction = new EQGotoFrameAction(1, 2203);
            EQGotoParam eqGotoParam = new EQGotoParam(40, 5053);
            eqGotoParam.setUsedForAll();
            gotoHkAction.setParam(eqGotoParam);
        }

        return gotoHkAction;
    }

    /**
     * 点击进入个股页面
     */
    private void jumpToSingleStockPage(List<StockSortDataModel.SingleStockInfo> data, int childPosition) {
        // Throws if childPosition is out of range; the child click listener only calls this for
        // positions inside data.
        StockSortDataModel.SingleStockInfo info = data.get(childPosition);
        // The whole list and the tapped index are saved before the goto action is executed.
        addInfoToTitleBar(data, childPosition);
        // The target frame is created from the tapped row's market, and the parameter carries its
        // name, code and market.
        EQAction eqAction = EQGotoUnknownFrameAction.createEQAction(2205, info.getMarket());
        EQGotoParam eqGotoParam = new EQGotoParam(1, new EQBasicStockInfo(info.getName(), info.getCode(), info.getMarket()));
        eqGotoParam.setUsedForAll();
        eqAction.setParam(eqGotoParam);
        MiddlewareProxy.executorAction(eqAction);
    }

    private void addInfoToTitleBar(List<StockSortDataModel.SingleStockInfo> data, int selectedIndex) {
        TitleLabelListStruct struct = new TitleLabelListStruct();

        StringList stockNames = new StringList();
        StringList stockCodes = new StringList();
        StringList stockTypes = new StringList();

        // Builds three parallel lists in row order, so index i in names, codes and market ids
        // describes the same stock.
        for (StockSortDataModel.SingleStockInfo info : data) {
            stockNames.add(info.getName());
            stockCodes.add(info.getCode());
            stockTypes.add(info.getMarket());
        }

        struct.setIndex(selectedIndex);
        struct.setNames(stockNames);
        struct.setCodes(stockCodes);
        struct.setExtraValues(stockTypes);
        // The flag is computed from the market ids gathered above.
        struct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(stockTypes));

        MiddlewareProxy.saveTitleLabelListStruct(struct);
    }

    /**
     * Maps selectType to a fixed index: fall 2, rise speed 3, turnover rate 4, volume ratio 5,
     * turnover amount 6, net volume 7, net inflow 8, and 1 for PRICE_RISE or anything else. The
     * numbers do not follow tab order; tab 3, TRANSACTION, gives 6.
     */
    public int mapToOldOrderIndex() {
        if (selectType == StockSortDataModel.SelectType.PRICE_FALL) {
            return 2;
        } else if (selectType == StockSortDataModel.SelectType.RISE_SPEED) {
            return 3;
        } else if (selectType == StockSortDataModel.SelectType.TRANSACTION) {
            return 6;
        } else if (selectType == StockSortDataModel.SelectType.VOLUME_RELATIVE_RATIO) {
            return 5;
        } else if (selectType == StockSortDataModel.SelectType.TURNOVER_RATE) {
            return 4;
        } else if (selectType == StockSortDataModel.SelectType.NET_VOLUME) {
            return 7;
        } else if (selectType == StockSortDataModel.SelectType.NET_INFLOW) {
            return 8;
        }
        return 1;
    }

    /**
     * 列表适配器
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // A single group whose children are the rows of data.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null past the end of data, and getChildView then skips binding.
            return data.size() > childPosition ? data.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which refer to different stocks after each onReceive.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View headerView = convertView;
            // Reuses the recycled header, but sets the title on every call so a tab change shows
            // up after the next refresh.
            if (convertView == null) {
                headerView = LayoutInflater.from(KCBPage.this.getContext()).inflate(R.layout.hangqing_kcb_firstpage_stock_list_header, null);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_36)));
            }

            TextView sortTitle = headerView.findViewById(R.id.variable_sort_title);
            sortTitle.setText(headerTypeTitle);

            return headerView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            KCBItemHolder holder = null;

            // View-holder pattern: the holder is stored as the tag on first inflation and read
            // back for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(KCBPage.this.getContext()).inflate(R.layout.hangqing_kcb_firstpage_list_item_stock, parent, false);

                holder = new KCBItemHolder();

                holder.stockName = convertView.findViewById(R.id.stock_list_name);
                holder.marketLogo = convertView.findViewById(R.id.stock_list_market_logo);
                holder.stockCode = convertView.findViewById(R.id.stock_list_code);
                holder.currentPrice = convertView.findViewById(R.id.stock_list_current_price);
                holder.variableSort = convertView.findViewById(R.id.stock_list_variable_sort);
                holder.belongedBlock = convertView.findViewById(R.id.stock_list_belonged_block);

                convertView.setTag(holder);
            } else {
                holder = (KCBItemHolder) convertView.getTag();
            }

            final StockSortDataModel.SingleStockInfo info = (StockSortDataModel.SingleStockInfo) getChild(groupPosition, childPosition);
            // When info is null, a recycled row keeps the text and colors of the stock it last
            // showed.
            if (info != null) {
                int color = ThemeManager.getColor(getContext(), R.color.gray_323232);
                int grayColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
                holder.stockName.setText(transferToShowText(info.getName()));
                holder.stockName.setTextColor(color);

                holder.stockCode.setText(transferToShowText(info.getCode()));
                holder.stockCode.setTextColor(grayColor);

                // The stock type string is parsed as an int to pick the market tag icon.
                StockTypeIconUtils.bindTag(getContext(), holder.marketLogo, Integer.parseInt(info.getStockType()));

                holder.currentPrice.setText(transferToShowText(info.getPrice()));
                holder.currentPrice.setTextColor(HexinUtils.getTransformedColor(info.getPriceColor(), getContext()));

                holder.belongedBlock.setText(transferToShowText(info.getExtra()));
                holder.belongedBlock.setTextColor(color);

                // The sort value is set as given, without the "--" substitution used for the other
                // cells.
                holder.variableSort.setText(info.getSortValue());
                holder.variableSort.setTextColor(HexinUtils.getTransformedColor(info.getSortValueColor(), getContext()));
            }
            return convertView;
        }

        private String transferToShowText(String origin) {
            // Trims first, so "  " becomes "--" and " 12.30 " becomes "12.30".
            String text = origin.trim();

            if (TextUtils.isEmpty(text)) {
                return "--";
            } else {
                return text;
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Holds one row's cell views so recycled rows skip findViewById.
     */
    public static class KCBItemHolder {

        public AutoAdaptContentTextView stockName; // 股票名称

        public TextView marketLogo; // 市场标识

        public DigitalTextView stockCode; // 股票代码数字控件

        public AutoAdaptContentTextView currentPrice;  // 当前价格

        public AutoAdaptContentTextView variableSort; // 可变项

        public TextView belongedBlock; // 所属板块
    }
}
