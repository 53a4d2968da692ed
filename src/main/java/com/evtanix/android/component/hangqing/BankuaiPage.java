/*
 * Shows the sector market page: a list of sector groups whose children are rows of stocks or
 * sectors, topped by a header of fund-flow chart components. onFinishInflate picks the row style
 * and builds the header from a digit-string config, either as one chart or as a looping ViewPager
 * that cycles through each chart and its copy. The lifecycle callbacks create network clients and
 * request data on foreground, tear the clients down on background, and pass each lifecycle and
 * theme event to whichever of the six component fields are filled. Row clicks save the group's
 * full name, code and market lists before opening the stock frame.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.component.fenshitab.view.BanKuaiZFItemView;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.StringList;
import unnamed.HqConstants;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.NumberParser;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.TitleLabelListStruct;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * 板块页面，显示行业板块，概念板块，地域板块，领涨股
 */
public class BankuaiPage extends ExpandablePage implements DataReceiver, ThemeChangeListener2 {
    public static final int ITEM_TYPE_COUNT = 2; //可变item类型数量
    public static final int ITEM_TYPE_DEAFULT = 0;//默认item类型
    public static final int ITEM_TYPE_KSZF = 1;//快速涨幅排行item类型
    public static final int HANGYE = 0;//行业板块
    public static final int GAINIAN = 1;//概念板块
    public static final int DIYU = 2;//地域
    public static final int COPONENT_COUNT = 4;//板块配置项最大数量
    /**
     * Reset in updateHeaderViewNew to twice the chart count; instantiateItem uses it as the length
     * of one pager cycle, so two charts give 4.
     */
    public int coponentCount = COPONENT_COUNT;//资金流向组件数量
    public static final int COPONENT_NOW = 500;
    /**
     * Columns per child row: 1 in the old style, so each child is one data row, and 3 in the new
     * style, where each child packs three sectors.
     */
    public int ITEM_COUNT = 1;
    /**
     * Set once in onFinishInflate; it decides which branch getChildView takes and whether the
     * list-level child click listener is installed.
     */
    public boolean isNewStyle = false;
    public BanKuaiFundFlowComponent mHangYeCoponent;//行业资金流向组件
    public BanKuaiFundFlowComponent mGaiNianCoponent;//概念资金流向组件
    public BanKuaiFundFlowComponent mHangYeCoponentCopy;//行业资金流向组件备份
    public BanKuaiFundFlowComponent mGaiNianCoponentCopy;//概念资金流向组件备份
    public BanKuaiFundFlowComponent mDiYuCoponent;//地域资金流向组件
    public BanKuaiFundFlowComponent mDiYuCoponentCopy;//地域资金流向组件备份
    /**
     * Built only when the header has two or more charts; otherwise it stays null.
     */
    public BankuaiViewPager mViewPager;
    /**
     * Filled by updateHeaderViewNew with the originals at 0..n-1 and the copies at n..2n-1 for n
     * charts; cleared on removal.
     */
    public ArrayList<View> mViewList = null;//ViewPager的View集合
    public BankuaiPaperAdapter mBankuaiPaperAdapter = null;

