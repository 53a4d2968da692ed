/*
 * Drives a market page whose header shows three index quotes, picked out by stock code, above an
 * expandable list of six ranking sections, each held in a slot of filldata and requested through
 * its own HQNetWorkClinet. Expanding, collapsing, scroll stops and returning to the foreground all
 * lead to updateRequestInfo. It works out which expanded sections are on screen and hands that set
 * to reSendRequest, which has makeRequest flush only those clients and, while the first section is
 * in view, buffers the header request too. Header data comes back through receive, is kept in
 * mModel and is drawn on the main thread by updateGuzhiView through mHandler. Which sections are
 * open lives in expandRect, is restored from a preference bit mask in initVariables and is saved
 * in onBackground. The clients must exist before any request is sent; onBackground destroys them,
 * which also blocks group clicks until onForeground builds them again.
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
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.hangqing.zdfb.ZhangDieFenBuComponent;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringList;
import unnamed.AppLogger;
import unnamed.RuntimeDataManager;
import unnamed.HqConstants;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.UmsEventFactory;
import unnamed.TitleLabelListStruct;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.StuffBaseStruct;
import unnamed.StockTypeIconUtils;

public class HushenPage extends PinnedHeaderExpandablePage implements Component, DataReceiver, ThemeChangeListener2, View.OnClickListener, PinnedHeaderExpandableListView.HeaderUpdateListener, ExpandableListView.OnGroupClickListener {
    public static String CBAS_ZTANALYSIS = "zhangtingfenxi";
    /**
     * The FLAG_OPEN_* values are distinct single bits, so any set of open sections can be OR-ed
     * into one int and stored in preferences.
     */
    public static final int FLAG_OPEN_CHENGJIAOE = 0x00000020;// 成交额
    public static final int FLAG_OPEN_DADANJINGLIANG = 0x00000040;// 大单净量
    public static final int FLAG_OPEN_DIEFU = 0x00000002;// 跌幅
    public static final int FLAG_OPEN_HUANSHOU = 0x00000008;// 换手
    public static final int FLAG_OPEN_KSZHANGFU = 0x00000004;// 快速涨幅
    public static final int FLAG_OPEN_LIANGBI = 0x00000010;// 量比
    public static final int FLAG_OPEN_ZHANGFU = 0x00000001;// 涨幅
    public static final int FLAG_OPEN_ZHULIJINGLIURU = 0x00000080;// 主力净流入
    public static final int UPDATE_MARQUEE = 1;
    /**
     * Entry i is the bit for list group i; loadSectionStatus and saveSectionStatus use only the
     * first six entries, because expandRect has six slots.
     */
    public static final int[] SECTIONS = {FLAG_OPEN_ZHANGFU, FLAG_OPEN_DIEFU, FLAG_OPEN_KSZHANGFU, FLAG_OPEN_HUANSHOU, FLAG_OPEN_LIANGBI, FLAG_OPEN_CHENGJIAOE, FLAG_OPEN_DADANJINGLIANG, FLAG_OPEN_ZHULIJINGLIURU};

    /**
     * Column ids of the header table; receive fills each row's values in this order and stores
     * this array as the model's ids.
     */
    public static final int[] ids = new int[]{55, 10, 34818, 34821, 19, 4, 34338};

    /**
     * mItemView1 to mItemView3 are the header cells that updateGuzhiView fills for the codes
     * "1A0001", "399001" and "399006".
     */
    public HangQingGuZhiItemView mItemView1;

    public HangQingGuZhiItemView mItemView2;

    public HangQingGuZhiItemView mItemView3;

    /**
     * Header cell that opens frame 2337; updateHeaderView hides it when the third index cell is
     * shown.
     */
    public RelativeLayout mItemViewAH;

    public LinearLayout mLayout;

    /**
     * Stays null unless the hq_hushen_show_zdfb boolean resource is true, which is why each use
     * checks it for null.
     */
    public ZhangDieFenBuComponent mZhangDieFenBuComponent;

    /**
     * One client per list group, built in initNetWorkClient in group order; all six are null while
     * the page is in the background, and hasInitNetWorkClient needs all of them.
     */
    public HQNetWorkClinet orClient = null;

    public HQNetWorkClinet dropClient = null;

    public HQNetWorkClinet rapidClient = null;

    public HQNetWorkClinet turnoverClient = null;

    public HQNetWorkClinet volumeClient = null;

    public HQNetWorkClinet transactionClient = null;

    /**
     * This page id and mFrameid are the two ids request() sends with the header request.
     */
    public int mGuzhiPageId = 1201;

    public int mFrameid = 2312;

    /**
     * Points at the shared static ids array, not a copy.
     */
    public int[] mIds = ids;

    public int mStockType = 1;

    /**
     * Latest header table from receive, replaced whole on each response and read by
     * updateGuzhiView.
     */
    public BanKuaiFundFlowData mModel = null;

    /**
     * Frame opened by a list-row click, also passed to the statistics call for that click.
     */
    public int mPerforClickFrameId = 2205;

    /**
     * Bound to the main looper, so updateGuzhiView touches views on the UI thread whichever thread
     * receive runs on; only UPDATE_MARQUEE does any work.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MARQUEE: {
                    updateGuzhiView();
                }
                break;
                default: {
                }
                break;
            }
        }
    };

    public HushenPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HushenPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HushenPage(Context context) {
        super(context);
    }

    @Override
    public void onExpandListView(boolean expanded, int groupPosition) {
        // After the base handling, a group with a tag reports, for example, the tag plus CBAS_DIAN
        // plus "open" on expand or "close" on collapse; groups without a tag report nothing.
        super.onExpandListView(expanded, groupPosition);
        String tag = getAreaNameByPosition(groupPosition);
        if (tag != null) {
            String state = expanded ? "open" : "close";
            cbasObj = tag+ CBAS_DIAN+state;
            sendStandardFunctionCbasByClick(cbasObj, true);
        }
    }

    /**
     * Sums the height from the clicked header to the end of the list, one label plus divider per
     * group and rows plus dividers for each expanded group, then subtracts the free space below
     * the header and one label height, giving how far the list can still scroll up.
     */
    private int computeCanScrollDistance(View tempView, int tempPosition) {
        // A missing view or a position outside filldata gives 0, so onGroupClick then does not
        // scroll.
        if (tempView == null || tempPosition < 0 || tempPosition >= filldata.length) {
            return 0;
        }
        int distance = 0;
        // Despite its name, top holds the bottom edge of the clicked header, so listHeight - top
        // is the space left below it.
        int top = tempView.getBottom();
        int listHeight = pinnedHeaderExpandableListView.getBottom() - pinnedHeaderExpandableListView.getTop();
        int itemHeight = this.getResources().getDimensionPixelSize(R.dimen.list_itemcontent_height);
        int labelHeight = tempView.getHeight();
        int expandListViewDividerHeight = pinnedHeaderExpandableListView.getDividerHeight();
        for (int m = tempPosition; m < filldata.length; m++) {
            distance += labelHeight + expandListViewDividerHeight;
            if (pinnedHeaderExpandableListView.isGroupExpanded(m)) {
                distance += mAdapter.getChildrenCount(m) * itemHeight + mAdapter.getChildrenCount(m) * expandListViewDividerHeight;
            }
        }
        // Example: header at index 4 with bottom 600, labels 40, dividers 0, rows 50, group 4 open
        // with 10 rows and group 5 closed: 40+500+40 = 580, list height 800, so 580 - 200 - 40 =
        // 340.
        distance = distance - (listHeight - top) - labelHeight;
        return distance;
    }

    @Override
    public void destoryNetWorkClient() {
        // Each client is unregistered and set to null; the nulls make hasInitNetWorkClient false
        // until initNetWorkClient runs again.
        if (orClient != null) {
            InstanceRegistry.unregister(orClient);
            orClient = null;
        }
        if (dropClient != null) {
            InstanceRegistry.unregister(dropClient);
            dropClient = null;
        }
        if (rapidClient != null) {
            InstanceRegistry.unregister(rapidClient);
            rapidClient = null;
        }
        if (turnoverClient != null) {
            InstanceRegistry.unregister(turnoverClient);
            turnoverClient = null;
        }
        if (volumeClient != null) {
            InstanceRegistry.unregister(volumeClient);
            volumeClient = null;
        }
        if (transactionClient != null) {
            InstanceRegistry.unregister(transactionClient);
            transactionClient = null;
        }
        // Also drops the page's own registration, which getInstanceId adds.
        InstanceRegistry.unregister(this);
    }

    public String getChildViewSecondColumnValue(BanKuaiFundFlowData lda, int groupPosition, int childPosition) {
        String str = "";
        // Groups 0 and 1 both read id 34818; group 5 and any higher index fall back to id 19.
        if (groupPosition == 0) {
            str = lda.getValue(childPosition, 34818);
        } else if (groupPosition == 1) {
            str = lda.getValue(childPosition, 34818);
        } else if (groupPosition == 2) {
            str = lda.getValue(childPosition, 48);
        } else if (groupPosition == 3) {
            str = lda.getValue(childPosition, 34312);
        } else if (groupPosition == 4) {//量比
            str = lda.getValue(childPosition, 34311);
        } else {
            str = lda.getValue(childPosition, 19);
        }
        return str;
    }

    /**
     * Uses the same id for each group as getChildViewSecondColumnValue, so a row's text and color
     * come from one column; change both together.
     */
    public int getChildViewSecondColumnColor(BanKuaiFundFlowData lda, int groupPosition, int childPosition) {
        int color = 0;
        if (groupPosition == 0) {
            color = lda.getColor(childPosition, 34818);
        } else if (groupPosition == 1) {
            color = lda.getColor(childPosition, 34818);
        } else if (groupPosition == 2) {
            color = lda.getColor(childPosition, 48);
        } else if (groupPosition == 3) {
            color = lda.getColor(childPosition, 34312);
        } else if (groupPosition == 4) {//量比
            color = lda.getColor(childPosition, 34311);
        } else {
            color = lda.getColor(childPosition, 19);
        }
        return color;
    }

    @Override
    public String getDefaultTitleText() {
        return this.getResources().getString(R.string.hq_hushen_title);
    }

    /**
     * Registers the page on each call; when the registry is full the exception is printed and -1
     * is returned, and request() still uses that id.
     */
    public int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getPinnedHeader() {
        // Inflated with no parent, so the layout params are set by hand: -1 is MATCH_PARENT width
        // and -2 is WRAP_CONTENT height.
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.hq_label_bar, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        TextView title = (TextView) view.findViewById(R.id.label_tv);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.expand_iv);
        title.setLayoutParams(lp);
        ImageView more = (ImageView) view.findViewById(R.id.more_iv);
        more.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right));
        return view;
    }

    @Override
    public boolean hasInitNetWorkClient() {
        // True only when all six clients exist; the group click handler and the idle scroll
        // refresh both check it.
        if (orClient == null || dropClient == null || rapidClient == null || turnoverClient
                == null || volumeClient == null || transactionClient == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void initExpandList() {
        super.initExpandList();
        // Replaces the default toggle; the handler always returns true, so ExpandableListView
        // never expands or collapses the group on its own.
        pinnedHeaderExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // When the clients are missing the click is still consumed but nothing changes.
                if (isExpandable() && hasInitNetWorkClient()) {
                    if (!pinnedHeaderExpandableListView.isGroupExpanded(groupPosition)) {
                        pinnedHeaderExpandableListView.expandGroup(groupPosition);
                        onExpandListView(true, groupPosition);
                        int top = v.getTop();
                        int computeTop = computeCanScrollDistance(v, groupPosition);
                        // Scrolls by the smaller of the remaining scroll room and the header's
                        // top, so the header moves up at most to the top of the list; with top 300
                        // and room 340 it moves 300.
                        final int scrollDistance = computeTop < top ? computeTop : top;
                        // Posting runs the scroll on a later turn of the UI thread, after the
                        // expansion; smoothScrollBy gets the same number as pixels and as duration
                        // in milliseconds.
                        pinnedHeaderExpandableListView.post(new Runnable() {
                            @Override
                            public void run() {
                                pinnedHeaderExpandableListView.smoothScrollBy(scrollDistance,
                                        scrollDistance);
                            }
                        });
                    } else {
                        pinnedHeaderExpandableListView.collapseGroup(groupPosition);
                        onExpandListView(false, groupPosition);
                    }
                    // Both branches then recompute the sections to request, not forced, so a
                    // request goes out only if the set changed, and then it is flushed.
                    updateRequestInfo(false, true);
                }
                return true;
            }
        });
        pinnedHeaderExpandableListView.setExtermalScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Requests are refreshed only when scrolling stops; fling and touch scroll
                    // only clear mIsStopScroll.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mIsStopScroll = true;
                        if (hasInitNetWorkClient()) {
                            updateRequestInfo(false, true);
                        }
                        AppLogger.debug("hqinfo", "onScrollStateChanged_idel");
                        // If mIsReceiveNewDatas is set, the adapter redraws once here and the flag
                        // is cleared.
                        if (mIsReceiveNewDatas) {
                            mAdapter.notifyDataSetChanged();
                            mIsReceiveNewDatas = false;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mIsStopScroll = false;
                        AppLogger.debug("hqinfo", "onScrollStateChanged_fling");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mIsStopScroll = false;
                        AppLogger.debug("hqinfo", "onScrollStateChanged_scroll");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every change of the first visible item notifies with true, except an upward move
                // while mLastFirstVisibleItem is still -1; no change notifies nothing.
                if (firstVisibleItem > mLastFirstVisibleItem) {// 上滑
                    if (mLastFirstVisibleItem != -1) {
                        notifyScrollerVisibleChanged(true);
                    }
                } else if (firstVisibleItem < mLastFirstVisibleItem) {// 下滑
                    if (firstVisibleItem <= 0) {
                        notifyScrollerVisibleChanged(true);
                    } else {
                        notifyScrollerVisibleChanged(true);
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }

        });

    }

    /**
     * Binds a group header from the list's own expanded state, not from the isExpanded argument,
     * for the label, the more zone and the analysis button.
     */
    public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        boolean isExpand = pinnedHeaderExpandableListView.isGroupExpanded(groupPosition);
        initLabelView(convertView, 1, groupPosition, isExpand);
        rightClickZoneEvent(convertView, groupPosition, isExpand);
        initZTAnalysis(convertView,groupPosition,isExpand);
        return convertView;
    }

    @Override
    public void initLabelView(View convertView, int headerType, int groupPosition, boolean isExpanded) {
        super.initLabelView(convertView, headerType, groupPosition, isExpanded);
        View divider = convertView.findViewById(R.id.divider);
        // The divider shows only under expanded groups; INVISIBLE keeps its space in the layout.
        if(!isExpanded){
            divider.setVisibility(View.INVISIBLE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void initZTAnalysis(View convertView, final int groupPosition, final boolean isExpand) {
        if(convertView == null){
            return;
        }
        TextView textView = (TextView) convertView.findViewById(R.id.zt_analysis_tv);
        // The button shows only on group 0 while it is expanded; every other case sets GONE, which
        // a recycled header view needs.
        if(groupPosition == 0 && isExpand){
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.hq_red_frame));
            textView.setTextColor(ThemeManager.getColor(getContext(),com.evtanix.lib.hxui.R.color.hxui_common_color_red));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference counter goes up by one per click and stops at 3: 0 becomes 1,
                    // 2 becomes 3, and 3 stays 3.
                    int times = SharedPrefUtils.getInt(getContext(),"_sp_hexin_hangqing","hangqing_hushen_zt_enter_times",0);
                    if(times < 3){
                        SharedPrefUtils.saveInt(getContext(),"_sp_hexin_hangqing","hangqing_hushen_zt_enter_times",times+1);
                    }
                    CbasEvent event = new CbasEvent();
                    String frameId = String.valueOf(2333);
                    String cbasObj =  CBAS_ZTANALYSIS;
                    event.setId(frameId);
                    event.setStockCode(null);
                    event.setMarketId(null);
                    event.setExtraInfo(null);
                    StatisticsUtil.reportResourceEvent(getContext(),R.array.event_hangqing_hushen_ztAnalysis);
                    // Frame 2333 opens on every click, whatever the counter holds.
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2333));
                }
            });
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetWorkClient() {
        // The second argument is the group index 0 to 5, the same index makeRequest reads from
        // needRequestItem to pick this client.
        orClient = new HQNetWorkClinet(1, 0, HqConstants.RANKING_RISE_FIELD_IDS);
        dropClient = new HQNetWorkClinet(1, 1, HqConstants.RANKING_FALL_FIELD_IDS);
        rapidClient = new HQNetWorkClinet(1, 2, HqConstants.RANKING_QUICK_RISE_FIELD_IDS);
        turnoverClient = new HQNetWorkClinet(1, 3, HqConstants.RANKING_TURNOVER_FIELD_IDS);
        volumeClient = new HQNetWorkClinet(1, 4, HqConstants.RANKING_VOLUME_RATIO_FIELD_IDS);
        transactionClient = new HQNetWorkClinet(1, 5, HqConstants.RANKING_AMOUNT_FIELD_IDS);
    }

    /**
     * Needs updateHeaderView to have run first, since it uses mItemView1 to mItemView3,
     * mItemViewAH and mLayout.
     */
    public void initTheme() {
        mItemView1.initTheme();
        mItemView2.initTheme();
        mItemView3.initTheme();
        mItemViewAH.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(),com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
        TextView textView = (TextView) mLayout.findViewById(R.id.guzhi_name02);
        textView.setTextColor(ThemeAttrUtils.getColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        ImageView imageArrow = (ImageView) mLayout.findViewById(R.id.ah_imgview_arrow);
        imageArrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.hq_arrow_right));
        ImageView imageView = (ImageView) mLayout.findViewById(R.id.ah_imgview_new);
        imageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.hq_new_icon));
        if(mZhangDieFenBuComponent != null){
            mZhangDieFenBuComponent.setTheme();
        }
    }

    @Override
    public void initVariables() {
        // Sizes follow the six groups; boundPosition has a seventh slot because updateRequestInfo
        // writes boundPosition[m + 1], and expandRect must exist before loadSectionStatus, which
        // returns early otherwise.
        this.mAdapter = new ExpandableItemAdapter();
        boundPosition = new int[7];
        expandRect = new boolean[6];
        loadSectionStatus();
        lastNeedRequestItem = new boolean[6];
        filldata = new BanKuaiFundFlowData[6];
    }

    private void loadSectionStatus() {
        if (expandRect == null || expandRect.length != 6) {
            return;
        }
        // The default mask FLAG_OPEN_ZHANGFU opens only group 0 on first run; a stored 5 (bits 1
        // and 4) opens groups 0 and 2.
        int SectionStatus = SharedPrefUtils.getDefaultInt("sp_key_hangqing_section_status", "sp_key_hangqing_section_data", FLAG_OPEN_ZHANGFU);
        for (int i = 0; i < expandRect.length; i++) {
            if ((SectionStatus&SECTIONS[i]) == SECTIONS[i]) {
                expandRect[i] = true;
            } else {
                expandRect[i] = false;
            }
        }
    }

    public void makeRequest(boolean[] needRequestItem) {
        // The middleware's request page list is cleared first, so an all-false set only clears it;
        // needs non-null clients and at least six entries.
        MiddlewareProxy.clearRequestPageList();
        if (needRequestItem[0]) {
            orClient.requestFlush(1);
            AppLogger.debug("hqinfo", "send request 涨幅");
        }
        if (needRequestItem[1]) {
            dropClient.requestFlush(1);
            AppLogger.debug("hqinfo", "send request 跌幅");
        }
        if (needRequestItem[2]) {
            rapidClient.requestFlush(1);
            AppLogger.debug("hqinfo", "send request 快速涨幅");
        }
        if (needRequestItem[3]) {
            turnoverClient.requestFlush(1);
            AppLogger.debug("hqinfo", "send request 换手率");
        }
        if (needRequestItem[4]) {
            volumeClient.requestFlush(1);
            AppLogger.debug("hqinfo", "send request 量比");
        }
        if (needRequestItem[5]) {
            transactionClient.requestFlush(1);
            AppLogger.debug("hqinfo", "send request 成交额");
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Day or night mode is refreshed before the base theme update, and the page's own header
        // views are re-themed after it.
        initDayorNightMode();
        super.notifyThemeChanged();
        initTheme();
    }

    @Override
    public int OnNotifyProcess(String notifyKey) {
        return 0;
    }

    @Override
    public void onBackground() {
        // The network stops first, then expandRect, as last synced by updateRequestInfo, is saved.
        destoryNetWorkClient();
        saveSectionStatus();
        if(mZhangDieFenBuComponent != null){
            mZhangDieFenBuComponent.onBackground();
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof HangQingGuZhiItemView) {
            EQBasicStockInfo stockInfo = ((HangQingGuZhiItemView) v).getStockInfo();
            if (stockInfo == null) {
                return;
            }
            // Taps on header cells whose stock name, code or market id is not valid are ignored.
            if(!stockInfo.isStockNameValiable() || !stockInfo.isStockCodeValiable() || !stockInfo.isMarketIdValiable()){
                return;
            }
            if(stockInfo != null){
                if("1A0001".equals(stockInfo.mStockCode)){
                    StatisticsUtil.reportResourceEvent(getContext(),R.array.event_hangqing_shangzheng);
                }else if("399001".equals(stockInfo.mStockCode)){
                    StatisticsUtil.reportResourceEvent(getContext(),R.array.event_hangqing_shenzheng);
                }
            }
            // Opens frame 2210 for the tapped index, with its market id set on the action.
            EQGotoUnknownFrameAction eqgoto = new EQGotoUnknownFrameAction(1,
                    2210, (byte) 1, null);
            eqgoto.setmMarketId(stockInfo.mMarket);
            // Replaces any stock list saved by an earlier row click with null before this jump.
            MiddlewareProxy.saveTitleLabelListStruct(null);
            EQGotoParam param = new EQGotoParam(1, stockInfo);
            param.setUsedForAll();
            eqgoto.setParam(param);
            MiddlewareProxy.executorAction(eqgoto);

        }else if(mItemViewAH == v){
            // The statistics call for the jump runs before the frame action executes.
            cbasObj = "ahgu";
            sendStandardJumpPageCbas(cbasObj,2337, true);
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2337));
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click unconsumed; the group click listener set in
        // initExpandList is what toggles groups.
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pinnedHeaderExpandableListView.setIsOnGroupClickListener(true);
        pinnedHeaderExpandableListView.setOnHeaderUpdateListener(this);
        // The header must be built here, because initTheme and updateGuzhiView later use its
        // views.
        updateHeaderView();
        removeHeaderView();
    }

    @Override
    public void onForeground() {
        // The clients are built first, since makeRequest and updateRequestInfo flush them.
        initNetWorkClient();
        initDayorNightMode();
        initTheme();
        if(viewScroller != null){
            //切换页面，默认底部导航栏为显示状态
            viewScroller.visibleChanged(true);
        }
        // With no data the last set is sent again directly; with data the set is recomputed and
        // sent even if unchanged, without a flush.
        if (isFilldataEmpty()) {
            makeRequest(lastNeedRequestItem);
        } else {
            //如果数据存在则即使切换了前台，表格展开状态没有改变也要及时进行请求
            updateRequestInfo(true,false);

        }

        isOpenCBAS_GROUP_CLICK = true;
        // Template with a %s placeholder, for example "hangqing_hushen" plus CBAS_DIAN plus
        // "morepage.%s".
        STR_OTHER = getCurrentPageCbas()+ CBAS_DIAN+"morepage.%s";
        if ( mZhangDieFenBuComponent != null ){
            mZhangDieFenBuComponent.onForeground();
        }

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        ThemeManager.addThemeChangeListener(this);
        pinnedHeaderExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // A group has children only when its slot is non-null, since getChildrenCount
                // returns 0 otherwise, so lda is set here.
                BanKuaiFundFlowData lda = filldata[groupPosition];
                String stockName = lda.getValue(childPosition, 55);
                String stockCode = lda.getValue(childPosition, 4);
                String marketId = lda.getValue(childPosition, 34338);
                // A blank market id becomes "" before it goes into the action and the stock info.
                marketId = StringUtils2.isEmpty(marketId) ? "" : marketId;
                TitleLabelListStruct labelListStruct = new TitleLabelListStruct();
                StringList stockNameList = new StringList();
                StringList stockCodeList = new StringList();
                StringList marketIdList = new StringList();
                // 列表数量
                int listCount = lda.rows;
                // The whole group's names, codes and market ids are collected, so the saved list
                // carries every row, with the clicked index set below.
                for (int i = 0; i < listCount; i++) {
                    stockNameList.add(lda.getValue(i, 55));
                    stockCodeList.add(lda.getValue(i, 4));
                    marketIdList.add(lda.getValue(i, 34338));
                }
                labelListStruct.setIndex(childPosition);// 点击位置
                labelListStruct.setNames(stockNameList);
                labelListStruct.setCodes(stockCodeList);
                labelListStruct.setExtraValues(marketIdList);
                labelListStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketIdList));
                MiddlewareProxy.saveTitleLabelListStruct(labelListStruct);
                String tag = getAreaNameByPosition(groupPosition);
                if(tag != null){
                    // The suffix is 1-based, so the third row gives the tag plus CBAS_DIAN plus
                    // "3".
                    cbasObj = tag + CBAS_DIAN + (childPosition+1);
                    CbasTracker.send(cbasObj, mPerforClickFrameId, null,true,stockCode);
                }
                EQGotoUnknownFrameAction eqgoto = new EQGotoUnknownFrameAction(1,
                        mPerforClickFrameId, (byte) 1, marketId);

                EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, marketId);
                EQGotoParam param = new EQGotoParam(1, info);
                param.setUsedForAll();
                eqgoto.setParam(param);
                // The stock info is stored before the jump action runs.
                MiddlewareProxy.updateStockInfoToDb(info);
                MiddlewareProxy.executorAction(eqgoto);
                return true;
            }
        });

    }

    @Override
    public void onRemove() {
        if (pinnedHeaderExpandableListView != null) {
            // Listeners and registrations are dropped so a removed page no longer gets scroll,
            // header, theme or data callbacks.
            pinnedHeaderExpandableListView.setOnScrollListener(null);
            pinnedHeaderExpandableListView.setOnHeaderUpdateListener(null);
        }
        ThemeManager.removeThemeChangeListener(this);
        InstanceRegistry.unregister(this);
        if(mZhangDieFenBuComponent != null){
            mZhangDieFenBuComponent.onRemove();
        }
    }

    public void onRightClick(int groupPosition) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            // The sort id is 1-based: group 2 stores 3.
            manager.setHushenMarketSortId(groupPosition + 1);
        }

        // Opens frame 2203 with param (40, 4059) applied to all.
        EQGotoFrameAction gotoFrame = new EQGotoFrameAction(1, 2203);
        EQGotoParam param = new EQGotoParam(40, 4059);
        param.setUsedForAll();
        gotoFrame.setParam(param);
        MiddlewareProxy.executorAction(gotoFrame);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void realizeExpandListShow() {
        // Runs only while no adapter is attached, so later calls leave the user's expanded groups
        // alone.
        if (pinnedHeaderExpandableListView.getAdapter() == null) {
            pinnedHeaderExpandableListView.setAdapter(mAdapter);
            for (int i = 0; i < filldata.length; i++) {

                // Marking every section as already requested makes the next non-forced
                // updateRequestInfo send, unless all six come out true.
                lastNeedRequestItem[i] = true;
                if (expandRect[i]) {
                    pinnedHeaderExpandableListView.expandGroup(i);
                }
            }
        }
    }

    private void reSendRequest(boolean force, boolean isFlush, boolean[] needRequestItem, boolean isSendListViewRequest) {
        // force skips the comparison with the last set.
        boolean needSend = force?true:false;
        if (!needSend) {
            for (int i = 0; i < filldata.length; i++) {
                // Compared entry by entry: last [T,F,F,F,F,F] and new [T,T,F,F,F,F] differ at 1,
                // so a request goes out.
                if (needRequestItem[i] != lastNeedRequestItem[i]) {
                    needSend = true;
                    break;
                }
            }
        }
        if (needSend) {
            makeRequest(needRequestItem);
            if (isSendListViewRequest) {
                // The header request is buffered only when the caller passed
                // isSendListViewRequest.
                request();
            }
            if(isFlush){
                MiddlewareProxy.requestFlush(true);
            }
            // The array reference is kept; updateRequestInfo makes a new array on each call, so
            // later calls do not change it.
            lastNeedRequestItem = needRequestItem;
        } else {
            AppLogger.debug("hqinfo", "send request 相同");
        }
    }

    private void saveSectionStatus() {
        // The guard makes sure every slot has a bit in SECTIONS.
        if (expandRect == null || expandRect.length > SECTIONS.length) {
            return;
        }
        int  SectionStatus = 0;
        for (int i = 0; i < expandRect.length; i++) {
            if (expandRect[i]) {
                SectionStatus |= SECTIONS[i];
            }
        }
        // With every group collapsed, 1 is stored, so the next load opens group 0; groups 1 and 3
        // open store 2|8 = 10.
        if (SectionStatus == 0) {
            SectionStatus |= FLAG_OPEN_ZHANGFU;
        }
        SharedPrefUtils.saveDefaultInt("sp_key_hangqing_section_status", "sp_key_hangqing_section_data", SectionStatus);
    }

    // maps the stock type flags of a row to the type of its market logo
    public static int getStockType(String type){
        // "--", null and non-numeric text give 0, since Integer.valueOf throws
        // NumberFormatException, which is logged.
        int returnType = 0;
        if (!TextUtils.equals(type, "--")) {
            try {
                final int typeInt = Integer.valueOf(type);
                // Tests run in order and the first match wins, so combined masks come before
                // single bits: "131073" gives 16777216, not 4194304; "32" fails the first five
                // tests and gives 4096.
                if ((typeInt & 0x20001) == 131073) {
                    returnType = 16777216;
                } else if ((typeInt & 0x40001) == 262145) {
                    returnType = 33554432;
                } else if ((typeInt & 0x20000) == 131072) {
                    returnType = 4194304;
                } else if ((typeInt & 0x40000) == 262144) {
                    returnType = 8388608;
                } else if ((typeInt & 0x4000) == 16384) {
                    returnType = 262144;
                } else if ((typeInt & 0x20) == 32) {
                    returnType = 4096;
                } else if ((typeInt & 0x40) == 64) {
                    returnType = 8192;
                }
            }catch (NumberFormatException e){
                AppLogger.logException(e);
            }
        }
        return returnType;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Anything other than a table, or a null mIds, is ignored.
        if (!(data instanceof StuffTableStruct) || mIds == null) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        int rows = table.getRow();
        int tableCols = table.getCol();
        // Arrays are sized by the id count; a column whose data or colors are missing is skipped
        // and keeps null strings and zero colors.
        int cols = mIds.length;
        final int[][] colors = new int[rows][cols];
        final String[][] values = new String[rows][cols];
        for (int columnIndex = 0; columnIndex < cols; columnIndex++) {
            if (columnIndex >= mIds.length) {
                break;
            }
            final int stuffId = mIds[columnIndex];

            String[] rowValue = table.getData(stuffId);
            int[] colorValue = table.getDataColor(stuffId);
            if (rowValue == null || colorValue == null) {
                continue;
            }
            // Each column array must hold at least rows entries.
            for (int i = 0; i < rows; i++) {
                values[i][columnIndex] = rowValue[i];
                colors[i][columnIndex] = colorValue[i];
            }
        }
        BanKuaiFundFlowData model = new BanKuaiFundFlowData();
        model.ids  = mIds;
        model.rows = rows;
        // cols records the table's own column count, which can differ from the number of ids.
        model.cols = tableCols;
        model.values = values;
        model.colors = colors;
        mModel = model;
        // updateGuzhiView reads mModel when the message runs, so a newer model from a later
        // response may be the one drawn.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = UPDATE_MARQUEE;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void request() {
        // The instance id registered here is what routes the response back to receive.
        int instanceId = getInstanceId();
        MiddlewareProxy.addRequestToBuffer(mFrameid, mGuzhiPageId,instanceId, "");
    }

    @Override
    public void rightClickZoneEvent(View convertView, final int groupPosition, final boolean isExpand) {
        // isMoreAlwaysVisiable returns true on this page, so the more zone works on collapsed
        // groups too; the event is reported only when the group has a tag.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpand || isMoreAlwaysVisiable()) {//isMoreAlwaysVisiable 更多的点击处理
                    String tag = getAreaNameByPosition(groupPosition);
                    if(tag != null){
                        StatisticsUtil.reportEvent(getContext(), UmsEventFactory.getUmsEvent(getContext(),tag));
                    }
                    onRightClick(groupPosition);
                }
            }
        };
        View view = convertView.findViewById(R.id.more_layout);
        view.setOnClickListener(listener);
    }

    private String getAreaNameByPosition(int position){
        // Positions outside topRankingKeys give null, and every caller then skips its statistics
        // call.
        if(position >= 0 && position < CBASConstants.topRankingKeys.length){
            return CBASConstants.topRankingKeys[position];
        }
        return null;
    }

    /**
     * Same binding as initGroupView, used for the pinned header.
     */
    public void updateGroupView(int groupPosition, View convertView) {
        boolean isExpand = pinnedHeaderExpandableListView.isGroupExpanded(groupPosition);
        initLabelView(convertView, 1, groupPosition, isExpand);
        rightClickZoneEvent(convertView, groupPosition, isExpand);
        initZTAnalysis(convertView,groupPosition,isExpand);
    }

    /**
     * Groups map one to one onto filldata slots, and a group's child count is its slot's row
     * count, so an empty slot shows just its header.
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup context) {
            View view = convertView;
            if (view == null) {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                view = mInflater.inflate(R.layout.hq_label_bar, null);
            }
            view = initGroupView(groupPosition, isExpanded, view, context);
            View bottomSpace = view.findViewById(R.id.bottom_space);
            // The bottom space shows only under collapsed headers.
            if (!isExpanded) {
                bottomSpace.setVisibility(View.VISIBLE);
            } else {
                bottomSpace.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int position, boolean isLastChild, View convertView, ViewGroup arg4) {
            if (filldata[groupPosition] == null) {
                return null;
            }
            ItemHolder holder = null;
            // Child views are looked up once per inflated row; recycled rows take them from the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hq_listview_item, arg4, false);
                holder = new ItemHolder();
                holder.itemContainer = convertView.findViewById(R.id.hushen_item);
                holder.stockName = (TextView) convertView.findViewById(R.id.stockname);
                holder.stockCode = (DigitalTextView) convertView.findViewById(R.id.stockcode);
                holder.price = (DigitalTextView) convertView.findViewById(R.id.price);
                holder.risePercent = (DigitalTextView) convertView.findViewById(R.id.risepercent);
                holder.dividerLine = convertView.findViewById(R.id.dividerline);
                holder.spaceSplit = convertView.findViewById(R.id.space_split);
                holder.marketLogo = (TextView) convertView.findViewById(R.id.stock_market_logo);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final BanKuaiFundFlowData lda = filldata[groupPosition];
            // Binding is skipped for a position past the row count, and a recycled view then keeps
            // what it showed before.
            if (lda != null && lda.getRowCount() > position) {
                String stockNameStr = lda.getValue(position, 55);
                holder.itemContainer.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(),com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
                // The spacer shows only after the last row of a group.
                if(position == lda.getRowCount()-1){
                    holder.spaceSplit.setVisibility(View.VISIBLE);
                }else{
                    holder.spaceSplit.setVisibility(View.GONE);
                }
                String firstColumnValue = HexinUtils.processForStockNameExpand(stockNameStr, 5);
                holder.stockName.setText(firstColumnValue);
                holder.stockName.setTextColor(nameColor);

                holder.stockCode.setText(lda.getValue(position, 4));
                holder.stockCode.setTextColor(codeColor);

                // Flags read under id 34393 become the logo type through getStockType, which gives
                // 0 for missing or "--" values.
                int type = getStockType(lda.getValue(position, 34393));
                StockTypeIconUtils.bindTag(getContext(),holder.marketLogo,type);
                // Text and color of the last column depend on the group, through the two mapping
                // methods.
                String second = getChildViewSecondColumnValue(lda, groupPosition, position);
                int secondColor = getChildViewSecondColumnColor(lda, groupPosition, position);
                holder.risePercent.setText(second);
                int theme=HexinUtils.getTransformedColor(secondColor, getContext());
                holder.risePercent.setTextColor(theme);

                final String price = lda.getValue(position, 10);
                holder.price.setText(price);
                int priceColor = HexinUtils.getTransformedColor(lda.getColor(position, 10), getContext());
                holder.price.setTextColor(priceColor);
                holder.dividerLine.setVisibility(View.GONE);
            }
            // The description joins the group's item name with the 0-based row position.
            convertView.setContentDescription(String.format(getContext().getString(R.string.label_list_description), getItemName(1, groupPosition), position));
            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return filldata.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the group's whole model, or null for an empty slot.
            return filldata[groupPosition];
        }

        @Override
        public long getChildId(int arg0, int arg1) {
            // The child id is its position; hasStableIds is false, so ids are not kept across data
            // changes.
            return arg1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            BanKuaiFundFlowData lda = filldata[groupPosition];
            if (lda != null) {
                return lda.getRowCount();
            }
            return 0;
        }

        @Override
        public Object getChild(int groupPosition, int position) {
            // Returns the whole group model, not a single row, or null when the position is past
            // its rows.
            if (filldata[groupPosition] != null && filldata[groupPosition].getRowCount() > position) {
                return filldata[groupPosition];
            } else {
                return null;
            }
        }
    }

    /**
     * Caches the views of one list row in its tag.
     */
    public static class ItemHolder {
        public TextView stockName;
        public DigitalTextView stockCode;
        public TextView marketLogo;
        public DigitalTextView price;
        public DigitalTextView risePercent;
        public View dividerLine;
        public View spaceSplit;
        public View itemContainer;
    }

    /**
     * Bounds are inclusive at both ends, so a shared bound goes to the lower group: with bounds
     * [0,11,12,...], position 11 maps to group 0; no match gives 0.
     */
    private int findZoonIndex(int currentVisible) {
        for (int k = 0; k < filldata.length; k++) {
            if (currentVisible >= boundPosition[k] && currentVisible <= boundPosition[k + 1]) {
                return k;
            }
        }
        return 0;
    }

    public void updateHeaderView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // A new header is inflated on each call and added to headGuzhiView; the item fields then
        // point at that latest header.
        mLayout = (LinearLayout) mInflater.inflate(R.layout.hq_hushen_header_layout, null);
        mItemView1 = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column01);
        mItemView1.setOnClickListener(this);
        mItemView2 = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column02);
        mItemView2.setOnClickListener(this);
        mItemView3 = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column03);
        mItemView3.setOnClickListener(this);
        mItemViewAH = (RelativeLayout) mLayout.findViewById(R.id.column03_ah);
        mItemViewAH.setOnClickListener(this);
        // When either check is true the third index cell shows and the AH cell turns INVISIBLE,
        // keeping its space; otherwise the layout's own visibility stays.
        if (MiddlewareProxy.openGmgMarket() || MiddlewareProxy.isSupportGangGu()) {
            mItemView3.setVisibility(View.VISIBLE);
            mItemViewAH.setVisibility(View.INVISIBLE);
        }
        boolean isShowZhangDieFenBu = getResources().getBoolean(R.bool.hq_hushen_show_zdfb);
        if(isShowZhangDieFenBu){
            ViewStub viewStub = (ViewStub) mLayout.findViewById(R.id.hq_hushen_zdfb_stub);
            // After inflation the stub is gone, so the component is found by its own id.
            viewStub.inflate();
            mZhangDieFenBuComponent = (ZhangDieFenBuComponent) mLayout.findViewById(R.id.zdfb_component);
        }
        headGuzhiView.addView(mLayout);
        headGuzhiView.setVisibility(View.VISIBLE);
    }

    public void updateGuzhiView() {
        // Only the three index codes fill cells, and other rows are ignored; one color, from id
        // 10, goes to each cell.
        if (mModel != null) {
            int rows = mModel.rows;
            for (int row = 0; row < rows; row++) {
                String stockCode = mModel.getValue(row, 4);
                String price = mModel.getValue(row, 10);
                String marketId = mModel.getValue(row, 34338);
                String upDown = HexinUtils.signValue(mModel.getValue(row, 34821), new StringBuffer());
                String percent = HexinUtils.signValue(mModel.getValue(row, 34818), new StringBuffer());
                int color = mModel.getColor(row, 10);
                int colorTheme = HexinUtils.getTransformedColor(color, getContext());
                if ("1A0001".equals(stockCode)) {
                    mItemView1.updateView(getResources().getString(R.string.szzs_name), nameColor, stockCode, price,
                            colorTheme, upDown, percent);
                    mItemView1.setMarketId(marketId);
                } else if ("399001".equals(stockCode)) {
                    mItemView2.updateView(getResources().getString(R.string.szcz_name), nameColor, stockCode, price,
                            colorTheme, upDown, percent);
                    mItemView2.setMarketId(marketId);
                } else if ("399006".equals(stockCode)) {
                    mItemView3.updateView(getResources().getString(R.string.cyb_name), nameColor, stockCode, price,
                            colorTheme, upDown, percent);
                    mItemView3.setMarketId(marketId);
                }
            }
        }
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstPosition) {
        // Rebinds the header for the first visible group; a negative position is ignored.
        if (headerView != null && firstPosition >= 0) {
            updateGroupView(firstPosition, headerView);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public boolean isExpandable() {
        // Returning true lets the group click handler expand and collapse groups.
        return true;
    }

    @Override
    public boolean isMoreAlwaysVisiable() {
        return true;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    @Override
    public void unlock() {
    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_hushen";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_hushen_more";
    }

    @Override
    public void updateRequestInfo(boolean force,boolean isFlush) {
        // Syncs expandRect with the list, then builds flat position bounds, counting an expanded
        // group as eleven positions, its header plus ten rows, and a collapsed one as one.
        boolean[] needRequestItem = new boolean[filldata.length];
        boundPosition[0] = 0;
        for (int m = 0; m < filldata.length; m++) {
            if (pinnedHeaderExpandableListView.isGroupExpanded(m)) {
                expandRect[m] = true;
                // Example: with groups 0 and 2 expanded the bounds become [0,11,12,23,24,25,26].
                boundPosition[m + 1] = boundPosition[m] + 11;
            } else {
                expandRect[m] = false;
                boundPosition[m + 1] = boundPosition[m] + 1;
            }
        }
        int currentVisibleFirst = pinnedHeaderExpandableListView.getFirstVisiblePosition();
        int currentVisibleLast = pinnedHeaderExpandableListView.getLastVisiblePosition();
        // With those bounds, first visible 5 maps to group 0 and last visible 15 to group 2, so
        // needRequestItem becomes [T,F,T,F,F,F]; collapsed groups in range are never requested.
        int firstIndex = findZoonIndex(currentVisibleFirst);
        int lastIndex = findZoonIndex(currentVisibleLast);
        // The index header request is only added while the first section is in view,
        // so the list must be near the top for the header to refresh.
        boolean isSendListViewRequest = firstIndex == 0;
        for (int n = 0; n < filldata.length; n++) {
            if (n >= firstIndex && n <= lastIndex && expandRect[n]) {
                needRequestItem[n] = true;
            } else {
                needRequestItem[n] = false;
            }
        }

        reSendRequest(force,isFlush, needRequestItem, isSendListViewRequest);

    }

}
