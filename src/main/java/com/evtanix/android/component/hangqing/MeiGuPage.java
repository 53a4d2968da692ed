/*
 * Shows a quote page with a strip of three index tiles (DJI, IXIC, SPX) above a pinned-header
 * expandable list of six groups. Group 0 is drawn as a grid of ITEM_COUNT cards per row, and the
 * other groups show one stock per row. The tile data is requested through request(); receive()
 * turns the reply into mModel and posts UPDATE_MARQUEE to the main-looper handler, which calls
 * updateGuzhiView. updateRequestInfo works out which expanded groups are on screen, and
 * reSendRequest re-issues requests through makeRequest only when that set or the tile inclusion
 * changes. Clicks save a TitleLabelListStruct before executing a goto action, so the target page
 * can page through the saved list.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.component.fenshitab.view.HkUsSingleStockItemView;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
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

import java.util.ArrayList;

import unnamed.BanKuaiFundFlowData;
import unnamed.CbasTracker;
import unnamed.StatisticsUtil;
import unnamed.DataReceiver;
import unnamed.HqConstants;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StockTypeIconUtils;
import unnamed.StringList;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;
import unnamed.TitleLabelListStruct;

/**
 * 行情美股页面
 */
public class MeiGuPage extends PinnedHeaderExpandablePage implements Component, DataReceiver,
        PinnedHeaderExpandableListView.HeaderUpdateListener, ExpandableListView.OnGroupClickListener,
        View.OnClickListener {
    /**
     * Sets both the number of cards per grid row in group 0 and the number of header tiles in
     * viewids.
     */
    public static final int ITEM_COUNT = 3;// item 的数目
    public static final int UPDATE_MARQUEE = 1;
    /**
     * Column ids that receive copies out of each table reply, in this order. getValueById and
     * getColorById later look columns up by these ids.
     */
    public static final int[] IDS = {55, 10, 34818, 34821, 4, 34338};
    /**
     * Indexed by group index in onRightClick, so it holds one entry for each of the six groups.
     */
    public static final int[] VALUEID = {4099, 34, 33, 36, 35, 35};
    /**
     * Holds one client per group, and the index matches the group position. The array is null
     * after destoryNetWorkClient until initNetWorkClient runs again.
     */
    public HQNetWorkClinet[] mHqNetWorkClients;
    /**
     * Records whether the last request batch included the tile strip. reSendRequest compares it
     * with the new decision.
     */
    public boolean mLastRequestContainsGuzhi;
    /**
     * Lists the codes of the tile stocks, used to filter rows in saveStockTitleLabelList and
     * searchStockPosition. Only the AttributeSet constructor fills it.
     */
    public ArrayList<String> mGuzhiStockList = new ArrayList<String>();
    public int mGuzhiPageId = 1206;// 估值的 pageid
    public int mFrameid = 2371;
    public int[] mIds = IDS;
    /**
     * Holds the three tiles, where slot 0, 1 and 2 receive the DJI, IXIC and SPX rows. It is
     * filled in updateHeaderView and set to null in onRemove.
     */
    public HangQingGuZhiItemView[] viewids = new HangQingGuZhiItemView[ITEM_COUNT];
    /**
     * Stores the latest tile table built by receive. It is replaced as a whole on each reply, and
     * the UI reads it on the main thread.
     */
    public BanKuaiFundFlowData mModel = null;
    public int mPerforClickFrameId = 2360;
    /**
     * Bound to the main looper, so updateGuzhiView always touches the tiles on the UI thread,
     * whichever thread delivered the data.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_MARQUEE:
                    updateGuzhiView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Walks every row of mModel and routes it to a fixed tile by its code. Rows with other codes
     * are ignored, and if a code appears twice, the later row overwrites the tile. Change and
     * percent go through HexinUtils.signValue, and the price colour is converted with
     * getTransformedColor. It does nothing while mModel is null.
     */
    public void updateGuzhiView() {
        if (null != mModel) {
            int rowCount = mModel.rows;
            //1、获取每一列的数据
            for (int row = 0; row < rowCount; row++) {
                String name = mModel.getValueById(row, 55);
                String code = mModel.getValueById(row, 4);
                String marketId = mModel.getValueById(row, 34338);
                String jiage = mModel.getValueById(row, 10);
                String changevalue = HexinUtils.signValue(mModel.getValueById(row, 34821), new StringBuffer());
                String rangepercent = HexinUtils.signValue(mModel.getValueById(row, 34818), new StringBuffer());
                int jiagecolor = HexinUtils.getTransformedColor(mModel.getColorById(row, 10), getContext());
                // For example, a row with code "IXIC" only updates viewids[1], whatever its row
                // index is.
                if ("DJI".equals(code)) {
                    viewids[0].updateView(name, nameColor, code, jiage, jiagecolor, changevalue, rangepercent);
                    // Saves the market id on the tile, because onClick later builds the jump from
                    // the tile's stock info.
                    viewids[0].setMarketId(marketId);//点击的时候用到
                } else if ("IXIC".equals(code)) {
                    viewids[1].updateView(name, nameColor, code, jiage, jiagecolor, changevalue, rangepercent);
                    viewids[1].setMarketId(marketId);
                } else if ("SPX".equals(code)) {
                    viewids[2].updateView(name, nameColor, code, jiage, jiagecolor, changevalue, rangepercent);
                    viewids[2].setMarketId(marketId);
                }
            }
        }
    }

    public MeiGuPage(Context context) {
        super(context);
    }

    public MeiGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGuzhiStockData();
    }

    public MeiGuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the codes in DJI, IXIC, SPX order. Membership is what the filters test, not this order.
     */
    private void initGuzhiStockData() {
        mGuzhiStockList.add("DJI");// 道琼斯
        mGuzhiStockList.add("IXIC");// 纳斯达克
        mGuzhiStockList.add("SPX");//标普
    }

    @Override
    public void request() {
        // A hidden page sends nothing, and mLastRequestContainsGuzhi stays unchanged in that case.
        if (getVisibility() == View.GONE) {
            return;
        }
        // Registers this page on every call to get a reply id. The id is -1 when the registry
        // queue is full.
        int instanceId = getInstanceId();
        // The request string asks for up to eight rows starting at row 0 under classifyId 1.
        MiddlewareProxy.addRequestToBuffer(mFrameid, mGuzhiPageId, instanceId,
                "classifyId=1\r\nrowcount=8\r\nstartrow=0");
        mLastRequestContainsGuzhi = true;
    }

    @Override
    public void initVariables() {
        // Sizes the arrays for six groups. boundPosition needs seven entries because
        // updateRequestInfo writes boundary i+1 for each group i.
        mAdapter = new ExpandableItemAdapter();
        boundPosition = new int[6 + 1];
        expandRect = new boolean[6];
        lastNeedRequestItem = new boolean[6];
        filldata = new BanKuaiFundFlowData[6];
    }


    @Override
    public void onForeground() {
        // realizeExpandListShow runs even when the page is GONE; everything after the visibility
        // check is skipped for a hidden page.
        realizeExpandListShow();
        if (getVisibility() == View.GONE) return;
        // The clients must exist before makeRequest, which indexes mHqNetWorkClients directly.
        initNetWorkClient();
        initDayorNightMode();
        initTheme();
        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
        }
        if (getVisibility() == View.VISIBLE) {
            // With no data yet, the last requested groups are sent again without the tile strip.
            // Otherwise visibility is recomputed with a forced refresh.
            if (isFilldataEmpty()) {
                makeRequest(lastNeedRequestItem, false);
            } else {
                updateRequestInfo(true, false);
            }
        }
        // Builds the CBAS names from getCurrentPageCbas(), so group-click and more-page events
        // carry this page's prefix.
        cbasObj = getCurrentPageCbas() + ".navi.3";
        isOpenCBAS_GROUP_CLICK = true;
        CBAS_GROUP_CLICK_PREFIX = getCurrentPageCbas() + CBAS_DIAN + "6" + CBAS_DIAN;
        STR_OTHER = getCurrentPageCbas() + CBAS_DIAN + "morepage.%s";
    }

    @Override
    public void initNetWorkClient() {
        mHqNetWorkClients = new HQNetWorkClinet[6];
        // Each client is built with the group count 6 and its own group index. Group 0 requests
        // industry fields, and groups 1 to 5 request stock fields.
        mHqNetWorkClients[0] = new HQNetWorkClinet(6, 0, HqConstants.INDUSTRY_FIELD_IDS);// 板块列表
        mHqNetWorkClients[2] = new HQNetWorkClinet(6, 2, HqConstants.STOCK_FIELD_IDS);
        mHqNetWorkClients[1] = new HQNetWorkClinet(6, 1, HqConstants.STOCK_FIELD_IDS);
        mHqNetWorkClients[3] = new HQNetWorkClinet(6, 3, HqConstants.STOCK_FIELD_IDS);
        mHqNetWorkClients[4] = new HQNetWorkClinet(6, 4, HqConstants.STOCK_FIELD_IDS);
        mHqNetWorkClients[5] = new HQNetWorkClinet(6, 5, HqConstants.STOCK_FIELD_IDS);
    }

    /**
     * Builds parallel name, code and market-id lists from the table and saves them with
     * currentChildIndex as the selected index. When isGuZhiData is true, only rows whose code is
     * in mGuzhiStockList are kept. For example, rows [X, DJI, SPX] save [DJI, SPX], so the index
     * must count filtered rows. A null or empty table saves null instead.
     */
    private void saveStockTitleLabelList(BanKuaiFundFlowData firstChildData, int currentChildIndex, boolean isGuZhiData) {
        if (firstChildData != null && firstChildData.rows > 0) {
            TitleLabelListStruct marqueeTitleLabelListStruct = new TitleLabelListStruct();
            StringList nameList = new StringList();
            StringList stockCodeList = new StringList();
            StringList marketIdList = new StringList();
            for (int i = 0; i < firstChildData.rows; i++) {
                if (isGuZhiData) {
                    String stockcode = firstChildData.getValueById(i, 4);
                    if (stockcode != null && mGuzhiStockList.contains(stockcode)) {
                        nameList.add(firstChildData.getValueById(i, 55));
                        stockCodeList.add(stockcode);
                        marketIdList.add(firstChildData.getValueById(i, 34338));
                    }
                } else {
                    nameList.add(firstChildData.getValueById(i, 55));
                    stockCodeList.add(firstChildData.getValueById(i, 4));
                    marketIdList.add(firstChildData.getValueById(i, 34338));
                }
            }
            marqueeTitleLabelListStruct.setIndex(currentChildIndex);
            marqueeTitleLabelListStruct.setNames(nameList);
            marqueeTitleLabelListStruct.setCodes(stockCodeList);
            marqueeTitleLabelListStruct.setExtraValues(marketIdList);
            // The saved list is always marked as mixed market here, unlike the child click, which
            // computes the flag.
            marqueeTitleLabelListStruct.setAllSameMarket(false);
            MiddlewareProxy.saveTitleLabelListStruct(marqueeTitleLabelListStruct);
            return;
        }
        MiddlewareProxy.saveTitleLabelListStruct(null);
    }

    /**
     * This returns the position of the last matching row, or 0 when the code is empty, no model
     * exists or nothing matches. The position is in the filtered list that saveStockTitleLabelList
     * builds, not in the unfiltered model.
     */
    private int searchStockPosition(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return 0;
        }
        int position = 0;
        if (null != mModel) {
            int rowCount = mModel.rows;
            int listIndex = 0;
            for (int row = 0; row < rowCount; row++) {
                String code = mModel.getValueById(row, 4);
                // The match is tested before listIndex moves on, so position becomes this row's
                // index among the filtered rows. For example, with rows [X, DJI, SPX] and code
                // SPX, X is skipped, DJI raises listIndex to 1, and SPX then gets 1.
                if (stockCode.equals(code)) {
                    position = listIndex;
                }
                if (code != null && mGuzhiStockList.contains(code)) {
                    listIndex++;
                }
            }
        }
        return position;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof HangQingGuZhiItemView) {
            EQBasicStockInfo info = ((HangQingGuZhiItemView) view).getStockInfo();
            if (info == null) {
                return;
            }
            EQAction action = new EQGotoUnknownFrameAction(1, 2210, (byte) 1,
                    null);
            int position = searchStockPosition(info.mStockCode);
            saveStockTitleLabelList(mModel, position, true); //传入true，只保存估值股票
            EQGotoParam param = new EQGotoParam(1, info);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_bankuai_meigu";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_bankuai_meigu_more";
    }

    public void initTheme() {
        viewids[0].initTheme();
        viewids[1].initTheme();
        viewids[2].initTheme();
    }

    @Override
    public void notifyThemeChanged() {
        initDayorNightMode();
        super.notifyThemeChanged();
        initTheme();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returns false so the list keeps its default expand and collapse behaviour.
        return false;
    }

    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void updateRequestInfo(boolean needReflush, boolean isLockRequestChild) {
        boolean[] needRequestItem = new boolean[filldata.length];
        boundPosition[0] = 0;
        for (int i = 0; i < filldata.length; i++) {
            if (pinnedHeaderExpandableListView.isGroupExpanded(i)) {
                expandRect[i] = true;
                boundPosition[i + 1] = boundPosition[i] + mAdapter.getChildrenCount(i) + 1;
            } else {
                expandRect[i] = false;
                boundPosition[i + 1] = boundPosition[i] + 0 + 1;
            }
        }
        int firstVisiblePosition = pinnedHeaderExpandableListView.getFirstVisiblePosition();
        int lastVisiblePosition = pinnedHeaderExpandableListView.getLastVisiblePosition();
        //如果第一个可见位置等于0，则是表头
        boolean isRequestGuzhiData = false;
        // The tile strip is included only while the list is scrolled to its very top.
        if (firstVisiblePosition == 0) {
            isRequestGuzhiData = true;
        }
        int startZoon = findZoonIndex(firstVisiblePosition);
        int endZoon = findZoonIndex(lastVisiblePosition);
        for (int i = 0; i < filldata.length; i++) {
            if (i >= startZoon && i <= endZoon && expandRect[i]) {
                needRequestItem[i] = true;
            } else {
                needRequestItem[i] = false;
            }
        }
        reSendRequest(needReflush, isLockRequestChild, needRequestItem, isRequestGuzhiData);
    }

    /**
     * Returns the first group whose closed range from boundPosition[i] to boundPosition[i+1] holds
     * the position. Both ends are inclusive, so a position equal to boundPosition[i+1] resolves to
     * group i. A position past all ranges returns 0.
     */
    private int findZoonIndex(int firstVisiblePosition) {
        for (int i = 0; i < filldata.length; i++) {
            if ((firstVisiblePosition >= boundPosition[i] && firstVisiblePosition <= boundPosition[i + 1])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sends a new batch when a refresh is forced, when the tile inclusion flipped, or when any
     * group's flag differs from lastNeedRequestItem. Otherwise it only logs.
     */
    private void reSendRequest(boolean needReflush, boolean isLockRequestChild, boolean[] needRequestItem, boolean isRequestGuzhiData) {
        // 比较新旧两个 queue,不一样才发送请求
        boolean isNeedReplaceQueue = false;
        if (needReflush || mLastRequestContainsGuzhi != isRequestGuzhiData) {
            isNeedReplaceQueue = true;
        } else {
            for (int i = 0; i < filldata.length; i++) {
                if (needRequestItem[i] != lastNeedRequestItem[i]) {
                    isNeedReplaceQueue = true;
                    break;
                }
            }
        }
        if (isNeedReplaceQueue) {
            // 数据不同，发送请求
            makeRequest(needRequestItem, isRequestGuzhiData);
            if (isLockRequestChild) {
                // With isLockRequestChild set, a flush follows the new batch at once.
                MiddlewareProxy.requestFlush(true);
            }
            // Keeps the array itself. updateRequestInfo allocates a new one on each call, so the
            // stored copy is not altered later.
            lastNeedRequestItem = needRequestItem;// 记录最后一次请求的内容
            mLastRequestContainsGuzhi = isRequestGuzhiData;
        } else {
            Logger2.info("hqinfo", "send request 相同");
        }
    }

    public void makeRequest(boolean[] sendNeedRequestItem, boolean isRequestGuzhiData) {
        // Clears the buffered page requests first, so only the groups selected now stay active.
        // Both arrays must cover every group index, and the clients must be initialised.
        MiddlewareProxy.clearRequestPageList();
        for (int index = 0; index < mHqNetWorkClients.length; index++) {
            if (sendNeedRequestItem[index]) {
                mHqNetWorkClients[index].requestFlush(1);
            }
        }
        if (isRequestGuzhiData) {
            request();
        }
    }

    /**
     * Group 0 rows carry an array of BankuaiViewHolder as their tag, and the other rows carry a
     * HkUsSingleStockItemView.ViewHolder. A recycled view of the wrong kind, or one without a tag,
     * is rebuilt.
     */
    private boolean isConvertViewCanReuse(int groupPosition, Object tag) {
        if (null == tag) {
            return false;
        }
        if (isBankuaiGroup(groupPosition)) {
            return tag instanceof BankuaiItemView.BankuaiViewHolder[];
        } else {
            return tag instanceof HkUsSingleStockItemView.ViewHolder;
        }
    }

    private boolean isBankuaiGroup(int groupPosition) {
        // Only group 0 uses the card grid.
        return groupPosition == 0;
    }

    public class ExpandableItemAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (filldata[groupPosition] != null
                    && filldata[groupPosition].getRowCount() > childPosition) {
                return filldata[groupPosition];
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final BanKuaiFundFlowData childModel = filldata[groupPosition];
            if (childModel == null) { //组数据不存在
                return null;
            }
            if (isBankuaiGroup(groupPosition)) {
                if (null == convertView || !isConvertViewCanReuse(groupPosition, (convertView.getTag()))) {
                    BankuaiItemView childGroupView = new BankuaiItemView(getContext());
                    convertView = childGroupView;
                    childGroupView.setColumnPerRow(ITEM_COUNT);
                    childGroupView.buildItemViewAndViewHolder(false);
                }
                BankuaiItemView.BankuaiViewHolder[] keyValues = (BankuaiItemView.BankuaiViewHolder[]) convertView
                        .getTag();
                final int childCount = childModel.getRowCount();
                // Rounds the record count up to whole grid rows. For example, 6 records give (6 -
                // 1) / 3 + 1 = 2 rows, so child positions 0 and 1 are filled.
                int refreshRows = (childCount - 1) / ITEM_COUNT + 1;
                if (refreshRows > childPosition) {
                    initEveryItems(groupPosition, childPosition, (ViewGroup) convertView, childModel, keyValues, childCount);
                }
            } else {
                if (isNeedRebuildConvertView(convertView, groupPosition)) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.hq_hkus_listview_item, null);
                }
                HkUsSingleStockItemView.ViewHolder viewHolder = (HkUsSingleStockItemView.ViewHolder) convertView.getTag();
                BanKuaiFundFlowData firstChildData = filldata[groupPosition];
                // A position beyond the table's rows returns the view without binding new data.
                if (firstChildData == null || firstChildData.getRowCount() <= childPosition) {
                    return convertView;
                }
                viewHolder.bindData(childModel, childPosition, getContext(), false, isLastChild);
                StockTypeIconUtils.bindTag(getContext(), viewHolder.stockMarketLogo, 4);
            }
            return convertView;
        }

        private boolean isNeedRebuildConvertView(View convertView, int groupPosition) {
            return convertView == null || !isConvertViewCanReuse(groupPosition, (convertView.getTag()));
        }

        /**
         * Maps card index in grid row pos to record pos * ITEM_COUNT + index. For example, with 7
         * records and pos 2, records 6, 7 and 8 are tried, and only 6 is filled. fillDataCount
         * rounds up in the same way (7 / 3 = 2, plus 1 = 3), so pos 2 is the last row and is bound
         * with the flag true.
         */
        private void initEveryItems(final int groupPosition, final int pos, ViewGroup childGroup, final BanKuaiFundFlowData currentLabel, BankuaiItemView.BankuaiViewHolder[] viewHolders, int size) {
            for (int index = 0; index < ITEM_COUNT; index++) {
                View card = childGroup.getChildAt(index);
                final int position = pos * ITEM_COUNT + index;
                if (position < size && card != null && viewHolders[index] != null) {
                    final String bankuaiName = currentLabel.getValueById(position, 55);
                    final String bankuaiCode = currentLabel.getValueById(position, 4);
                    final String marketId = currentLabel.getValueById(position, 34338);
                    viewHolders[index].setZhangfuId(34313);
                    int fillDataCount = size / ITEM_COUNT;
                    if (size % ITEM_COUNT != 0) {
                        fillDataCount += 1;
                    }
                    final boolean isHideDivider = (pos + 1 == fillDataCount);
                    if (isHideDivider) {
                        viewHolders[index].setValue(currentLabel, position, getContext(), true);
                    } else {
                        viewHolders[index].setValue(currentLabel, position, getContext(), false);
                    }
                    viewHolders[index].setItemVisibility(card, View.VISIBLE);
                    card.setBackgroundResource(ThemeAttrUtils
                            .getAttrResourceId(MeiGuPage.this.getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
                    // Clicking a card jumps to frame 2281 with that record's market id. The CBAS
                    // name uses the 1-based record index, and the whole unfiltered group is saved
                    // with the record's position for paging on the target page.
                    card.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EQGotoFrameAction action = EQGotoUnknownFrameAction.createEQAction(2281, marketId);
                            String areaName = getAreaNameByPosition(groupPosition);
                            if (areaName != null) {
                                cbasObj = areaName + "." + (position + 1);
                                sendStandardJumpPageCbas(cbasObj, action.getGotoFrameId(), true);
                            }
                            EQBasicStockInfo info = new EQHQStockInfo(bankuaiName, bankuaiCode, marketId);
                            ((EQHQStockInfo) info).setCtrlID(4099);
                            saveStockTitleLabelList(currentLabel, position, false); //保存整个子 item 的内容进去，为了在目标页面翻页
                            EQGotoParam param = new EQGotoParam(1, info);
                            action.setParam(param);
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                } else if (card != null && viewHolders[index] != null) {
                    // The last row may be partial; its empty cells hide a reused row's blocks.
                    card.setOnClickListener(null);
                    card.setClickable(false);
                    viewHolders[index].setItemVisibility(card, View.INVISIBLE);
                }
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            BanKuaiFundFlowData groupModel = filldata[groupPosition];
            if (groupModel != null) {
                // The block group counts rows rounded up. For example, totalSize 7 gives 3,
                // matching getChildView.
                return isBankuaiGroup(groupPosition) ? (groupModel.getRowCount() + ITEM_COUNT - 1) / ITEM_COUNT : groupModel.getRowCount();
            }
            // A group without data reports no children, so expanding it shows nothing.
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return filldata[groupPosition];
        }

        @Override
        public int getGroupCount() {
            // The group count stays at the filldata length, six, even before any group has data.
            return filldata.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Inflates a label bar only when no view is recycled. The bottom space shows only
            // while the group is collapsed.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.hq_label_bar, null);
            }
            View headerView = initGroupView(groupPosition, convertView, parent);
            View bottomSpace = headerView.findViewById(R.id.bottom_space);
            if (!isExpanded) {
                bottomSpace.setVisibility(View.VISIBLE);
            } else {
                bottomSpace.setVisibility(View.GONE);
            }
            return headerView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not declared stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 板块 item view 控制开关
     */
    @Override
    public boolean isExpandable() {
        return true;
    }

    /**
     * 板块 More 文字是否可点击
     */
    @Override
    public boolean isMoreClickable() {
        return true;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        ThemeManager.addThemeChangeListener(this);
        pinnedHeaderExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                BanKuaiFundFlowData groupModel = filldata[groupPosition];
                if (groupModel == null) {
                    return false;
                }
                String stockName = groupModel.getValueById(childPosition, 55);
                String stockCode = groupModel.getValueById(childPosition, 4);
                String marketId = groupModel.getValueById(childPosition, 34338);
                // Market ids that StatisticsUtil.isEmptyValue flags are replaced by "" before the
                // action and stock info are built.
                if (StatisticsUtil.isEmptyValue(marketId)) {
                    marketId = "";
                }
                // 保存整组股票，为了在目标页面翻页
                TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
                StringList nameList = new StringList();
                StringList stockCodeList = new StringList();
                StringList marketIdList = new StringList();
                for (int i = 0; i < groupModel.rows; i++) {
                    nameList.add(groupModel.getValueById(i, 55));
                    stockCodeList.add(groupModel.getValueById(i, 4));
                    marketIdList.add(groupModel.getValueById(i, 34338));
                }
                titleLabelListStruct.setIndex(childPosition);
                titleLabelListStruct.setNames(nameList);
                titleLabelListStruct.setCodes(stockCodeList);
                titleLabelListStruct.setExtraValues(marketIdList);
                // Unlike the card path, this checks whether every saved market id is the same.
                titleLabelListStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketIdList));
                MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);
                EQAction action = EQGotoUnknownFrameAction.createEQAction(mPerforClickFrameId, marketId);
                String areaName = getAreaNameByPosition(groupPosition);
                if (areaName != null) {
                    cbasObj = areaName + "." + (childPosition + 1);
                    CbasTracker.sendJumpPageCbas(cbasObj, mPerforClickFrameId, null, true, stockCode);
                }
                EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, marketId);
                EQGotoParam param = new EQGotoParam(1, info);
                param.setUsedForAll();
                action.setParam(param);
                // Stores the stock info before the goto action runs, and returning true consumes
                // the click.
                MiddlewareProxy.updateStockInfoToDb(info);
                MiddlewareProxy.executorAction(action);
                return true;
            }
        });
    }

    @Override
    public void onRemove() {
        mModel = null;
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
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers this page for pinned-header updates, then builds the tile strip before
        // removeHeaderView runs.
        pinnedHeaderExpandableListView.setIsOnGroupClickListener(true);
        pinnedHeaderExpandableListView.setOnHeaderUpdateListener(this);
        updateHeaderView();
        removeHeaderView();
    }

    /**
     * Inflates the tile strip and binds column01 to column03 to slots 0 to 2, each clicking into
     * onClick. The column03_ah block is hidden. The strip is made visible only when the
     * is_show_meigu_zhishu resource is true; otherwise its visibility is left as it was.
     */
    public void updateHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.hq_hkus_guzhi_layout, null);
        viewids[0] = (HangQingGuZhiItemView) layout.findViewById(R.id.column01);
        viewids[0].setOnClickListener(this);
        viewids[1] = (HangQingGuZhiItemView) layout.findViewById(R.id.column02);
        viewids[1].setOnClickListener(this);
        viewids[2] = (HangQingGuZhiItemView) layout.findViewById(R.id.column03);
        viewids[2].setOnClickListener(this);
        viewids[2].setVisibility(View.VISIBLE);
        RelativeLayout ahLayout = (RelativeLayout) layout.findViewById(R.id.column03_ah);
        ahLayout.setVisibility(View.GONE);
        headGuzhiView.addView(layout);
        if(getResources().getBoolean(R.bool.is_show_meigu_zhishu)){
            headGuzhiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Group 0 opens frame 2280 with a plain EQGotoParam. The other groups open 2277 with an
     * EQHangqingGotoParam whose sort type is 0, except group 5, which uses 1. Both take the
     * group's VALUEID entry.
     */
    public void onRightClick(int groupIndex) {
        EQAction action;
        int dstCbasPageFrameid = -1;
        EQGotoParam gotoParam;
        if (isBankuaiGroup(groupIndex)) {
            action = new EQGotoFrameAction(1, 2280);
            dstCbasPageFrameid = 2280;
            gotoParam = new EQGotoParam(40, VALUEID[groupIndex]);
        } else {
            action = new EQGotoFrameAction(1, 2277);
            dstCbasPageFrameid = 2277;
            gotoParam = new EQHangqingGotoParam(48, VALUEID[groupIndex]);
            ((EQHangqingGotoParam) gotoParam).setSortType(0);
            if (groupIndex == 5) {
                ((EQHangqingGotoParam) gotoParam).setSortType(1);
            }
        }
        String areaName = getAreaNameByPosition(groupIndex);
        if (areaName != null) {
            // The CBAS name ends in ".0" to mark the "more" zone rather than an item.
            cbasObj = areaName + ".0";
            sendStandardJumpPageCbas(cbasObj, dstCbasPageFrameid, true);
        }
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        if (stuffStruct instanceof StuffTableStruct && mIds != null) {
            StuffTableStruct struct = (StuffTableStruct) stuffStruct;
            int row = struct.getRow();
            int col = struct.getCol();
            int ids = mIds.length;
            int[][] color = new int[row][ids];
            String[][] data = new String[row][ids];
            for (int idIndex = 0; idIndex < ids; idIndex++) {
                if (idIndex >= mIds.length) {
                    break;
                }
                int pid = mIds[idIndex];
                String[] strings = struct.getData(pid);
                int[] colors = struct.getDataColor(pid);
                if (strings != null && colors != null) {
                    for (int index = 0; index < row; index++) {
                        data[index][idIndex] = strings[index];
                        color[index][idIndex] = colors[index];
                    }
                }
            }
            BanKuaiFundFlowData firestData = new BanKuaiFundFlowData();
            firestData.ids = mIds;
            firestData.rows = row;
            // cols comes from the reply and may differ from the number of ids used for the matrix.
            firestData.cols = col;
            firestData.values = data;
            firestData.colors = color;
            mModel = firestData;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = UPDATE_MARQUEE;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Returns null for positions outside redianKeys, and callers then skip their CBAS event.
     */
    private String getAreaNameByPosition(int groupPosition) {
        String areaName = null;
        if (groupPosition >= 0 && groupPosition < CBASConstants.redianKeys.length)
            areaName = CBASConstants.redianKeys[groupPosition];
        return areaName;
    }


    @Override
    public void updatePinnedHeader(View header, int position) {
        // A null header or negative position leaves the pinned header unchanged.
        if (header != null && position >= 0) {
            updateGroupView(position, header);
        }

    }

    @Override
    public void onExpandListView(boolean isExpand, int groupIndex) {
        // After the superclass handles the toggle, an "open" or "close" event is sent under the
        // group's area name.
        super.onExpandListView(isExpand, groupIndex);
        String areaName = getAreaNameByPosition(groupIndex);
        if (areaName != null) {
            String opt = isExpand ? "open" : "close";
            cbasObj = areaName + CBAS_DIAN + opt;
            sendStandardFunctionCbasByClick(cbasObj, true);
        }

    }

    /**
     * Runs the same steps as updateGroupView but returns the view, so getGroupView can keep using
     * it.
     */
    public View initGroupView(int position, View convertView, ViewGroup parent) {
        boolean isExpanded = pinnedHeaderExpandableListView.isGroupExpanded(position);
        initLabelView(convertView, 6, position, isExpanded);
        rightClickZoneEvent(convertView, position, isExpanded);
        return convertView;
    }

    public void updateGroupView(int groupIndex, View convertView) {
        boolean isExpanded = pinnedHeaderExpandableListView.isGroupExpanded(groupIndex);
        initLabelView(convertView, 6, groupIndex, isExpanded);
        rightClickZoneEvent(convertView, groupIndex, isExpanded);
    }

    @Override
    public void initLabelView(View itemView, int itemViewType, int groupIndex, final boolean isExpand) {
        super.initLabelView(itemView, itemViewType, groupIndex, isExpand);
        View divider = itemView.findViewById(R.id.divider);
        // INVISIBLE keeps the divider's space when collapsed, so the bar height does not change.
        if (isExpand) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackground() {
        destoryNetWorkClient();
    }

    @Override
    public void destoryNetWorkClient() {
        if (mHqNetWorkClients != null) {
            for (HQNetWorkClinet hqClinet : mHqNetWorkClients) {
                InstanceRegistry.unregister(hqClinet);
            }
            mHqNetWorkClients = null;
        }
        InstanceRegistry.unregister(this);
    }

    /**
     * @return 用于设置第二列的value
     */
    public String getChildViewSecondColumnValue(BanKuaiFundFlowData dataModel, int groupPosition, int childPosition) {
        // Reads the same column id that updateGuzhiView uses for the tile percent.
        String secondColumnValue = dataModel.getValueById(childPosition, 34818);
        return secondColumnValue;
    }

    /**
     * @return 用于设置第二列的color
     */
    public int getChildViewSecondColumnColor(BanKuaiFundFlowData dataModel, int groupPosition, int childPosition) {
        int secondColumnColor = dataModel.getColorById(childPosition, 34818);
        return secondColumnColor;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void resetExpandGroup() {
        if (null == pinnedHeaderExpandableListView) {
            return;
        }
        pinnedHeaderExpandableListView.expandGroup(1);
    }

    public void refreshData() {
        // Takes the same branch as onForeground: it resends the last groups when there is no data
        // and otherwise forces a visibility-based refresh.
        if (isFilldataEmpty()) {
            makeRequest(lastNeedRequestItem, false);
        } else {
            updateRequestInfo(true, false);
        }
    }

    @Override
    public void notifyScrollerVisibleChanged(boolean visible) {
    }

    @Override
    public void rightClickZoneEvent(View clickView, final int groupIndex, final boolean isExpand) {
        View more = clickView
                .findViewById(R.id.more_layout);
        // The listener captures isExpand when it is bound, so a collapsed header's more zone
        // ignores clicks. Rebinding in initGroupView and updateGroupView keeps the value current.
        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExpand) {
                    onRightClick(groupIndex);
                }
            }
        });
    }

    @Override
    public View getPinnedHeader() {
        // Inflates a fresh label bar each time, puts the title to the right of expand_iv, centred
        // vertically, and takes the arrow drawable from ThemeManager for the current theme.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View convertView = inflater.inflate(R.layout.hq_label_bar, null);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) convertView.findViewById(R.id.label_tv);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.expand_iv);
        title.setLayoutParams(lp);
        ImageView iv = (ImageView) convertView.findViewById(R.id.more_iv);
        iv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hq_arrow_right));
        return convertView;
    }

    @Override
    public boolean hasInitNetWorkClient() {
        // Returns false if the array is missing or any group slot is null, and true only when all
        // six clients exist.
        if (mHqNetWorkClients == null) {
            return false;
        } else {
            for (HQNetWorkClinet hqClinet : mHqNetWorkClients) {
                if (hqClinet == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