    /**
     * Fakes an endless pager over mViewList so the user can keep swiping through the charts in
     * either direction.
     */
    public class BankuaiPaperAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A huge count lets the pager start mid-range and scroll both ways without reaching an
            // end; instantiateItem folds each position back into mViewList.
            return Integer.MAX_VALUE;
        }


        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged drop and reinstantiate every page, which
            // onComponentContainerBackground relies on to re-add the header views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are not detached here; instead, instantiateItem detaches a reused view from its
         * current parent before adding it again, since a view can have only one parent.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Example: with two charts coponentCount is 4, so position 301 maps to index 1, the
            // second original chart, and 302 maps to index 2, the first copy.
            int index = position % (coponentCount);
            // Java's remainder keeps the sign of the dividend, so a negative position would give a
            // negative index; adding the cycle length brings it back into range.
            if (index < 0) {
                index = index + (coponentCount);
            }
            // Fails only when mViewList is null or shorter than the cycle, for example after
            // onComponentContainerRemove clears it; the pager then gets null for that page.
            if (mViewList != null && index < mViewList.size()) {
                ViewParent vp = mViewList.get(index).getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(mViewList.get(index));
                }
                container.addView(mViewList.get(index));
                return mViewList.get(index);
            } else {
                return null;
            }
        }
    }

    public BankuaiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BankuaiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankuaiPage(Context context) {
        super(context);
    }

    /**
     * Steps in order: choose the row style, install the old-style child click, build the header,
     * then call onPageFinishInflate on each component that exists.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // Only the value 10000, which is also the default passed, turns on the three-column
            // style; any other value, or a null FunctionManager, keeps the old one-row-per-item
            // style.
            int style = functionManager.getInt("hq_bk_style",
                    10000);
            if (style == 10000) {
                isNewStyle = true;
                ITEM_COUNT = 3;
            }
        }
        if (!isNewStyle) {
            // Only the old style uses list-level child clicks; in the new style each grid cell
            // gets its own click listener in getChildView.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // In the old style each child position is one data row, so childPosition
                    // indexes the group's model directly.
                    BanKuaiFundFlowData model = filldata[groupPosition];
                    String stockName = model.getValue(childPosition, 55);
                    String stockCode = model.getValue(childPosition, 4);
                    String stockMarket = model.getValue(childPosition, 34338);
                    EQBasicStockInfo info = new EQBasicStockInfo(stockName,
                            stockCode, stockMarket);
                    EQGotoParam param = new EQGotoParam(1, info);
                    // Opens frame 2210 for the clicked stock with its market id; the group's title
                    // list is saved first, so the opened page has the whole group.
                    EQAction action = new EQGotoUnknownFrameAction(1, 2210,
                            (byte) 1, stockMarket);
                    saveStockTitleLabelList(model, childPosition);
                    param.setUsedForAll();
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                    return true;
                }
            });
        }

        // The resource is a digit string such as "110", where a '1' at index 0, 1 or 2 turns on
        // the industry, concept or region chart.
        String config = getResources().getString(R.string.bankuai_chart_config);
        // When the resource parses to a non-negative number it is used as is; otherwise remote
        // switches choose between no header, the industry and concept pair given as "110", or only
        // the tall industry component.
        if (NumberParser.parseInt(config, 0) >= 0) {
            updateHeaderViewNew(config);
        } else {
            // 板块资金流向由开关控制
            if (functionManager != null) {
                int isShowZjlx = functionManager.getInt("hq_bk_is_show_zjlx", 10000);
                if (isShowZjlx == 10000) {
                    int zjlxGailianShow = functionManager.getInt("hq_bk_zjlx_show_gn", 10000);
                    if (zjlxGailianShow == 10000) {
                        updateHeaderViewNew("110");
                    } else {
                        updateHeaderView();
                    }
                }
            }
        }
        // This must run after the header is built, because the components exist only once
        // updateHeaderView or updateHeaderViewNew has inflated them; fields left null are skipped.
        if (mHangYeCoponent != null) {
            mHangYeCoponent.onPageFinishInflate(mUIController);
        }
        if (mGaiNianCoponent != null) {
            mGaiNianCoponent.onPageFinishInflate(mUIController);

        }
        if (mHangYeCoponentCopy != null) {
            mHangYeCoponentCopy.onPageFinishInflate(mUIController);
        }
        if (mGaiNianCoponentCopy != null) {
            mGaiNianCoponentCopy.onPageFinishInflate(mUIController);

        }
        if (mDiYuCoponent != null) {
            mDiYuCoponent.onPageFinishInflate(mUIController);
        }
        if (mDiYuCoponentCopy != null) {
            mDiYuCoponentCopy.onPageFinishInflate(mUIController);
        }
    }

    /**
     * 保存股票标题栏列表，支持上下页的切换
     */
    private void saveStockTitleLabelList(BanKuaiFundFlowData model, int stockIndex) {
        // Builds three parallel lists with one entry per model row, from the same name, code and
        // market columns the click handlers read; the index marks the clicked row. A null or empty
        // model passes null instead.
        if (model != null && model.rowCount > 0) {
            TitleLabelListStruct titleStruct = new TitleLabelListStruct();
            StringList name = new StringList();
            StringList code = new StringList();
            StringList marketId = new StringList();
            for (int i = 0; i < model.rowCount; i++) {
                name.add(model.getValue(i, 55));
                code.add(model.getValue(i, 4));
                marketId.add(model.getValue(i, 34338));
            }
            titleStruct.setIndex(stockIndex);
            titleStruct.setNames(name);
            titleStruct.setCodes(code);
            titleStruct.setExtraValues(marketId);
            titleStruct.setEnabled(false);
            MiddlewareProxy.saveTitleLabelListStruct(titleStruct);
        } else {
            MiddlewareProxy.saveTitleLabelListStruct(null);
        }
    }


    /**
     * Single-chart fallback: one tall industry component goes straight into the header with no
     * pager and no copies, so mViewList stays null.
     */
    private void updateHeaderView() {
        mHangYeCoponent = (BanKuaiFundFlowComponent) LayoutInflater
                .from(getContext()).inflate(R.layout.view_bankuai_fund_flow_height, headGuzhiView, false);
        if (headGuzhiView != null) {
            headGuzhiView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            headGuzhiView.addView(mHangYeCoponent);
            headGuzhiView.setVisibility(View.VISIBLE);
        }
    }

    private void updateHeaderViewNew(String chartConfig) {
        // Two slots per enabled chart are reserved up front, so the copy of chart i can be set at
        // i + viewCount before every chart is built.
        mViewList = new ArrayList<>();
        int viewCount = 0;
        BanKuaiFundFlowComponent contentView = null;
        BanKuaiFundFlowComponent contentViewCopy = null;
        ArrayList<Integer> chartList = new ArrayList<>();
        char[] configChars = chartConfig.toCharArray();
        for (int i = 0; i < configChars.length; i++) {
            if ('1' == configChars[i]) {
                chartList.add(i);
                viewCount++;
                mViewList.add(null);mViewList.add(null);
            }
        }

        // With no '1' in the config the header stays hidden, mViewList stays empty and
        // coponentCount keeps its initial 4.
        if (viewCount == 0) {
            return;
        }

        // Example: "110" gives chartList [0, 1], viewCount 2 and coponentCount 4, laid out as
        // industry, concept, industry copy, concept copy.
        coponentCount = viewCount * 2;

        for (int i = 0; i < viewCount; i++) {
            int chart = chartList.get(i);

            // One chart uses the tall layout and no copy, so its copy slot stays null; with
            // several charts each gets the pager layout plus a copy, so neighbouring pager pages
            // need not share one view.
            if (viewCount == 1) {
                contentView = (BanKuaiFundFlowComponent) LayoutInflater
                        .from(getContext()).inflate(R.layout.view_bankuai_fund_flow_height, headGuzhiView, false);
            } else {
                contentView = (BanKuaiFundFlowComponent) LayoutInflater
                        .from(getContext()).inflate(R.layout.view_bankuai_fund_flow, mViewPager, false);
                contentViewCopy = (BanKuaiFundFlowComponent) LayoutInflater
                        .from(getContext()).inflate(R.layout.view_bankuai_fund_flow, mViewPager, false);
            }

            mViewList.set(i, contentView);
            mViewList.set(i +viewCount, contentViewCopy);
            // Only indices 0, 1 and 2 are bound to fields and given a page id; a '1' at a higher
            // index still adds a view to mViewList, but no lifecycle call reaches it.
            switch (chart) {
                case HANGYE:
                    mHangYeCoponent = contentView;
                    mHangYeCoponent.setmPageid(1348);
                    if (contentViewCopy != null) {
                        mHangYeCoponentCopy = contentViewCopy;
                        mHangYeCoponentCopy.setmPageid(1348);
                    }
                    break;
                case GAINIAN:
                    mGaiNianCoponent = contentView;
                    mGaiNianCoponent.setmPageid(1349);
                    if (contentViewCopy != null) {
                        mGaiNianCoponentCopy = contentViewCopy;
                        mGaiNianCoponentCopy.setmPageid(1349);
                    }
                    break;
                case DIYU:
                    mDiYuCoponent = contentView;
                    mDiYuCoponent.setmPageid(1362);
                    if (contentViewCopy != null) {
                        mDiYuCoponentCopy = contentViewCopy;
                        mDiYuCoponentCopy.setmPageid(1362);
                    }
                    break;
                default:
                    break;
            }
        }
        View contentZfs = null;
        // A size of 2 means one chart, whose original sits in one slot and null in the other, so
        // the first non-null view goes straight into the header.
        if (mViewList.size() == 2) {
            for (View view : mViewList) {
                if (view != null) {
                    contentZfs = view;
                    break;
                }
            }
        } else {
            mViewPager = (BankuaiViewPager) LayoutInflater.from(getContext()).inflate(R.layout.hq_bankuai_viewpager, headGuzhiView, false);
            mViewPager.setCount(viewCount);
            mViewPager.setmViewList(mViewList);
            // The offscreen limit equals the chart count, so the pager keeps that many pages alive
            // on each side of the current one.
            mViewPager.setOffscreenPageLimit(viewCount);
            mBankuaiPaperAdapter = new BankuaiPaperAdapter();
            mViewPager.setAdapter(mBankuaiPaperAdapter);
            // Starting at viewCount * 150 leaves room to swipe left, and because 150 is even it is
            // a multiple of the cycle 2 * viewCount, so the first page shown is index 0; for
            // example, 2 charts give 300 and 300 % 4 = 0.
            mViewPager.setCurrentItem(viewCount * 150);
            contentZfs = mViewPager;
        }

        // If headGuzhiView is null, the built views are kept but never shown.
        if (headGuzhiView != null) {
            headGuzhiView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            headGuzhiView.addView(contentZfs);
            headGuzhiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Data is requested by the network clients made in initNetWorkClient and flushed in
     * onComponentContainerForeground, not here.
     */
    @Override
    public void request() {

    }

    @Override
    public void receive(StuffBaseStruct stuffbasestruct) {

    }

    @Override
    public String getDefaultTitleText() {
        return getResources().getString(R.string.hq_bankuai_title);
    }

    @Override
    public String getCurrentPageCbas() {
        // Also the prefix of the STR_OTHER tracking template set on foreground.
        return "hangqing_bankuai";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_bankuai_more";
    }

    @Override
    public boolean isExpandable() {
        // Groups are not collapsible, which matches initLabelView hiding the expand arrow.
        return false;
    }

    @Override
    public boolean isMoreClickable() {
        return true;
    }

    @Override
    public void initConfig() {
        // The array may list at most COPONENT_COUNT (4) entries; a longer one is treated as a
        // configuration error and throws during init.
        String[] mConfigItemArray = getResources()
                .getStringArray(R.array.hq_bk_item_array);
        if (COPONENT_COUNT < mConfigItemArray.length) {
            throw new IllegalArgumentException("hq_bk_item_array string config error");
        }
        parseConfigArray(mConfigItemArray);
    }

    @Override
    public void destoryNetWorkClient() {
        // Unregisters every client and empties clientList, so the next initNetWorkClient starts
        // from zero and hasInitNetWorkClient reflects the new set.
        for (HQNetWorkClinet item : clientList) {
            InstanceRegistry.unregister(item);
        }
        clientList.clear();
    }

    @Override
    public void initNetWorkClient() {
        // Creates one client per configured group, passing the group index i and the block field
        // ids.
        for (int i = 0; i < itemNameArray.length; i++) {
            HQNetWorkClinet item = new HQNetWorkClinet(2, i,
                    HqConstants.BLOCK_FIELD_IDS);
            clientList.add(item);
        }
    }

    @Override
    public void initVariables() {
        // itemNameArray must already be set, since every per-group array is sized from it;
        // boundPosition holds one extra slot.
        mAdapter = new ExpandableItemAdapter();
        // 股票数据存放集合
        filldata = new BanKuaiFundFlowData[itemNameArray.length];
        boundPosition = new int[itemNameArray.length + 1];
        expandRect = new boolean[itemNameArray.length];
        lastNeedRequestItem = new boolean[itemNameArray.length];
    }

    @Override
    public boolean hasInitNetWorkClient() {
        // True only when there is exactly one client per group; a background pass empties the list
        // and makes this false again.
        return clientList.size() == itemNameArray.length;
    }

    @Override
    public void initLabelView(View cv, int classflag, int position,
                                 boolean isexpand) {
        super.initLabelView(cv, classflag, position, isexpand);
        // The expand arrow is hidden because groups here never collapse.
        ImageView expandIv = (ImageView) cv.findViewById(R.id.expand_iv);
        expandIv.setVisibility(View.GONE);
    }

    /**
     * 排行label右侧“更多”点击事件
     */
    @Override
    public void rightClickZoneEvent(View view, final int groupPosition,
                                       boolean isexpand) {
        // The click is bound on the label's more area, not the whole label; itemIndexArray turns
        // the group position into its config position before onRightClick.
        View moreScreen = view.findViewById(R.id.more_layout);
        moreScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(itemIndexArray[groupPosition]);
            }
        });
    }

    /**
     * 跳转
     */
    public void onRightClick(int position) {
        // Config positions 0 to 2 map to page ids 2366 to 2368 and position 3 maps to 2469; for
        // example, position 1 opens page 2367 with control id 4082.
        int pageId;
        if (position == 3) {
            pageId = 2469;
        } else {
            pageId = position + 2366;
        }
        // 打开对应板块页面
        EQAction action = new EQGotoPageNaviAction(1, 2334, pageId);
        // Parameter type 40 carries the control id chosen by getCtrlId.
        action.setParam(new EQGotoParam(40, getCtrlId(position)));
        MiddlewareProxy.executorAction(action);
    }

    private int getCtrlId(int position) {
        // Positions outside 0 to 3 fall through and yield -1.
        int ctrlId = -1;
        switch (position) {
            case 0:
                ctrlId = 4081;
                break;
            case 1:
                ctrlId = 4082;
                break;
            case 2:
                ctrlId = 5008;
                break;
            case 3:
                ctrlId = 4181;
                break;
            default:
                break;
        }
        return ctrlId;
    }

    @Override
    public void updateRequestInfo(boolean refresh, boolean hangyeRefresh) {

    }

    @Override
    public void notifyScrollerVisibleChanged(boolean isShow) {

    }

    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        // Network clients are destroyed before the components are backgrounded; the next
        // foreground creates them again.
        destoryNetWorkClient();
        if (mHangYeCoponent != null) {
            mHangYeCoponent.onBackground();
        }
        if (mGaiNianCoponent != null) {
            mGaiNianCoponent.onBackground();
        }
        if (mHangYeCoponentCopy != null) {
            mHangYeCoponentCopy.onBackground();
        }
        if (mGaiNianCoponentCopy != null) {
            mGaiNianCoponentCopy.onBackground();
        }
        if (mDiYuCoponent != null) {
            mDiYuCoponent.onBackground();
        }
        if (mDiYuCoponentCopy != null) {
            mDiYuCoponentCopy.onBackground();
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager reinstantiate its
        // pages and re-add each view from mViewList.
        if (mViewPager != null && mBankuaiPaperAdapter != null) {
            mBankuaiPaperAdapter.notifyDataSetChanged();
        }
        if (viewScroller != null) {
            viewScroller.removeInterceptTouchListener();
        }
    }

    @Override
    public void onComponentContainerRemove() {
        // After this clear, instantiateItem returns null for every position.
        if (mViewList != null) {
            mViewList.clear();
        }
        // Undoes the listener registration made in onComponentContainerForeground.
        ThemeManager.removeThemeChangeListener(this);
        if (mHangYeCoponent != null) {
            mHangYeCoponent.onRemove();
        }
        if (mGaiNianCoponent != null) {
            mGaiNianCoponent.onRemove();
        }
        if (mHangYeCoponentCopy != null) {
            mHangYeCoponentCopy.onRemove();
        }
        if (mGaiNianCoponentCopy != null) {
            mGaiNianCoponentCopy.onRemove();
        }
        if (mDiYuCoponent != null) {
            mDiYuCoponent.onRemove();
        }
        if (mDiYuCoponentCopy != null) {
            mDiYuCoponentCopy.onRemove();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        // The theme listener is added on every foreground but removed only in
        // onComponentContainerRemove.
        ThemeManager.addThemeChangeListener(this);
        // Clients are created before the flush loop below, which requests data from each of them.
        initNetWorkClient();
        initDayorNightMode();
        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
            // mViewPager is null when the header holds one chart or none.
            viewScroller.setInterceptTouchListener(mViewPager);
        }
        // -1 means no saved position; otherwise the list scrolls back to the row that was first
        // visible.
        if (mLastFirstVisibleItem != -1) {
            expandableListView.setSelection(mLastFirstVisibleItem);
        }
        for (HQNetWorkClinet item : clientList) {
            item.requestFlush(1);
        }
        // Template for "more page" tracking keys built from the page's tracking name, with %s left
        // for a later String.format.
        STR_OTHER = getCurrentPageCbas() + CBAS_DIAN
                + "morepage.%s";
        if (mHangYeCoponent != null) {
            mHangYeCoponent.onForeground();
        }
        if (mGaiNianCoponent != null) {
            mGaiNianCoponent.onForeground();
        }
        if (mHangYeCoponentCopy != null) {
            mHangYeCoponentCopy.onForeground();
        }
        if (mGaiNianCoponentCopy != null) {
            mGaiNianCoponentCopy.onForeground();
        }
        if (mDiYuCoponent != null) {
            mDiYuCoponent.onForeground();
        }
        if (mDiYuCoponentCopy != null) {
            mDiYuCoponentCopy.onForeground();
        }
    }

    @Override
    public void initDayorNightMode() {
        super.initDayorNightMode();
        // labelDrawable receives a color value here, read from the current theme's item background
        // attribute, not a drawable id.
        labelDrawable = ThemeAttrUtils.getColor(getContext(),
                com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
        if (mViewPager != null){
            mViewPager.initTheme();
        }
    }

    @Override
    public void notifyThemeChanged() {
        // This class's own colors are refreshed before the superclass and the components redraw.
        initDayorNightMode();
        super.notifyThemeChanged();
        if (mHangYeCoponent != null) {
            mHangYeCoponent.notifyThemeChanged();
        }
        if (mGaiNianCoponent != null) {
            mGaiNianCoponent.notifyThemeChanged();
        }
        if (mHangYeCoponentCopy != null) {
            mHangYeCoponentCopy.notifyThemeChanged();
        }
        if (mGaiNianCoponentCopy != null) {
            mGaiNianCoponentCopy.notifyThemeChanged();
        }
        if (mDiYuCoponent != null) {
            mDiYuCoponent.notifyThemeChanged();
        }
        if (mDiYuCoponentCopy != null) {
            mDiYuCoponentCopy.notifyThemeChanged();
        }
    }

    private String getAreaNameByPosition(int areaPosition) {
        // Returns null for positions outside the tracking key table; the item click then skips
        // tracking but still opens the stock.
        if (areaPosition >= 0 && areaPosition < CBASConstants.industryKeys.length) {
            return CBASConstants.industryKeys[areaPosition];
        } else {
            return null;
        }
    }

    /**
     * ExpandableListView 的adapter实现，用于显示三种板块item
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {
        /**
         * Adapter over filldata with one group per configured list; each child is either one stock
         * row (old style) or a grid row of ITEM_COUNT sectors (new style).
         */
        private ExpandableItemAdapter() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the whole group model rather than a row, as long as the requested row
            // exists.
            if (filldata[groupPosition] != null
                    && filldata[groupPosition].getRowCount() > childPosition) {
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
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Both branches fill the row from filldata[groupPosition]; the new style fills a grid
            // row cell by cell, the old style fills one stock row through a StockItemHolder.
            View view = null;
            // 新样式
            if (isNewStyle) {
                // Without data for the group no child view is built, and null is returned.
                final BanKuaiFundFlowData model = filldata[groupPosition];
                if (model == null) {
                    return null;
                }
                BankuaiItemView.BankuaiViewHolder[] viewHolders = null;
                // Region groups use the fast-rise item layout; a child type count of 2 lets the
                // list recycle each layout only for its own type.
                int type = getChildType(groupPosition, childPosition);
                if (convertView == null) {
                    // New rows come from buildItemView; the holder arrays are read from the view's
                    // tags under the id that matches the type.
                    convertView = buildItemView(groupPosition);
                }
                switch (type) {
                    case ITEM_TYPE_DEAFULT:
                        viewHolders = (BankuaiItemView.BankuaiViewHolder[]) convertView
                                .getTag(R.id.view_bankuai_tablayout_item);
                        break;
                    case ITEM_TYPE_KSZF:
                        viewHolders = (BankuaiItemView.BankuaiViewHolder[]) convertView
                                .getTag(R.id.view_bankuai_kszf_item);
                        break;
                }
                //为每个item设置数据
                final int itemCount = model.getRowCount();
                // The row count is ceil(itemCount / ITEM_COUNT); for example, 7 items in 3 columns
                // give 6 / 3 + 1 = 3 rows. With 0 items, -1 / 3 truncates to 0, so row 0 still
                // passes and every cell is hidden.
                if ((itemCount - 1) / ITEM_COUNT + 1 > childPosition) {
                    for (int i = 0; i < ITEM_COUNT; i++) {
                        View itemView = ((ViewGroup) convertView).getChildAt(i);

                        // Cells are filled row by row: cell i of row r shows item 3r + i in the
                        // new style, so row 2, cell 0 shows item 6.
                        final int itemPosition = (ITEM_COUNT * childPosition) + i;
                        if (itemPosition < itemCount && itemView != null
                                && viewHolders != null && viewHolders[i] != null) {
                            final String bankuaiName = model.getValue(itemPosition, 55);
                            final String bankuaiCode = model.getValue(itemPosition, 4);
                            final String marketId = model.getValue(itemPosition, 34338);
                            // totalPartItemCount also equals the row count; for example, 7 / 3 = 2
                            // plus 1 for the remainder gives 3, so only row 2 is passed true as
                            // the last row.
                            int totalPartItemCount = itemCount / ITEM_COUNT;
                            totalPartItemCount += (itemCount % ITEM_COUNT) == 0 ? 0 : 1;
                            if (childPosition + 1 == totalPartItemCount) {
                                viewHolders[i].setValue(model, itemPosition,
                                        getContext(), true);
                            } else {
                                viewHolders[i].setValue(model, itemPosition,
                                        getContext(), false);
                            }
                            viewHolders[i].setItemVisibility(itemView, View.VISIBLE);
                            itemView.setBackgroundResource(gridDrawable);
                            itemView.setClickable(true);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EQBasicStockInfo info = new EQBasicStockInfo(bankuaiName,
                                            bankuaiCode, marketId);
                                    EQGotoParam param = new EQGotoParam(1, info);
                                    String areaName = getAreaNameByPosition(groupPosition);
                                    // The tracking key is the group's key plus the item's 1-based
                                    // position, for example ".5" for item 4.
                                    if (areaName != null) {
                                        cbasObj = areaName + "." + (itemPosition + 1);
                                        CbasTracker.logStockPageModel(cbasObj, 2210, null, true, info.mStockCode);
                                    }
                                    EQAction action =
                                            new EQGotoUnknownFrameAction(1, 2210,
                                                    (byte) 1, marketId);
                                    // Saves the whole group as a title list with the clicked
                                    // item's index before opening frame 2210, as the old-style
                                    // click does.
                                    saveStockTitleLabelList(model, itemPosition);
                                    param.setUsedForAll();
                                    action.setParam(param);
                                    MiddlewareProxy.executorAction(action);
                                }
                            });
                            // Accessibility text combines the group name, the row and the column.
                            itemView.setContentDescription(String.format(getContext().getString(R.string.list_dhdl_description), getItemName(2, groupPosition), childPosition, i));
                        } else {
                            // Cells past the last item in the final row stay in place but are
                            // hidden and unclickable, which keeps the grid aligned; for example,
                            // cells 1 and 2 of row 2 when there are 7 items.
                            itemView.setBackgroundResource(gridDrawable);
                            itemView.setClickable(false);
                            itemView.setOnClickListener(null);
                            viewHolders[i].setItemVisibility(itemView, View.INVISIBLE);
                        }
                    }
                }

                view = convertView;

            } else {//老样式
                // Old style: one data row per child, with the holder stored as the plain view tag.
                if (filldata[groupPosition] == null) {
                    return null;
                }
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.hq_listview_item, parent, false);
                    StockItemHolder holder = new StockItemHolder();
                    holder.backgroundView = convertView.findViewById(R.id.backid);
                    holder.nameText = (TextView) convertView.findViewById(R.id.stockname);
                    holder.codeText = (DigitalTextView) convertView.findViewById(R.id.stockcode);
                    holder.priceText = (DigitalTextView) convertView.findViewById(R.id.price);
                    holder.riseText = (DigitalTextView) convertView.findViewById(R.id.risepercent);
                    holder.dividerLine = convertView.findViewById(R.id.dividerline);
                    holder.spaceSplit = convertView.findViewById(R.id.space_split);
                    holder.marketLogo = (TextView) convertView.findViewById(R.id.stock_market_logo);
                    convertView.setTag(holder);
                }

                StockItemHolder holder = (StockItemHolder) convertView.getTag();
                BanKuaiFundFlowData bankuaiFundFlowData = filldata[groupPosition];
                if (bankuaiFundFlowData == null) {
                    return convertView;
                }
                // Children past the last data row come back as an unfilled view; a model with 0
                // rows still reports one child.
                if (bankuaiFundFlowData.getRowCount() <= childPosition) {
                    return convertView;
                }
                // The divider sits above each row, so the first row hides it.
                if (childPosition == 0) {
                    holder.dividerLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }
                String stockName = bankuaiFundFlowData.getValue(childPosition, 55);
                holder.backgroundView.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));

                // Only the last row shows the spacer, painted with the global background color.
                if (childPosition == bankuaiFundFlowData.getRowCount() - 1) {
                    holder.spaceSplit.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));
                    holder.spaceSplit.setVisibility(View.VISIBLE);
                } else {
                    holder.spaceSplit.setVisibility(View.GONE);
                }
                holder.dividerLine
                        .setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
                // The name is passed through processForStockNameExpand with 5 before display.
                String consName = HexinUtils.processForStockNameExpand(stockName,
                        5);

                holder.nameText.setText(consName);

                holder.codeText.setText(bankuaiFundFlowData.getValue(childPosition, 4));
                holder.nameText.setTextColor(nameColor);
                holder.codeText.setTextColor(codeColor);
                // The rise column 34818 is shown through signValue and colored with the model's
                // color for that cell, mapped to the theme by getTransformedColor; the price
                // column 10 is colored the same way.
                String pfRate = HexinUtils.signValue(
                        bankuaiFundFlowData.getValue(childPosition, 34818),
                        new StringBuffer());

                holder.riseText.setText(pfRate);
                int riseColor = HexinUtils.getTransformedColor(bankuaiFundFlowData.getColor(childPosition, 34818), getContext());
                holder.riseText.setTextColor(riseColor);
                holder.priceText.setText(bankuaiFundFlowData.getValue(childPosition, 10));
                int color = HexinUtils.getTransformedColor(bankuaiFundFlowData.getColor(childPosition, 10), getContext());
                holder.priceText.setTextColor(color);
                holder.marketLogo.setVisibility(View.GONE);
                view = convertView;
            }

            return view;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Region groups are the only ones with the fast-rise type; itemIndexArray gives each
            // group's config position.
            int type = ITEM_TYPE_DEAFULT;
            if (itemIndexArray[groupPosition] == DIYU) {
                type = ITEM_TYPE_KSZF;
            }
            return type;
        }

        @Override
        public int getChildTypeCount() {
            return ITEM_TYPE_COUNT;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Ceiling division by ITEM_COUNT: 10 rows give 10 children in the old style and 9 / 3
            // + 1 = 4 in the new style. A model with 0 rows still reports 1 child.
            if (filldata[groupPosition] != null) {
                int itemCount = filldata[groupPosition].getRowCount() - 1;
                int partItemCount = itemCount / ITEM_COUNT + 1;
                return partItemCount;
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filldata[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return filldata.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; initLabelView and the more-area click are applied on
                // every call, so a recycled label is rebound to the current group.
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.hq_label_bar, null);
            }
            initLabelView(convertView, 2, groupPosition, true);
            rightClickZoneEvent(convertView, groupPosition, true);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private String getCbasInfo(int groupPosition, int childPosition) {
            // Returns "gainian" plus the 1-based child position for the concept group and "hangye"
            // for any other group; for example, concept child 0 gives "gainian1".
            if (groupPosition != BankuaiPage.GAINIAN) {
                return "hangye" + (childPosition + 1);
            } else {
                return "gainian" + (childPosition + 1);
            }
        }

        private View buildItemView(int groupPosition) {
            // Region groups get BanKuaiZFItemView and others get BankuaiItemView; both are given
            // ITEM_COUNT columns before their views and holders are built.
            BankuaiItemView bankuaiItemView = null;
            if (itemIndexArray[groupPosition] != DIYU) {
                bankuaiItemView = new BankuaiItemView(getContext());
            } else {
                bankuaiItemView = new BanKuaiZFItemView(getContext());
            }
            bankuaiItemView.setColumnPerRow(ITEM_COUNT);
            bankuaiItemView.buildItemViewAndViewHolder(true);
            return bankuaiItemView;
        }

        private void saveStockTitleLabelList(BanKuaiFundFlowData model, int stockIndex) {
            // Behaves like the page-level saveStockTitleLabelList; calls made inside this adapter
            // resolve to this copy.
            if (model != null && model.rowCount > 0) {
                TitleLabelListStruct titleStruct = new TitleLabelListStruct();
                StringList name = new StringList();
                StringList code = new StringList();
                StringList marketId = new StringList();
                for (int i = 0; i < model.rowCount; i++) {
                    name.add(model.getValue(i, 55));
                    code.add(model.getValue(i, 4));
                    marketId.add(model.getValue(i, 34338));
                }
                titleStruct.setIndex(stockIndex);
                titleStruct.setNames(name);
                titleStruct.setCodes(code);
                titleStruct.setExtraValues(marketId);
                titleStruct.setEnabled(false);
                MiddlewareProxy.saveTitleLabelListStruct(titleStruct);
            } else {
                MiddlewareProxy.saveTitleLabelListStruct(null);
            }
        }

        private void setItemVisibility(View itemView, int i) {
            // Toggles the sector name, change and leading-stock views of a cell; views that are
            // not groups are left as they are.
            if (itemView instanceof ViewGroup) {
                // 板块名称
                itemView.findViewById(R.id.bankuai_name).setVisibility(i);
                // 涨跌幅
                itemView.findViewById(R.id.bankuai_zhangfu).setVisibility(i);
                // 领涨股
                itemView.findViewById(R.id.lingzhanggu_name).setVisibility(i);
            }
        }
    }

    //老样式行情列表item的holder
    public static class StockItemHolder {
        /**
         * Shows the name shortened by processForStockNameExpand.
         */
        public TextView nameText;
        /**
         * Shows column 4, read as the code.
         */
        public DigitalTextView codeText;
        public DigitalTextView priceText;//现价
        /**
         * Shows the signed change from column 34818.
         */
        public DigitalTextView riseText;
        /**
         * Hidden above the first row of a group.
         */
        public View dividerLine;
        public View backgroundView;
        /**
         * Shown only under a group's last row.
         */
        public View spaceSplit;
        /**
         * Always hidden on this page.
         */
        public TextView marketLogo;
    }

}
