/*
 * Shows two expandable stock lists, with a pinned group header and one quote request client per
 * group, mapped to 沪股通 and 深股通 by GGT_TYPES. Going to the foreground attaches the adapter once,
 * creates the clients and asks for data only for groups that are expanded and on screen; going to
 * the background tears the clients down. updateRequestInfo turns scroll and expand state into flat
 * list bounds, picks the visible groups and hands them to reSendRequest, which calls makeRequest
 * only when that set changed. The arrays filldata, expandRect, lastNeedRequestItem, boundPosition
 * and hqNetWorkClients all assume exactly two groups.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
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

import unnamed.StringList;
import unnamed.Logger2;
import unnamed.HqConstants;
import unnamed.StringUtils2;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.TitleLabelListStruct;
import unnamed.ThemeAttrUtils;
import unnamed.StockTypeIconUtils;

/**
 * 沪深港通固定顶部
 */
public class GangGuTongPinnedTable extends PinnedHeaderExpandablePage implements Component,
        PinnedHeaderExpandableListView.HeaderUpdateListener, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * One client per group, indexed like filldata; null after onBackground until the next
     * onForeground builds it again.
     */
    public ExpandablePage.HQNetWorkClinet[] hqNetWorkClients;
    /**
     * Indexed by group position; onMoreClick passes the value as "ggt_type", so group 0 sends 0
     * and group 1 sends 1.
     */
    public static final int[] GGT_TYPES = new int[]{0, 1}; //沪股通、深股通

    public GangGuTongPinnedTable(Context context) {
        this(context, null);
    }

    public GangGuTongPinnedTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GangGuTongPinnedTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        // Runs once after inflation; the list listeners set here drive header updates and child
        // clicks for the page's whole life, until onRemove clears the header listener.
        initHeaderView();
        initExpandableListView();
        ThemeManager.addThemeChangeListener(this);
    }

    private void initExpandableListView() {
        pinnedHeaderExpandableListView.setIsOnGroupClickListener(true);
        pinnedHeaderExpandableListView.setOnHeaderUpdateListener(this);
        pinnedHeaderExpandableListView.setOnChildClickListener(this);
    }

    private void initHeaderView() {
        blankHeaderView.findViewById(R.id.header_gap).setVisibility(View.GONE);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Dropping the clients makes every later makeRequest return at once, so no request goes
        // out while the page is hidden.
        destoryNetWorkClient();
    }

    @Override
    public void onForeground() {
        // Order matters: the adapter and the expand flags must exist before the clients request
        // data, and the clients must exist before makeRequest, or it returns without sending.
        realizeExpandListShow();
        initDayorNightMode();
        initNetWorkClient();

        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
        }

        // With no data yet, the stored flags are reused (all true after the first attach);
        // otherwise the request set is recomputed from the list and sent with force, since the
        // clients were just rebuilt.
        if (isFilldataEmpty()) {
            makeRequest(lastNeedRequestItem);
        } else {
            updateRequestInfo(true, false);
        }
    }

    @Override
    public void initVariables() {
        // The sizes are tied together: two groups, so expandRect and lastNeedRequestItem hold one
        // flag per group, and boundPosition holds one more entry than the group count so that
        // group i spans boundPosition[i] to boundPosition[i + 1].
        mAdapter = new GangGuExpandableListAdapter();
        boundPosition = new int[3];
        expandRect = new boolean[2];
        lastNeedRequestItem = new boolean[2];
        filldata = new BanKuaiFundFlowData[2];
    }

    @Override
    public boolean hasInitNetWorkClient() {
        // Treated as ready only when the array exists and every slot holds a client; a single null
        // slot counts as not ready.
        if (hqNetWorkClients == null) {
            return false;
        }

        for (ExpandablePage.HQNetWorkClinet clinet : hqNetWorkClients) {
            if (clinet == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void destoryNetWorkClient() {
        if (hqNetWorkClients != null) {
            for (ExpandablePage.HQNetWorkClinet client : hqNetWorkClients) {
                // Each client is removed from InstanceRegistry before the array is dropped.
                InstanceRegistry.remove(client);
            }
            hqNetWorkClients = null;
        }
    }

    @Override
    public void initNetWorkClient() {
        // Group i gets a client built with i as its second argument, so the client index lines up
        // with filldata and GGT_TYPES.
        hqNetWorkClients = new ExpandablePage.HQNetWorkClinet[2];
        hqNetWorkClients[0] = new ExpandablePage.HQNetWorkClinet(8, 0, HqConstants.STOCK_FIELD_IDS);
        hqNetWorkClients[1] = new ExpandablePage.HQNetWorkClinet(8, 1, HqConstants.STOCK_FIELD_IDS);
    }

    /**
     * 按需发送各分组的请求
     *
     * @param needRequestItem 各分组是否需要请求
     */
    public void makeRequest(boolean[] needRequestItem) {
        // needRequestItem must hold at least as many flags as there are clients; the page request
        // list is cleared first, then each flagged group asks its client for a flush.
        if (!hasInitNetWorkClient()) {
            return;
        }
        MiddlewareProxy.clearRequestPageList();
        for (int i = 0; i < hqNetWorkClients.length; i++) {
            if (needRequestItem[i]) {
                hqNetWorkClients[i].requestFlush(1);
            }
        }
    }

    @Override
    public void realizeExpandListShow() {
        // The null adapter check makes this a one-time setup: later foregrounds keep the user's
        // expand state instead of expanding both groups again.
        if (pinnedHeaderExpandableListView.getAdapter() == null) {
            pinnedHeaderExpandableListView.setAdapter(mAdapter);
            pinnedHeaderExpandableListView.expandGroup(0);
            pinnedHeaderExpandableListView.expandGroup(1);
            resetExpandGroup();
            expandRect[0] = true;
            expandRect[1] = true;
            // Marks every group as wanted so that the first makeRequest in onForeground asks for
            // both lists.
            for (int i = 0; i < filldata.length; i++) {
                lastNeedRequestItem[i] = true;
            }
        }
    }

    @Override
    public void onRemove() {
        if (pinnedHeaderExpandableListView != null) {
            pinnedHeaderExpandableListView.setOnScrollListener(null);
            pinnedHeaderExpandableListView.setOnHeaderUpdateListener(null);
        }

        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public String getCurrentPageCbas() {
        return null;
    }

    @Override
    public void onExpandListView(boolean isExpand, int groupPostion) {
        super.onExpandListView(isExpand, groupPostion);
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    public void onMoreClick(int groupPosition) {
        // Opens frame 2395 with a RuntimeParam of type 91 that carries the group's GGT_TYPES
        // value, so groupPosition must be 0 or 1.
        EQAction action = new EQGotoFrameAction(1, 2395);
        Bundle bundle = new Bundle();
        int ggtType = GGT_TYPES[groupPosition];
        bundle.putInt("ggt_type", ggtType);
        RuntimeParam param = new RuntimeParam(91, bundle);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return null;
    }

    @Override
    public String getDefaultTitleText() {
        // Falls back to the hq_ggt_title string resource.
        return getResources().getString(R.string.hq_ggt_title);
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void notifyScrollerVisibleChanged(boolean isVisible) {
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // Re-applies the day or night colours after the parent has handled the theme change.
        initDayorNightMode();
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPostion, long id) {
        // Returning false leaves expand and collapse to ExpandableListView itself.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPostion, int childPostion, long id) {
        // A child row exists only when getChildrenCount saw a non-null entry for the group, so
        // filldata[groupPostion] is set when a child is clicked.
        BanKuaiFundFlowData itemData = filldata[groupPostion];
        String stockName = itemData.getValueById(childPostion, 55);
        String stockCode = itemData.getValueById(childPostion, 4);
        String marketid = itemData.getValueById(childPostion, 34338);
        // When StringUtils2.isEmpty reports the market id empty, it becomes the empty string, so
        // the action and stock info get that value.
        if (StringUtils2.isEmpty(marketid)) {
            marketid = "";
        }
        StringList stockNameList = new StringList();
        StringList stockCodelist = new StringList();
        StringList stockMarkeList = new StringList();
        TitleLabelListStruct listStruct = new TitleLabelListStruct();
        // Copies the name, code and market id of every row in the clicked group, with childPostion
        // as the current index, so the detail page can move through the group's stocks in order.
        for (int i = 0; i < itemData.rowCount; i++) {
            stockNameList.add(itemData.getValueById(i, 55));
            stockCodelist.add(itemData.getValueById(i, 4));
            stockMarkeList.add(itemData.getValueById(i, 34338));
        }

        listStruct.setIndex(childPostion);
        listStruct.setNames(stockNameList);
        listStruct.setCodes(stockCodelist);
        listStruct.setExtraValues(stockMarkeList);
        // Records whether every row shares one market id; for example rows with ids 73, 73, 73
        // give true, while 73 and 153 give false, assuming HexinUtils compares the ids for
        // equality.
        boolean isAllSameMarketid = HexinUtils.isAllSameMarketIdInList(stockMarkeList);
        listStruct.setAllSameMarket(isAllSameMarketid);

        // 保存当前的偏移位置
        MiddlewareProxy.saveTitleLabelListStruct(listStruct);

        // Frame 2205 is opened for the clicked stock with its market id, and the same stock info
        // is then written to the stock database.
        EQAction eqAction = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, marketid);
        EQBasicStockInfo basicInfo = new EQBasicStockInfo(stockName, stockCode, marketid);
        final EQGotoParam param = new EQGotoParam(1, basicInfo);
        param.setUsedForAll();
        eqAction.setParam(param);

        MiddlewareProxy.executorAction(eqAction);

        MiddlewareProxy.updateStockInfoToDb(basicInfo);
        return true;
    }

    /**
     * 重新发送更新请求，如果不同
     *
     * @param force            是否强制发送
     * @param needRequestFlush 是否获取一遍数据，获取之前会发送请求获取字段
     * @param newRequestItem   最新的请求记录
     */
    private void reSendRequest(boolean force, boolean needRequestFlush, boolean[] newRequestItem) {
        // A forced call always sends; otherwise a request goes out only if some group's flag
        // differs from the last sent set, which keeps scroll events from re-sending the same
        // request.
        boolean sendRequest = force;
        if (!sendRequest) { // 除非是强制刷新，否则判断两次执行请求之间有无变化，有变化才发送
            for (int i = 0; i < filldata.length; i++) {
                if (newRequestItem[i] != lastNeedRequestItem[i]) {
                    sendRequest = true;
                    break;
                }
            }
        }
        if (sendRequest) {
            makeRequest(newRequestItem);
            if (needRequestFlush) {
                MiddlewareProxy.requestFlush(true);
            }
            // The new array replaces the old reference, so the next comparison is made against
            // what was really sent.
            lastNeedRequestItem = newRequestItem;
        } else {
            Logger2.log("hqinfo", "send request \u76f8\u540c");
        }
    }

    /**
     * expandRect 代表的是需要入哪个表的数据
     */
    @Override
    public void updateRequestInfo(boolean force, boolean needRequestFlush) {
        // Builds cumulative flat positions, counting one for each header plus each child row of an
        // expanded group. Example: group 0 open with 10 rows and group 1 closed give boundPosition
        // {0, 11, 12}.
        boolean[] newRequestItem = new boolean[filldata.length];
        boundPosition[0] = 0;
        for (int i = 0; i < filldata.length; i++) {
            if (pinnedHeaderExpandableListView.isGroupExpanded(i)) {
                expandRect[i] = true;
                // The child count comes from the adapter, so it is 0 while the group has no data
                // and the span is then the header alone.
                boundPosition[i + 1] = boundPosition[i] + mAdapter.getChildrenCount(i) + 1;
            } else {
                expandRect[i] = false;
                boundPosition[i + 1] = boundPosition[i] + 1;//把HeadView的位置也加上
            }
        }
        // The first and last visible flat positions are mapped to groups, and a group is requested
        // only if it lies in that range and is expanded.
        int firstVisiblePostion = pinnedHeaderExpandableListView.getFirstVisiblePosition();
        int loadPageNumber = pinnedHeaderExpandableListView.getLastVisiblePosition();
        int firstZoonIndex = findZoonIndex(firstVisiblePostion);
        int lastZoonIndex = findZoonIndex(loadPageNumber);
        for (int i = 0; i < filldata.length; i++) {
            newRequestItem[i] = i >= firstZoonIndex && i <= lastZoonIndex && expandRect[i];
        }
        reSendRequest(force, needRequestFlush, newRequestItem);
    }

    private int findZoonIndex(int postion) {
        // Both ends are inclusive and groups are checked in order, so a position equal to a shared
        // bound resolves to the lower group: with {0, 11, 12}, position 11 gives 0 and 12 gives 1.
        // A position past every bound returns 0.
        for (int i = 0; i < filldata.length; i++) {
            if (postion >= boundPosition[i] && postion <= boundPosition[i + 1]) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void rightClickZoneEvent(View headerView, final int groupPosition,
            final boolean isExpand) {
        View moreLayout = headerView
                .findViewById(R.id.more_layout);
        // isExpand is captured when the view is bound, so a tap on the more area opens the list
        // page only if the group was expanded at that bind.
        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExpand) {
                    onMoreClick(groupPosition);
                }
            }
        });
    }

    @Override
    public View getPinnedHeader() {
        // The pinned header uses the same hq_label_bar layout as the group rows, so
        // updateGroupView can bind either one the same way.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView labelView = (TextView) headerView.findViewById(R.id.label_tv);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the label vertically and places it to the right of the expand icon.
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.expand_iv);
        labelView.setLayoutParams(params);
        ((ImageView) headerView.findViewById(R.id.more_iv))
                .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative group position means there is no group to show, so the header keeps its
        // current contents.
        if (headerView != null && firstVisibleGroupPos >= 0) {
            updateGroupView(firstVisibleGroupPos, headerView);
        }
    }

    public View initGroupView(int groupPostion, boolean isExpanded, View groupView, ViewGroup parent) {
        // Reads the expanded state from the list rather than from the isExpanded argument, so the
        // label and the more-click handler follow the list's state.
        boolean isExpand = pinnedHeaderExpandableListView.isGroupExpanded(groupPostion);
        initLabelView(groupView, 8, groupPostion, isExpand);
        rightClickZoneEvent(groupView, groupPostion, isExpand);
        return groupView;
    }

    @Override
    public void initLabelView(View labelView, int type, int groupPostion, boolean isExpand) {
        super.initLabelView(labelView, type, groupPostion, isExpand);
        View divider = labelView.findViewById(R.id.divider);
        // The divider under a group label is shown only while the group is expanded; INVISIBLE
        // keeps its space in the layout.
        if (!isExpand) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void updateGroupView(int groupPostion, View groupView) {
        // Used for the pinned header, with the same label type 8 and click handling as
        // initGroupView.
        boolean isExpand = pinnedHeaderExpandableListView.isGroupExpanded(groupPostion);
        initLabelView(groupView, 8, groupPostion, isExpand);
        rightClickZoneEvent(groupView, groupPostion, isExpand);
    }

    /**
     * 沪深港通股票数据列表适配器
     */
    public class GangGuExpandableListAdapter extends BaseExpandableListAdapter {
        private GangGuExpandableListAdapter() {
        }

        @Override
        public int getGroupCount() {
            // Always two groups, one per filldata slot, even before any data has arrived.
            return filldata.length;
        }

        @Override
        public int getChildrenCount(int groupPositon) {
            // A group with no data yet reports no children, which also keeps onChildClick and
            // getChildView from seeing a missing entry.
            if (filldata[groupPositon] != null) {
                return filldata[groupPositon].getRowCount();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPositon) {
            return filldata[groupPositon];
        }

        @Override
        public Object getChild(int groupPositon, int childPositon) {
            // Returns the whole group data object, not a single row, and only when childPositon is
            // below its row count; otherwise null.
            BanKuaiFundFlowData itemData = filldata[groupPositon];
            if (itemData != null && itemData.getRowCount() > childPositon) {
                return itemData;
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPositon) {
            return groupPositon;
        }

        @Override
        public long getChildId(int groupPositon, int childPositon) {
            // Ids are plain positions and hasStableIds is false, so the list does not tie rows to
            // ids across data changes.
            return childPositon;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int paramInt, boolean isExpanded, View paramView,
                ViewGroup parend) {
            // Reuses the recycled view when there is one, otherwise inflates a new hq_label_bar.
            View groupView = null == paramView ? LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, null) : paramView;
            groupView = initGroupView(paramInt, isExpanded, groupView, parend);
            View bottomSpaceView = groupView.findViewById(R.id.bottom_space);
            // The bottom space is shown under a collapsed group and hidden when the group is
            // expanded.
            if (!isExpanded) {
                bottomSpaceView.setVisibility(View.VISIBLE);
            } else {
                bottomSpaceView.setVisibility(View.GONE);
            }

            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            BanKuaiFundFlowData itemData = filldata[groupPosition];
            // Guards against a missing group; with getChildrenCount returning 0 for it, the list
            // should not ask for a child here.
            if (itemData == null) {
                return null;
            }

            View itemView = convertView;
            ChildItemViewHolder childItemViewHolder = null;
            // The view holder is stored as the tag on first inflation, so recycled rows skip the
            // findViewById lookups.
            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int resId = R.layout.ggt_listview_item;
                itemView = inflater.inflate(resId, parent, false);
                childItemViewHolder = new ChildItemViewHolder(itemView);
                itemView.setTag(childItemViewHolder);
            } else {
                childItemViewHolder = (ChildItemViewHolder) itemView.getTag();
            }

            // Fields are filled only for rows inside the current data; a position past the row
            // count returns the view as it was.
            if (childPosition < itemData.getRowCount()) {
                childItemViewHolder.backId.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));

                String stockName = itemData.getValueById(childPosition, 55);
                childItemViewHolder.stockName.setText(stockName);
                childItemViewHolder.stockName.setTextColor(ThemeAttrUtils.getColor(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_text2));

                String stockCode = itemData.getValueById(childPosition, 4);
                childItemViewHolder.stockCode.setText(stockCode);
                childItemViewHolder.stockCode.setTextColor(ThemeAttrUtils.getColor(getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_text3));

                // The market id read from the row picks the tag shown by StockTypeIconUtils
                // through getStockType.
                String marketId = itemData.getValueById(childPosition, 34338);
                int stockType = getStockType(marketId);
                StockTypeIconUtils.bindTag(getContext(), childItemViewHolder.stockMarketLogo, stockType);

                String priceStr = itemData.getValueById(childPosition, 10);
                // Price and change percent take their colours from the data, passed through
                // HexinUtils.getTransformedColor before use.
                int priceColor = itemData.getColorById(childPosition, 10);
                priceColor = HexinUtils.getTransformedColor(priceColor, getContext());
                childItemViewHolder.price.setText(priceStr);
                childItemViewHolder.price.setTextColor(priceColor);

                String risePercentStr = itemData.getValueById(childPosition, 34818);
                int risePercentColor = itemData.getColorById(childPosition, 34818);
                risePercentColor = HexinUtils.getTransformedColor(risePercentColor, getContext());
                childItemViewHolder.risePercent.setText(risePercentStr);

                childItemViewHolder.risePercent.setTextColor(risePercentColor);

                // Only the last row of a group shows the spacer, painted in the global background
                // colour; every row hides dividerLine.
                if (childPosition == itemData.getRowCount() - 1) { //最后一条数据划分隔线
                    childItemViewHolder.spaceSplit.setVisibility(View.VISIBLE);
                    childItemViewHolder.spaceSplit.setBackgroundColor(ThemeAttrUtils.getColor(getContext(),
                            com.evtanix.biometric.R.attr.hxui_color_bg_global));
                } else {
                    childItemViewHolder.spaceSplit.setVisibility(View.GONE);
                }
                childItemViewHolder.dividerLine.setVisibility(View.GONE);
            }
            return itemView;
        }

        private int getStockType(String marketId) {
            // Starts at 1 and changes only for market ids 73, giving 32, and 153, giving 64.
            // Example: "153" gives 64, "74" keeps 1, and text that passes the availability check
            // but cannot be parsed is logged and also gives 1.
            int type = 1;
            boolean availabeMarketId = HexinUtils.isMarketIdAvailable(marketId);
            if (availabeMarketId) {
                try {
                    int id = Integer.valueOf(marketId);
                    switch (id) {
                        case 73: {
                            type = 32; //hkgry
                            break;
                        }
                        case 153: {
                            type = 64; //sgt
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    Logger2.printStackTrace(e);
                }
            }

            return type;
        }

        @Override
        public boolean isChildSelectable(int groupPositon, int childPositon) {
            return true;
        }
    }

    /**
     * 个股列表Child View Holder
     */
    public static class ChildItemViewHolder {
        public View spaceSplit;
        public View backId;
        public TextView stockName; //股票名称
        public DigitalTextView stockCode; //股票代码
        public TextView stockMarketLogo; //股票市场标志
        public DigitalTextView price; //最新价格
        public DigitalTextView risePercent; //涨跌幅
        public View dividerLine;

        public ChildItemViewHolder(View itemView) {
            backId = itemView.findViewById(R.id.backid);
            stockName = (TextView) itemView.findViewById(R.id.stockname);
            stockCode = (DigitalTextView) itemView.findViewById(R.id.stockcode);
            price = (DigitalTextView) itemView.findViewById(R.id.price);
            risePercent = (DigitalTextView) itemView.findViewById(R.id.risepercent);
            stockMarketLogo = (TextView) itemView.findViewById(R.id.stock_market_logo);
            dividerLine = itemView.findViewById(R.id.dividerline);
            spaceSplit = itemView.findViewById(R.id.space_split);
        }
    }
}
