/*
 * Hosts the landscape price-curve page: a header with the current stock's name, code and type tag,
 * a swappable curve area, a bottom bar of tabs, and pop-up stock and indicator lists. A stock
 * arrives through parseRuntimeParam, which stores the shared RuntimeParam and stock, rebuilds the
 * stock list from the title label list and derives frame ids from the numeric market string. When
 * a market change or tab switch needs other layouts, they are inflated per market, swapped in by
 * replaceCurveView, and the child Component views are found again into a per-page vector in
 * componentsMap keyed by mCurPageIndex. Lifecycle and request events fan out to those vectors
 * through dispatchEvent. Further features are the chip (jeton) panel, the call-auction surface
 * beside the intraday chart, two pop-up quote windows, and the ex-rights / forward-adjusted
 * toggle, which is saved to shared preferences.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.DpKlineHorizontalPage;
import com.evtanix.android.component.curve.view.FenshiHorizontalPage;
import com.evtanix.android.component.curve.view.KlineHorizontalPage;
import com.evtanix.android.component.curve.view.KlineUnit;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.component.hangqing.BasicHQContainer;
import com.evtanix.android.component.jeton.LandScapeJetonAccess;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.LandCurvePageBottomBar;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import unnamed.StringList;
import unnamed.Logger2;
import unnamed.DensityUtils2;
import unnamed.PageLifecycleListener;
import unnamed.HXParam;
import unnamed.DataReceiver;
import unnamed.PeriodTechListener;
import unnamed.BidDisplayPolicy;
import unnamed.RuntimeParam;
import unnamed.BidPageManager;
import unnamed.LandPageCallback;
import unnamed.ComponentEventListener;
import unnamed.ToastUtil;
import unnamed.MarketUtils;
import unnamed.StockConstants;
import unnamed.SharedPrefUtils;
import unnamed.CurveLayoutRegistry;
import unnamed.CurveConfig;
import unnamed.FrameIdProvider2;
import unnamed.TechNameUtils;
import unnamed.TitleLabelListStruct;
import unnamed.CurveBackHandler;
import unnamed.UserInfoListener;
import unnamed.LandFrameAware;
import unnamed.StockTypeIconUtils;
import unnamed.ScreenUtils;

public class LandScapeCurvePageContainer extends BasicHQContainer implements Component, View.OnClickListener,
        CurveSurfaceView.TouchMoveUpDownListener, LandCurvePageBottomBar.OnItemChangedListener,
        LandCurvePageBottomBar.OnTechButtonClickedListener, KlineUnit.OnCFQChangedListener,
        PopupWindow.OnDismissListener, LandCurvePageBottomBar.OnChipButtonClickedListener, ComponentEventListener,
        LandPageCallback, FrameIdProvider2, PageLifecycleListener {

    /**
     * Pairs an indicator id with its display name. setValue builds these into mTechNameMapList,
     * TechListAdapter shows the names, and a click on a row reports techId back to the
     * period/indicator listener.
     */
    public static class TechItem {
        public int techId;
        public String techName;

        public TechItem(int tid, String tname) {
            techId = tid;
            techName = tname;
        }
    }

    public static final String sTag = "LandScapeCurvePage";

    /**
     * Page indices double as keys into componentsMap, as indices into mFrameids and as slots in
     * the View array returned by initFenshiOrKlineView, so the three values must stay 0, 1 and 2.
     */
    public static final int PAGE_INDEX_FENSHI = 0;

    public static final int PAGE_INDEX_KLINE = 1;

    /**
     * Bottom bar tab 1 maps to this index (2), not to PAGE_INDEX_KLINE; see
     * updateCurveViewByChangedTab.
     */
    public static final int PAGE_INDEX_5FENSHI = 2;

    public static final int LISTVIEW_DIVIDER_HEIGHT = 1;
    public static final int INVALID_VALUE = -1;
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Stored in mUpdateCurveViewType so that, once a market lookup answers, dispathStockInfo knows
     * whether to finish a stock change or replay a bottom-bar tab switch.
     */
    public static final int UPDATE_CURVEVIEW_BY_CHANGED_MARKETID = 0; //切换股票
    public static final int UPDATE_CURVEVIEW_BY_CHANGED_TAB = 1; // 通过bottombar里tab切换

    public static final String CBAS_OBJ_SPLIT_DOT = ".";

    /**
     * Draw-id sets handed to the kline head view; updateDrawId picks one from the surface view
     * type and the stock's market.
     */
    public static final int[] DP_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 19, 13};

    public static final int[] GJDP_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 37800};

    public static final int[] GG_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};

    public static final int[] XINSANBAN_ZHISHU_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};

    public static final int[] SHGOLD_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 11, 13, 65};

    public static final int[] LUNDON_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 11};
    /**
     * Fraction of the screen width used by the plain quote pop-up; on a 1920 px wide screen the
     * window is (int)(1920 * 0.8) = 1536 px.
     */
    public static final double POPWIN_WIDTH_SACLE = 0.8;
    /**
     * Event codes understood by dispatchEvent. EVENT_REQUEST only reaches components that are
     * DataReceivers, EVENT_STOPREALDATE does nothing per component, and EVENT_ONLOCK is also
     * reused as the message code in handleCursorStatus.
     */
    public static final int EVENT_ONBACKGROUND = 1;
    public static final int EVENT_ONFOREGROUND = 2;
    public static final int EVENT_ONREMOVE = 3;
    public static final int EVENT_ONLOCK = 4;
    public static final int EVENT_ONUNLOCK = 5;
    public static final int EVENT_REQUEST = 6;
    public static final int EVENT_ONPAGEFINISHLOAD = 7;
    public static final int EVENT_STOPREALDATE = 8;
    public static final int EVENT_ONACTIVITY = 9;
    /**
     * Name length at which updateStockInfoDisplay switches text sizes: shorter names get the
     * normal size, exactly this length the smaller size, longer the smallest.
     */
    public static final int STOCK_NAME_LENGTH = 5;

    public TextView mtvStockName, mtvStockCode;
    public TextView mtvStockType;

    public ListView mStockListView, mTechListView;
    public StockListAdapter mStockListAdapter;
    public TechListAdapter mTechListAdapter;

    public FenShiHeadLineComponent mLandFenshiHead, mLandFiveDayFenshi;
    public KlineHeadView mLandKlineHead;

    public TextView tvChuQuan, tvQianFuQuan;

    public CurveSurfaceView mCurveSurfaceView;
    /** 集合竞价 */
    public CurveSurfaceView mBidSurfaceView;
    public View mFenshiView;
    public View mFiveDayFenshiView;
    public View mKlineView;
    /**
     * Page index to the Components found in that page's layout. getComponents(int) creates and
     * stores an empty vector the first time an index is asked for, so each page's vector is filled
     * lazily by findComponentInPage.
     */
    public Map<Integer, Vector<Component>> componentsMap = new HashMap<Integer, Vector<Component>>();
    /**
     * Frame ids for the current market, indexed by page index; mLastFrameids keeps the previous
     * array. Both are maintained only by initFrameIds.
     */
    public int[] mFrameids;
    public int[] mLastFrameids;
    /**
     * Set by initFrameIds; true means the new market needs different curve layouts, so the views
     * must be rebuilt rather than refreshed.
     */
    public boolean hasChangedFrameids = false;
    public KlineUnit klineUnit;

    public LandCurvePageBottomBar mBottomBar;

    public LinearLayout mllCurveHeadContainer, mllStockListContainer, mllTechListContainer, mllCurveViewContainer;

    public boolean mIsStockListOpen = false;
    public ImageView mivStockListIndicator, mivsmallWindow;
    public ImageView mtvCloseBtn;
    public TextView mtvsmallwindow;

    public HXUIController mUIController;

    public PopupWindow mPanKouWindow;

    public PopupWindow mTabPanKouWindw;

    public PanKouHangQingComponent mPanKouComponent;

    public LandPopTabContainer mPanKouTabContainer;
    public View gg_price_button;
    public RuntimeParam mEQParam;
    public JetonView mJetonView;// 筹码组件
    public ComponentContainer componentContainer;

    public EQBasicStockInfo mStockInfo = null;
    public TitleLabelListStruct mTitleLabelList;
    public List<EQBasicStockInfo> mStockInfoList;

    /**
     * Set when the indicator list is closed to make room (leaving kline or opening the chip) so it
     * can be reopened later by fenshiToKline or hideJetonView.
     */
    public boolean isNeedOpenTechList = false;// 是否需要打开技术指标界面

    public int mCurPageIndex = PAGE_INDEX_FENSHI;
    public int mLastPageIndex = PAGE_INDEX_FENSHI;

    /**
     * One of the UPDATE_CURVEVIEW_* values, or INVALID_VALUE before any stock or tab change.
     */
    public int mUpdateCurveViewType = INVALID_VALUE;
    /**
     * Read from the first curve surface view in inits and passed to CurveBackHandler when leaving
     * the page.
     */
    public int mrid = INVALID_VALUE;
    public boolean requestInBackground = false;
    /**
     * One-shot switch: a tech-list click clears it before telling the listener, so the matching
     * callback in notifyTechChangedByCurveViewClicked is ignored once and the flag restored.
     */
    public boolean isTechChangedByClickTechUnit = true;// 是否是由手指点击k线区域改变的技术指标Id，默认是

    public LandScapeJetonAccess mLandScapeJetonAccess;

    /**
     * Adjustment state; 10 highlights the tv_qianfuquan label and any other value the tv_chuquan
     * label (see changeCFQState). Clicks set 0 or 10.
     */
    public int curStateQ = -1;

    //技术指标名与Id的映射列表[id,name]
    public List<TechItem> mTechNameMapList = new ArrayList<TechItem>();

    public PeriodTechListener mOnPeroidTechL2ButtonListListener;

    /**
     * Row indices into mStockInfoList / the tech list; -1 means nothing selected yet.
     */
    public int mLastStockSelectedIndex = -1;
    public int mCurStockSelectedIndex = -1;
    public int mCurTechSelectedIndex = -1;

    /**
     * Written as 1 for a stock-list click and 2 for a swipe gesture.
     */
    public int mCurChangeStockType = -1;

    /**
     * Filled from the runtime param by initFunctionParam and consumed once by showFunctionRightNow
     * in onForeground.
     */
    public boolean mShowFunctionRightNow = false; //是否需要马上打开功能

    public int mFunctionType = -1; //需要显示的功能

    public StockSearchClient stockMarketIdNetWorkClient;

    public LandScapeCurvePageContainer(Context context) {
        super(context);
    }

    public LandScapeCurvePageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandScapeCurvePageContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the header, lists, adjustment labels, curve surface and bottom bar from the inflated
     * layout. The rid of the first surface view decides the starting page: a main rid starts on
     * intraday with a bid view and a detached KlineHeadView kept for later swaps, and any other
     * rid starts on kline with its head wired to the kline unit. Finally the stored adjustment
     * state is read and shown.
     */
    private void inits() {
        mllCurveHeadContainer = (LinearLayout) findViewById(R.id.ll_curvehead_container);
        mllCurveHeadContainer.setOnClickListener(this);
        mtvStockName = (TextView) findViewById(R.id.tv_stockname);
        mtvStockCode = (TextView) findViewById(R.id.tv_stockcode);
        mtvStockType = (TextView) findViewById(R.id.stock_market_logo);
        mtvCloseBtn = (ImageView) findViewById(R.id.tv_close);
        mtvsmallwindow = (TextView) findViewById(R.id.tv_smallwindow);
        mivsmallWindow = (ImageView) findViewById(R.id.im_smallwindow);
        mivStockListIndicator = (ImageView) findViewById(R.id.iv_columnlist_indicator);
        ((LinearLayout) findViewById(R.id.ll_stockinfo_container)).setOnClickListener(this);
        mtvCloseBtn.setOnClickListener(this);
        mllStockListContainer = (LinearLayout) findViewById(R.id.ll_stocklist_container);
        mllTechListContainer = (LinearLayout) findViewById(R.id.ll_techlist_container);
        mllCurveViewContainer = (LinearLayout) findViewById(R.id.ll_fenshi_kline_container);
        mStockListView = (ListView) findViewById(R.id.lv_stocklist);
        mStockListView.setCacheColorHint(Color.TRANSPARENT);
        int color = ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color);
        mStockListView.setDivider(new ColorDrawable(color));
        mStockListView.setDividerHeight(LISTVIEW_DIVIDER_HEIGHT);

        mTechListView = (ListView) findViewById(R.id.lv_techlist);
        mTechListView.setCacheColorHint(Color.TRANSPARENT);
        // The adapter copies mTechNameMapList at this point, which is still empty; later contents
        // arrive through setValue and TechListAdapter.setData.
        mTechListAdapter = new TechListAdapter(mTechNameMapList);
        mTechListView.setAdapter(mTechListAdapter);

        tvChuQuan = (TextView) findViewById(R.id.tv_chuquan);
        tvQianFuQuan = (TextView) findViewById(R.id.tv_qianfuquan);

        tvChuQuan.setOnClickListener(this);
        tvQianFuQuan.setOnClickListener(this);

        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.curveview);
        mCurveSurfaceView.setmLandScapeCurvePageContainer(this);
        mBottomBar = (LandCurvePageBottomBar) findViewById(R.id.land_bottom_bar);
        mBottomBar.setmOnItemChangedListener(this);
        mBottomBar.setmOnTechButtonClickedListener(this);
        mBottomBar.setOnChipButtonClickedListener(this);
        // Everything below depends on the surface view's rid, which decides whether the layout
        // inflated with this container is an intraday or a kline page.
        if (mCurveSurfaceView != null) {
            mrid = mCurveSurfaceView.getmRid();
            mCurveSurfaceView.setmTouchMoveUpDownListener(this);
            if (CurveConfig.isKindMain(mrid)) {
                mCurPageIndex = PAGE_INDEX_FENSHI;
                mFenshiView = findViewById(R.id.ll_curveview_container);
                mBidSurfaceView = (CurveSurfaceView) mFenshiView.findViewById(R.id.bid);
                if (mBidSurfaceView != null) {
                    mBidSurfaceView.setmTouchMoveUpDownListener(this);
                    mBidSurfaceView.setOnBidShowOrCloseListener(this);
                }
                mLandFenshiHead = (FenShiHeadLineComponent) findViewById(R.id.price_title);
                // Created without a parent so replaceCurveView can later add it to the header when
                // the user switches to a kline tab.
                mLandKlineHead = new KlineHeadView(getContext());
                // Tab 0 is the intraday tab; the kline branch below passes INVALID_VALUE so no tab
                // appears selected until setValue maps the period to a tab.
                mBottomBar.setSelectedIndex(0);
            } else {
                mCurPageIndex = PAGE_INDEX_KLINE;
                mKlineView = findViewById(R.id.ll_curveview_container);
                mLandKlineHead = (KlineHeadView) findViewById(R.id.kline_head_view);
                mCurveSurfaceView.setOnCursorVisibleListener(mLandKlineHead);
                klineUnit = mCurveSurfaceView.getKlineUnit();
                if (klineUnit != null) {
                    klineUnit.setmKlineHeadView(mLandKlineHead);
                    klineUnit.setmOnCFQChangedListener(this);
                }
                setKlineHeadDrawIds();
                updateDrawId();
                mBottomBar.setSelectedIndex(INVALID_VALUE);
            }
            // Keeps the first destoryChildResWhenRemove aimed at this starting page.
            mLastPageIndex = mCurPageIndex;
        }

        // The adjustment state comes from shared runtime data so it matches what the kline unit is
        // drawing, and the labels are coloured to match.
        curStateQ = MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct().getCfqState();
        changeCFQState(curStateQ);
    }

    /**
     * Base draw-id choice by surface type only; callers then run updateDrawId, which refines it
     * once the stock's market is known.
     */
    private void setKlineHeadDrawIds() {
        if (mCurveSurfaceView instanceof DpKlineHorizontalPage) {
            mLandKlineHead.setDrawIds(DP_DRAWIDS);
        } else {
            mLandKlineHead.setDrawIds(GG_DRAWIDS);
        }
    }

    /**
     * For an index-style kline surface: a global index market gets GJDP_DRAWIDS, a market
     * containing CONST_T gets XINSANBAN_ZHISHU_DRAWIDS when that support is on, anything else
     * DP_DRAWIDS. Other surfaces get the same CONST_T case or else GG_DRAWIDS. Without a stock the
     * defaults DP/GG apply.
     */
    private void updateDrawId() {
        if (mCurveSurfaceView == null) {
            return;
        }

        if (mCurveSurfaceView instanceof DpKlineHorizontalPage) {
            if (mStockInfo != null && MarketUtils.isGlobalIndexMarket(mStockInfo.mMarket)) {
                mLandKlineHead.setDrawIds(GJDP_DRAWIDS);
            } else if(mStockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.containsInt(mStockInfo.mMarket, StockConstants.CONST_T)){
                mLandKlineHead.setDrawIds(XINSANBAN_ZHISHU_DRAWIDS);
            } else {
                mLandKlineHead.setDrawIds(DP_DRAWIDS);
            }

        } else {
            if(mStockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.containsInt(mStockInfo.mMarket, StockConstants.CONST_T)){
                mLandKlineHead.setDrawIds(XINSANBAN_ZHISHU_DRAWIDS);
            } else{
                mLandKlineHead.setDrawIds(GG_DRAWIDS);
            }
        }
    }

    /**
     * Only for an intraday surface that has a bid view beside it. When the bid view opens (true)
     * the bid view gets (true, false) and the main view (false, true); when it closes the main
     * view alone gets (true, true).
     */
    private void updateFenshiParam(boolean updateParam) {
        if (mBidSurfaceView == null || mCurveSurfaceView == null) {
            return;
        }
        if (mCurveSurfaceView instanceof FenshiHorizontalPage) {
            if (updateParam) {
                mBidSurfaceView.updateChildParam(true, false);
                mCurveSurfaceView.updateChildParam(false, true);
            } else {
                mCurveSurfaceView.updateChildParam(true, true);
            }
        }
    }

    /**
     * inits must run before initThemes, which colours the views that inits looks up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inits();
        initThemes();

    }

    private void initThemes() {
        // Colours come from ThemeManager at inflate time only; a theme switch afterwards is not
        // applied by this method.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.land_curve_bg));
        mtvStockName.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_stock_name_color));
        mtvStockCode.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_minutesk_item_text_color));
        mtvCloseBtn.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_kline_close));
        mivStockListIndicator.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_arrow_down));
        mtvsmallwindow.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_stock_name_color));
        findViewById(R.id.tv_divider_chq_techs).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color));
        findViewById(R.id.tv_divider_header_middler).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color));
        findViewById(R.id.tv_divider_middler_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color));
    }

    public void setmOnPeroidTechL2ButtonListListener(
            PeriodTechListener mOnPeroidTechL2ButtonListListener) {
        this.mOnPeroidTechL2ButtonListListener = mOnPeroidTechL2ButtonListListener;
    }

    /**
     * Lets the bottom bar choose its period tabs for the current stock; called after each stock
     * change so the tabs match the market.
     */
    private void changeBottomBarPeriod() {
        if (mBottomBar != null) {
            mBottomBar.setPeriodType(mStockInfo);
        }
    }

    /**
     * Limits the name width to the stock-info area minus 2 dp padding on each side, the list
     * indicator and the right margin. Example: 200 px area, 2 dp = 4 px, 24 px indicator and 10 px
     * margin give 200 - 8 - 24 - 10 = 158 px.
     */
    private void setNameMaxPix() {
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.land_curve_current_stockinfo_width)
                - DensityUtils2.dip2px(2.0F) * 2
                - getResources().getDimensionPixelOffset(R.dimen.land_curve_header_stocklist_open_indicator_size)
                - getResources().getDimensionPixelOffset(R.dimen.biaozhu_land_marginright);
        mtvStockName.setMaxWidth(maxWidth);
    }

    /**
     * Same page-to-prefix mapping as getCbasPrefix; an unknown index leaves the tab container's
     * prefix as it was. mPanKouTabContainer must already exist.
     */
    public void setHuShenWindowPrefix(int pageIndex) {
        if (pageIndex == PAGE_INDEX_KLINE) {//K线
            mPanKouTabContainer.setProfix("kxian");
        } else if (pageIndex == PAGE_INDEX_FENSHI) {//分时
            mPanKouTabContainer.setProfix("fenshi");
        } else if (pageIndex == PAGE_INDEX_5FENSHI) {//5日分时
            mPanKouTabContainer.setProfix("fivefenshi");
        }
    }

    /**
     * Builds the window lazily, returns without showing when there is no stock, then gives the tab
     * container the stock, foreground state and, if the page index fits, the current frame id. A
     * RuntimeParam carrying the stock is dispatched before request and flush so the data is
     * fetched for this stock before the window appears centred.
     */
    private void showPanKouTabView() {
        createPanKouTabWindow();
        if (mPanKouTabContainer != null) {
            if (mStockInfo == null) {
                return;
            }
            mPanKouTabContainer.setmStockInfo(mStockInfo);
            mPanKouTabContainer.onForeground();
            if (mFrameids != null && mCurPageIndex < mFrameids.length) {
                mPanKouTabContainer.setmCurLandFrameid(mFrameids[mCurPageIndex]);
            }
            RuntimeParam rp = new RuntimeParam(0, mStockInfo);
            mPanKouTabContainer.dispatchParam(rp);
            mPanKouTabContainer.request();
            MiddlewareProxy.requestFlush(false);
            setHuShenWindowPrefix(mCurPageIndex);
            mTabPanKouWindw.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reused only when both the window and its container exist. The window is full screen,
     * focusable and closes on outside touches; a background drawable is set because PopupWindow
     * needs one for outside-touch dismissal on older Android versions.
     */
    private void createPanKouTabWindow() {
        if (mTabPanKouWindw != null && mPanKouTabContainer != null) {
            return;
        }
        // initPanKouTabView also assigns mPanKouTabContainer as a side effect.
        mTabPanKouWindw = new PopupWindow(initPanKouTabView());
        mTabPanKouWindw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mTabPanKouWindw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mTabPanKouWindw.setFocusable(true);
        mTabPanKouWindw.setOutsideTouchable(true);
        mTabPanKouWindw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTabPanKouWindw.setOnDismissListener(this);
        mTabPanKouWindw.setAnimationStyle(R.style.popwin_anim_fade);
    }

    /**
     * Plain quote window, 80% of the screen wide and as tall as its content; created once and
     * reused until cleanPopupViews drops it.
     */
    private void createPanKouWindow() {
        if (mPanKouWindow != null) {
            return;
        }
        mPanKouWindow = new PopupWindow(initPanKouView());
        mPanKouWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPanKouWindow.setWidth((int) (ScreenUtils.getScreenWidth() * POPWIN_WIDTH_SACLE));
        mPanKouWindow.setFocusable(true);
        mPanKouWindow.setOutsideTouchable(true);
        mPanKouWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPanKouWindow.setOnDismissListener(this);
        mPanKouWindow.setAnimationStyle(R.style.popwin_anim_fade);
    }

    private View initPanKouTabView() {
        //主view
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fenshi_land_pop_root_view, null);
        // The root fills the window, so a tap outside the content card lands here and closes it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewObj) {
                if (mTabPanKouWindw != null && mTabPanKouWindw.isShowing()) {
                    mTabPanKouWindw.dismiss();
                }
            }
        });
        mPanKouTabContainer = (LandPopTabContainer) v.findViewById(R.id.fenshi_land_pop_container);
        // Clickable so taps inside the card are consumed there and do not reach the root's dismiss
        // listener.
        mPanKouTabContainer.setClickable(true);

        mPanKouTabContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_land_pop_window));
        return v;
    }

    /**
     * 横屏盘口数据
     */
    private View initPanKouView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.land_pankou_view, null);
        RelativeLayout rl_close_container = (RelativeLayout) v.findViewById(R.id.rl_close_container);
        // The inflated root itself is the quote component, so the window content and
        // mPanKouComponent are the same view.
        mPanKouComponent = (PanKouHangQingComponent) v;
        TextView tv_pankou_title = (TextView) v.findViewById(R.id.tv_pankou_title);
        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);
        tv_pankou_title.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_stock_name_color));
        iv_close.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_pankou_close));
        v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_pankou_bg));
        // The whole close area, not only the icon, dismisses the window.
        rl_close_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closePankouWindow();
            }
        });
        return v;
    }

    private void closePankouWindow() {
        if (mPanKouWindow != null && mPanKouWindow.isShowing()) {
            mPanKouWindow.dismiss();
        }
    }

    private void updateStockInfoDisplay() {
        updateStockInfoDisplay(mStockInfo);
    }

    /**
     * Reads the title label list and finds the row whose code and market both equal the current
     * stock, storing it as both current and last selection. When no row matches, the selection
     * index keeps its earlier value. Returns the list converted to stock infos, or null if there
     * is no title label list.
     */
    private List<EQBasicStockInfo> getStockList() {
        MiddlewareProxy.getUiManager();
        mTitleLabelList = MiddlewareProxy.getTitleLabelListStruct();
        if (mTitleLabelList != null && mStockInfo != null) {
            StringList codeList = mTitleLabelList.getCodes();
            StringList marketList = mTitleLabelList.getExtraValues();
            int listLen = codeList.size();
            for (int i = 0; i < listLen; i++) {
                if (TextUtils.equals((String) codeList.get(i), mStockInfo.mStockCode)
                        && TextUtils.equals((String) marketList.get(i), mStockInfo.mMarket)) {
                    mCurStockSelectedIndex = i;
                    break;
                }
            }
            mLastStockSelectedIndex = mCurStockSelectedIndex;
        }
        if (mTitleLabelList != null) {
            return mTitleLabelList.toStockInfoList();
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the stock-type presenter; the answer to each request comes back through
        // onStockTypeReceive.
        getmIStockTypePresenter().addStockTypeView(this);
    }

    /**
     * Replaces mStockInfo with the matching list element so that later in-place edits by
     * updateCurStockInfo also change the entry shown in the stock list.
     */
    private void checkStockInStockList() {
        if (mStockInfo != null && mStockInfoList != null) {
            int index = getIndex(mStockInfo);
            if (index != -1) {
                mStockInfo = mStockInfoList.get(index);
            }
        }
    }

    private Vector<Component> getComponents() {
        return getComponents(mCurPageIndex);
    }

    /**
     * Adds to the current page's vector only, so the component receives events only while that
     * page is current.
     */
    private void addComponent(Component component) {
        Vector<Component> components = getComponents();
        if (components != null) {
            components.add(component);
        }
    }

    private void removeComponent(Component component) {
        Vector<Component> components = getComponents();
        if (components != null) {
            components.remove(component);
        }
    }

    /**
     * Removes every child of the parent, not just this view, so addView can take the view without
     * an IllegalStateException for a view that already has a parent.
     */
    private void checkAndRemoveParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) (view.getParent())).removeAllViews();
        }
    }

    /**
     * Inflates the chip view only once, ties it to the current kline unit and surface, and adds it
     * to the current page's components so lifecycle events reach it. Each call then shows the chip
     * area, hides the chip and indicator buttons, locks the cursor and tells the chip view it is
     * visible.
     */
    private void addJetonView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.land_chip);
        if (mJetonView == null) {
            mJetonView = (JetonView) LayoutInflater.from(getContext()).inflate(R.layout.land_jeton, null);
            mJetonView.registeJetonListener(mCurveSurfaceView.getKlineUnit());
            mJetonView.init(mCurveSurfaceView);
            relativeLayout.addView(mJetonView);
            addComponent(mJetonView);
        }
        relativeLayout.setVisibility(View.VISIBLE);
        mBottomBar.hideJetonAndTechButton(1);
        handleCursorStatus();
        mJetonView.notifyJetonShow(true);
    }

    /**
     * After removing the chip, reopens the indicator list if checkAndCloseTechList closed it
     * earlier for the chip.
     */
    @Override
    public void hideJetonView() {
        removeJetonView();
        if (isNeedOpenTechList) {
            checkAndCloseTechList(true);
        }
    }

    /**
     * The chip view is taken out of the components before it is cleaned, so later dispatches
     * cannot reach a released view. The chip area is emptied and hidden and the bottom bar buttons
     * restored even when no chip view exists.
     */
    public void removeJetonView() {
        if (mJetonView != null) {
            removeComponent(mJetonView);
            handleCursorStatus();
            mJetonView.notifyJetonShow(false);
            mJetonView.init(null);
            mJetonView.removeJetonListener(mCurveSurfaceView.getKlineUnit());
            mJetonView.clean();
            mJetonView = null;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.land_chip);
        relativeLayout.removeAllViews();
        relativeLayout.setVisibility(View.GONE);
        mBottomBar.showJetonAndTechButton();
    }

    @Override
    public void onJetonButtonClicked() {
        if (mLandScapeJetonAccess == null) {
            // Created once, with this container as its callback, and reused on later clicks until
            // cleanJetonRes releases it.
            mLandScapeJetonAccess = new LandScapeJetonAccess(this);
        }
        mLandScapeJetonAccess.show();
    }

    /**
     * If frame ids were never set, they are first derived from the market. The same shared
     * mEQParam object then gets the current stock and is parsed by every component of the current
     * page; the param is changed in place, not copied.
     */
    public void dispatchParam() {
        if (mEQParam == null) {
            return;
        }
        if (mFrameids == null && mStockInfo != null && mStockInfo.mMarket != null) {
            initFrameIds(getNewFrameIdsByMarket(mStockInfo.mMarket));
        }
        mEQParam.setValue(mStockInfo);
        Vector<Component> components = getComponents();
        for (Component component : components) {
            component.parseRuntimeParam(mEQParam);
        }

    }

    public void dispatchEvent(int event) {
        dispatchEvent(event, getComponents());
    }

    // 根据指定的页面位置发送事件
    public void dispatchEvent(int event, int index) {
        dispatchEvent(event, getComponents(index));
    }

    /**
     * The component container hears about foreground before the components and about background
     * and remove after them. EVENT_REQUEST is handled after the switch because only DataReceiver
     * components can request.
     */
    public void dispatchEvent(int event, Vector<Component> components) {

        if (componentContainer != null) {
            if (event == EVENT_ONFOREGROUND) {
                componentContainer.onComponentContainerForeground();
            }
        }

        if (components != null) {
            int size = components.size();
            for (int i = 0; i < size; i++) {
                Component component = components.elementAt(i);
                switch (event) {
                    case EVENT_ONBACKGROUND:
                        component.onBackground();
                        break;
                    case EVENT_ONFOREGROUND:
                        component.onForeground();
                        break;
                    case EVENT_ONREMOVE:
                        component.onRemove();
                        break;
                    case EVENT_ONLOCK:
                        component.lock();
                        break;
                    case EVENT_ONUNLOCK:
                        component.unlock();
                        break;
                    case EVENT_ONPAGEFINISHLOAD:
                        component.onPageFinishInflate(mUIController);
                        break;
                    case EVENT_STOPREALDATE:
                        break;
                    case EVENT_ONACTIVITY:
                        component.onActivity();
                        break;
                    default:
                        break;
                }
                if (event == EVENT_REQUEST && component instanceof DataReceiver) {
                    ((DataReceiver) component).request();
                }
            }
        }

        if (componentContainer != null) {
            if (event == EVENT_ONBACKGROUND) {
                componentContainer.onComponentContainerBackground();
            }

            if (event == EVENT_ONREMOVE) {
                componentContainer.onComponentContainerRemove();
            }
        }
    }

    /**
     * Clears the previous result first; when the tree holds several containers, the last one
     * reached in depth-first order is kept.
     */
    public void findComponentContainerInPage() {
        componentContainer = null;
        findComponentContainerInPage(this);
    }

    /**
     * Does not look inside a found ComponentContainer, but later sibling branches are still
     * searched and can overwrite the result.
     */
    private void findComponentContainerInPage(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        if (rootView instanceof ComponentContainer) {
            componentContainer = (ComponentContainer) rootView;
            return;
        }
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof ViewGroup) {
                findComponentContainerInPage((ViewGroup) view);
            }
        }
    }

    /**
     * Only searches when the current page has no components yet, so repeated calls do not add
     * duplicates; callers that need a fresh scan clear the vector first.
     */
    public void findComponentInPage() {
        if (getComponents().isEmpty()) {
            findComponentInPage(this);
        }
    }

    /**
     * Depth-first search that stops at each Component, so components nested inside another
     * component are not collected. This container is itself a Component and is skipped, so the
     * scan starts with its children.
     */
    private void findComponentInPage(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        Vector<Component> components = getComponents();
        if (rootView instanceof Component) {
            if (!(rootView instanceof LandScapeCurvePageContainer)) {
                components.add((Component) rootView);
                return;
            }
        }
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof Component) {
                components.add((Component) view);
            } else if (view instanceof ViewGroup) {
                findComponentInPage((ViewGroup) view);
            }
        }
    }

    /**
     * Keeps the controller for later EVENT_ONPAGEFINISHLOAD dispatches and collects the current
     * page's components; only StockBaseMMPriceView components get onActivity at this point.
     */
    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        mUIController = uiController;
        findComponentInPage();
        Vector<Component> components = getComponents();
        Iterator<Component> iter = components.iterator();
        while (iter.hasNext()) {
            Component component = iter.next();
            if (component instanceof StockBaseMMPriceView) {
                component.onActivity();
            }
        }
    }

    /**
     * Removes the components of every page, not only the current one, unregisters the price button
     * found by initWDMXVisibilityState from user-info updates, and releases chip and bid
     * resources.
     */
    @Override
    public void onRemove() {
        Iterator<Vector<Component>> mapIter = componentsMap.values().iterator();
        while (mapIter.hasNext()) {
            Vector<Component> components = mapIter.next();
            for (int i = 0; i < components.size(); i++) {
                Component component = components.get(i);
                component.onRemove();
            }
        }
        if (gg_price_button instanceof UserInfoListener) {
            UserInfo userinfo = MiddlewareProxy.getUserInfo();
            if (userinfo != null) {
                userinfo.removeListener((UserInfoListener) gg_price_button);
            }
        }
        GuideManager.getInstance().reset();
        cleanJetonRes();
        if (mBidSurfaceView != null) {//集合竞价页面的资源释放
            // false means no onBackground call on the bid view; it is hidden and then dropped.
            closeBidPage(false);
            mBidSurfaceView = null;
        }
    }

    /**
     * hideJetonView also removes the chip view from the components and resets the bottom bar
     * buttons.
     */
    private void cleanJetonRes() {
        if (mLandScapeJetonAccess != null) {
            mLandScapeJetonAccess.release();
            mLandScapeJetonAccess = null;
        }

        if (mJetonView != null) {
            hideJetonView();
        }
    }

    /**
     * Sends a message whose what and arg1 are both EVENT_ONLOCK to the surface view's handler.
     * View.getHandler returns null while the view is not attached, and then nothing is sent.
     */
    private void handleCursorStatus() {
        if (mCurveSurfaceView != null) {
            Handler handler = mCurveSurfaceView.getHandler();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.arg1 = EVENT_ONLOCK;
                message.what = EVENT_ONLOCK;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onBackground() {
        // Both pop-ups are dismissed before the components are backgrounded; onDismiss then
        // backgrounds and removes the pop-up contents as well.
        if (mTabPanKouWindw != null) {
            mTabPanKouWindw.dismiss();
        }
        if (mPanKouWindow != null) {
            mPanKouWindow.dismiss();
        }
        dispatchEvent(EVENT_ONBACKGROUND);
    }

    /**
     * 判断是不是分时页面
     */
    private boolean isFenshiPage() {
        return mCurPageIndex == PAGE_INDEX_FENSHI;
    }

    /**
     * 是否是横屏的K线
     */
    private boolean isKlineHorizontalPage() {
        // Both kline surface types count; the chip view only needs a new surface when the new page
        // is one of them.
        return mCurveSurfaceView instanceof KlineHorizontalPage || mCurveSurfaceView instanceof DpKlineHorizontalPage;
    }

    /**
     * Returns the first position whose code and market equal the argument's, or -1. Matching is
     * skipped when the argument's code or market is invalid; the argument must not be null.
     */
    private int getIndex(EQBasicStockInfo stockInfo) {
        if (mStockInfoList == null || mStockInfoList.size() == 0) {
            return -1;
        }

        if (stockInfo.isStockCodeValiable() && stockInfo.isMarketIdValiable()) {
            for (int i = 0; i < mStockInfoList.size(); i++) {
                EQBasicStockInfo info = mStockInfoList.get(i);
                if (info.isStockCodeValiable() && TextUtils.equals(stockInfo.mStockCode, info.mStockCode)
                        && TextUtils.equals(stockInfo.mMarket, info.mMarket)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Drops both pop-ups so the next show inflates fresh content for the new stock or activity;
     * the dismiss calls also trigger onDismiss, which removes the old contents.
     */
    private void cleanPopupViews() {
        if (mPanKouComponent != null) {
            mPanKouWindow.dismiss();
            mPanKouWindow.setContentView(null);
            mPanKouWindow = null;
            mPanKouComponent = null;
        }

        if (mPanKouTabContainer != null) {
            mTabPanKouWindw.dismiss();
            mTabPanKouWindw.setContentView(null);
            mPanKouTabContainer = null;
            mTabPanKouWindw = null;
        }
    }

    /**
     * 打开或关闭股票队列
     */
    private void openOrCloseStockList() {
        if (mStockInfoList != null && mStockInfoList.size() > 1) {
            mIsStockListOpen = !mIsStockListOpen;
            if (mIsStockListOpen) {
                mCurveSurfaceView.setIsNeedShadowBg(true, ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_shadow_bg));
            } else {
                mCurveSurfaceView.setIsNeedShadowBg(false);
            }
            mllStockListContainer.setVisibility(mIsStockListOpen ? View.VISIBLE : View.GONE);
            int resId = mIsStockListOpen ? R.drawable.land_curve_page_arrow_up : R.drawable.land_curve_page_arrow_down;
            mivStockListIndicator.setImageResource(ThemeManager.getDrawableRes(getContext(), resId));
            if (mIsStockListOpen) {
                scrollListView2SelectedItem(mStockListView, mCurStockSelectedIndex, 2);
            }
        }
    }

    /**
     * 打开或关闭技术指标列表和内容
     */
    private void openOrCloseTechList(boolean isTechList) {
        mllTechListContainer.setVisibility(isTechList ? View.VISIBLE : View.GONE);
        if (isTechList) {
            scrollListView2SelectedItem(mTechListView, mCurTechSelectedIndex, 2);
        }
    }

    @Override
    public void notifyShowTitle(int index) {

    }

    @Override
    public int OnNotifyProcess(String obj) {
        return 0;
    }

    /**
     * 当股票信息初始化/发生变化时调用
     */
    @Override
    public void parseRuntimeParam(RuntimeParam eqParam) {
        if (eqParam != null) {
            mEQParam = eqParam;
            Object object = eqParam.getValue();
            if (object instanceof EQBasicStockInfo) {
                mStockInfo = (EQBasicStockInfo) object;
            }
        }
        changeBottomBarPeriod();
        dispatchParam();
        if (eqParam != null
                && !"fromPopBankuai".equals(eqParam.getExtraValue("fromPopBankuai"))) {
            mStockInfoList = getStockList();
        }

        // Must run after the list is rebuilt, so mStockInfo becomes the list's own object.
        checkStockInStockList();
        if (mStockInfoList != null && mStockInfoList.size() > 1) {
            mCurveSurfaceView.setMultiCurveData(true);
            mivStockListIndicator.setVisibility(View.VISIBLE);
            mStockListAdapter = new StockListAdapter(mStockInfoList);
            mStockListView.setAdapter(mStockListAdapter);
            if (mStockListView.getVisibility() == View.VISIBLE) {
                scrollListView2SelectedItem(mStockListView, mCurStockSelectedIndex, 2);
            }
        } else {
            mCurveSurfaceView.setMultiCurveData(false);
            mivStockListIndicator.setVisibility(View.GONE);
        }
        if (mStockInfo != null && mStockInfo.mMarket != null) {
            updateDrawId();
            initFrameIds(getNewFrameIdsByMarket(mStockInfo.mMarket));
        }
        updateStockInfoDisplay(mStockInfo);

        initFunctionParam(eqParam);
    }

    @Override
    public void onActivity() {
        // Pop-ups are dropped before the components hear about the activity.
        cleanPopupViews();
        dispatchEvent(EVENT_ONACTIVITY);
    }

    /**
     * Order matters: the price button is refreshed, components are brought to the foreground and
     * then asked to request, and the requests are flushed together. Then the param goes to the UI
     * manager, a pending function (such as opening the chip) runs, and last the bid view is shown
     * or hidden by the current policy.
     */
    @Override
    public void onForeground() {
        initWDMXVisibilityState();
        dispatchEvent(EVENT_ONFOREGROUND);
        dispatchEvent(EVENT_REQUEST);
        MiddlewareProxy.requestFlush(requestInBackground);
        updateParamModel2UIManager();
        mCurveSurfaceView.registerPopGuide();
        GuideManager.getInstance().tryShowGuide();

        pipSeting();

        if (mPanKouTabContainer != null) {
            // Event 5 is passed straight to the tab container's components; its meaning is defined
            // by that container.
            mPanKouTabContainer.dispatchEventAllComponent(5);
        }

        showFunctionRightNow();


        controlBidShowOrDismiss(false);
    }

    public int getLandUIControllerSize(IHXUiManager ihxUiManager) {
        // A missing manager counts as an empty stack, which makes goBack change orientation
        // instead of navigating back.
        return null == ihxUiManager ? 0 : ihxUiManager.getCurStackUiControllerCount();
    }

    private void pipSeting() {
        setSmallWindowVisibilityGONE();
    }

    /**
     * Leaves the page in one of three ways: if the runtime flag is set, the landscape activity
     * finishes with result 1 and the flag is cleared; else with more than one controller on the
     * stack it navigates back; otherwise CurveBackHandler changes orientation for this rid and
     * stock. It returns quietly when the UI manager service, manager or activity is missing.
     */
    private void goBack() {
        if (MiddlewareProxy.getUiManagerService() == null) {
            return;
        }
        IHXUiManager ihxUiManager = MiddlewareProxy.getUiManagerService().getUiManagerByType(1);
        if (null == ihxUiManager) {
            return;
        }
        Activity ac = ihxUiManager.getActivity();
        if (null == ac) {
            return;
        }

        if (MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().isJustFinishLandActivity()) {
            ac.setResult(1, new Intent());
            ac.finish();
            MiddlewareProxy.getmRuntimeDataManager().setmJustFinishLandActivity(false);

        } else if (getLandUIControllerSize(ihxUiManager) > 1) {
            ihxUiManager.navigateBack();
        } else {
            CurveBackHandler.changeOrientationForStock(mrid, mStockInfo);

        }

    }

    @Override
    public void onItemChanged(int oldTabViewIndex, int newTabViewIndex, boolean isItemSelectedByClick) {
        mUpdateCurveViewType = UPDATE_CURVEVIEW_BY_CHANGED_TAB;
        if (mStockInfo == null) {
            return;
        }
        String marketStr = mStockInfo.mMarket;
        if (marketStr == null || !CurveLayoutRegistry.isSupportedTypeString(marketStr)) {
            requestStockMarketID(mStockInfo);
            return;
        }
        dealWithTabChanged(oldTabViewIndex, newTabViewIndex, isItemSelectedByClick);
    }

    @Override
    public void onClick(View view) {
        // tv_chuquan sets state 0 and tv_qianfuquan state 10. A header click opens the tabbed
        // quote pop-up for supported market types, or the plain pop-up for markets that only
        // support five-day views, unless that pop-up is already showing.
        int id = view.getId();
        if (id == R.id.ll_stockinfo_container) {
            openOrCloseStockList();
            handleCursorStatus();
        } else if (id == R.id.tv_close) {
            goBack();
        } else if (id == R.id.tv_chuquan) {
            onSettingCFQState(0);
        } else if (id == R.id.tv_qianfuquan) {
            onSettingCFQState(10);
        } else if (id == R.id.ll_curvehead_container) {
            if (CurveLayoutRegistry.isSupportedTypeString(mStockInfo.mMarket)) {
                if (mTabPanKouWindw == null || !mTabPanKouWindw.isShowing()) {
                    showPanKouTabView();
                }
            } else if (CurveLayoutRegistry.supportsFiveDay(mStockInfo.mMarket)) {
                if (mPanKouWindow == null || !mPanKouWindow.isShowing()) {
                    showPanKouWindow();
                }
            }
        }
    }

    /**
     * Unlike the tabbed version there is no stock check; the frame id is passed only if the page
     * index fits mFrameids.
     */
    private void showPanKouWindow() {
        createPanKouWindow();
        if (mPanKouComponent != null) {
            mPanKouComponent.setmStockInfo(mStockInfo);
            mPanKouComponent.onForeground();
            if (mFrameids != null && mCurPageIndex < mFrameids.length) {
                mPanKouComponent.setmCurLandFrameid(mFrameids[mCurPageIndex]);
            }
            mPanKouComponent.request();
            MiddlewareProxy.requestFlush(false);
        }
        mPanKouWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /**
     * 切换CFQ状态
     */
    private void onSettingCFQState(int stateId) {
        if (curStateQ != stateId) {
            curStateQ = stateId;
            if (klineUnit != null) {
                klineUnit.dealWithActionCFQ();
            }
            changeCFQState(curStateQ);
            //保存到本地
            SharedPrefUtils.saveInt(getContext(), "sp_cfq_setting", "sp_key_cfq_setting", curStateQ);
        }
    }

    /**
     * 更新切换CFQ的界面
     */
    private void changeCFQState(int stateId) {
        int normalColor = ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color);
        int hightlightColor = ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color);
        if (stateId == 10) {
            tvChuQuan.setTextColor(normalColor);
            tvQianFuQuan.setTextColor(hightlightColor);
        } else {
            tvChuQuan.setTextColor(hightlightColor);
            tvQianFuQuan.setTextColor(normalColor);
        }

    }

    /**
     * Shared by both pop-ups: closing either one backgrounds, removes and asks for removal of
     * whichever pop-up contents currently exist.
     */
    @Override
    public void onDismiss() {
        if (mPanKouComponent != null) {
            mPanKouComponent.onBackground();
            mPanKouComponent.onRequestRemove();
            mPanKouComponent.onRemove();
        }
        if (mPanKouTabContainer != null) {
            mPanKouTabContainer.onBackground();
            mPanKouTabContainer.onRequestRemove();
            mPanKouTabContainer.onRemove();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Exceptions thrown while children draw are printed and swallowed, so one failing child
        // does not crash the page; window-focus dispatch below is guarded the same way.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chip view and all three pages' components hear about the change, and the pop-ups are
     * dropped, before the argument is checked; a null stock or code therefore still resets them.
     * Then the stock is stored, the header updated and the change handled with the stock-change
     * type.
     */
    public void changeStock(EQBasicStockInfo stockInfo) {

        if (mJetonView != null) {
            mJetonView.changeStock();
        }
        dispatchEvent(EVENT_ONACTIVITY, PAGE_INDEX_FENSHI);
        dispatchEvent(EVENT_ONACTIVITY, PAGE_INDEX_KLINE);
        dispatchEvent(EVENT_ONACTIVITY, PAGE_INDEX_5FENSHI);
        cleanPopupViews();

        if (stockInfo == null || stockInfo.mStockCode == null) {
            return;
        }
        mStockInfo = stockInfo;
        updateStockInfoDisplay();
        mUpdateCurveViewType = UPDATE_CURVEVIEW_BY_CHANGED_MARKETID;
        dealWithStockChanged();
    }

    public void requestStockMarketID(EQBasicStockInfo stockInfo) {
        Logger2.info("EQGotoUnknownFrameAction", "requestStockMarketID");
        // A new client is made for each lookup, and its answer is handed to dispathStockInfo.
        stockMarketIdNetWorkClient = new StockSearchClient();
        stockMarketIdNetWorkClient.fillMarketWithCallBack(stockInfo, info -> dispathStockInfo(info));
    }

    /**
     * Handles the market lookup answer. If the answer's code differs from the current stock, the
     * current stock is used instead, so a stale answer cannot switch stocks. A missing market
     * becomes "--" before normalising. When the current name is invalid the fields are copied, the
     * header redrawn, and the stock list, self-stock list and database updated; otherwise only the
     * fields are copied. Then the stock or tab change that started the lookup is finished.
     */
    private void dispathStockInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo == null || stockInfo.mStockCode == null) {
            return;
        }
        String code = stockInfo.mStockCode;
        if (mStockInfo != null && !code.equals(mStockInfo.mStockCode)) {
            stockInfo = mStockInfo;
        }
        if (stockInfo.mMarket == null) {
            stockInfo.mMarket = "--";
        }
        CurveLayoutRegistry.normalizeMarket(stockInfo);
        if (!mStockInfo.isStockNameValiable()) {
            updateCurStockInfo(stockInfo);
            updateStockInfoDisplay(mStockInfo);

            //更新标题列表的数据
            if (mTitleLabelList != null && mStockListAdapter != null) {
                mStockListAdapter.notifyDataSetChanged();
                mTitleLabelList.updateStockName(mCurStockSelectedIndex, mStockInfo.mStockName);
                //数据持久化
                MiddlewareProxy.updateStockNameInSelfStockList(mStockInfo);
                MiddlewareProxy.updateStockInfoToDb(mStockInfo);
            }
        } else {
            updateCurStockInfo(stockInfo);
        }

        changeBottomBarPeriod();

        // A "--" market makes getNewFrameIdsByMarket return null, so processing stops here without
        // replacing any view.
        if (mUpdateCurveViewType == UPDATE_CURVEVIEW_BY_CHANGED_MARKETID) {//切换股票
            //判断是否需要更新curveview
            int[] mNewFrameIds = getNewFrameIdsByMarket(mStockInfo.mMarket);
            if (mNewFrameIds == null) {
                return;
            }
            initFrameIds(mNewFrameIds);

            if (!hasChangedFrameids) {//不用切换curveview
                dealAfterCurveViewChanged(false);
            } else {
                updateCurveViewByChangedMarket();
            }
        } else if (mUpdateCurveViewType == UPDATE_CURVEVIEW_BY_CHANGED_TAB) {//从bottombar的tab切换
            dealWithTabChanged(mBottomBar.getpreSelectedTabIndex(), mBottomBar.getCurSelectTabIndexWithSub(), true);
        }

        // Lets the tabbed pop-up's components refresh for the stock; event 5 is the container's
        // own code.
        if (mPanKouTabContainer != null) {
            mPanKouTabContainer.dispatchEventAllComponent(5);
        }
    }

    /**
     * An unsupported market string or invalid name is first resolved through a lookup, and
     * processing goes on in dispathStockInfo. Otherwise frame ids decide the path: the same ids
     * keep the current views and only refresh them (draw ids too on a kline page), and different
     * ids rebuild every page for the new market. On the intraday page the bid view is then shown
     * or hidden for the new stock.
     */
    private void dealWithStockChanged() {
        if (mStockInfo == null) {
            return;
        }

        if (!CurveLayoutRegistry.isSupportedTypeString(mStockInfo.mMarket)
                || !mStockInfo.isStockNameValiable()) {// 市场代码或名称无效时，从服务器上去取
            requestStockMarketID(mStockInfo);
            return;
        }
        changeBottomBarPeriod();
        //判断是否需要更新curveview
        int[] mNewFrameIds = getNewFrameIdsByMarket(mStockInfo.mMarket);
        if (mNewFrameIds == null) {
            return;
        }
        initFrameIds(mNewFrameIds);

        if (!hasChangedFrameids) {//不用切换curveview
            if (mCurPageIndex == PAGE_INDEX_KLINE) {
                updateDrawId();
            }
            dealAfterCurveViewChanged(false);
        } else {
            updateCurveViewByChangedMarket();
        }
        if (mCurPageIndex == PAGE_INDEX_FENSHI) {
            controlBidShowOrDismiss(false);
        }
        pipSeting();
        if (mPanKouTabContainer != null) {
            mPanKouTabContainer.dispatchEventAllComponent(5);
        }
    }

    /**
     * Acts only while the bid view is visible: clears the bid page manager, plays the slide-out
     * animation, hides the view and gives the main surface its full parameters back. onBackground
     * is sent only when isBackground is true.
     */
    private void closeBidPage(boolean isBackground) {
        if (mBidSurfaceView != null && mBidSurfaceView.getVisibility() == View.VISIBLE) {
            BidPageManager.getInstance().clear();
            Animation closeAni = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
            closeAni.setInterpolator(new DecelerateInterpolator());

            mBidSurfaceView.clearAnimation();
            mBidSurfaceView.startAnimation(closeAni);

            if (isBackground) {
                mBidSurfaceView.onBackground();
            }

            mBidSurfaceView.setVisibility(View.GONE);
            updateFenshiParam(false);
        }
    }

    /**
     * Acts only with a bid view, a stock whose bid is supported and a bid view that is not already
     * visible; the stock and listener are set before the view is shown and brought to the
     * foreground.
     */
    private void openBidPage() {
        if (mBidSurfaceView != null && mStockInfo != null
                && BidDisplayPolicy.isSupportBid(mStockInfo)) {
            if (mBidSurfaceView.getVisibility() != View.VISIBLE) {

                mBidSurfaceView.setStockInfo(mStockInfo);
                mBidSurfaceView.setOnBidShowOrCloseListener(this);
                mBidSurfaceView.setVisibility(View.VISIBLE);

                mBidSurfaceView.onForeground();

                updateFenshiParam(true);
            }
        }
    }

    /**
     * Bid switch mode 0 shows the bid view only during bid time for supported stocks, mode 1 shows
     * it whenever the stock is supported, and any other mode hides it. Example: mode 0 outside bid
     * time closes it even for a supported stock.
     */
    private void controlBidShowOrDismiss(Boolean isBackground) {
        int bidMode = BidDisplayPolicy.getBidSwitchStatus();
        if (bidMode == 0) {
            if (BidDisplayPolicy.isBidTime() && BidDisplayPolicy.isSupportBid(mStockInfo)) {
                openBidPage();
            } else {
                closeBidPage(isBackground);
            }
        } else if (bidMode == 1) { // 显示
            if (BidDisplayPolicy.isSupportBid(mStockInfo)) {
                openBidPage();
            } else {
                closeBidPage(isBackground);
            }
        } else { // 不显示
            closeBidPage(isBackground);
        }
    }

    @Override
    public void closeOrOpenBid(boolean isOpen) {
        if (isOpen) {
            controlBidShowOrDismiss(false);
        } else {
            controlBidShowOrDismiss(true);
        }
    }

    /**
     * Copies market, code and name into the existing object instead of replacing it, so the shared
     * param and the stock list entry, which can be the same instance, see the new values.
     */
    private void updateCurStockInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        if (mStockInfo == null) {
            mStockInfo = stockInfo;
        } else {
            mStockInfo.mMarket = stockInfo.mMarket;
            mStockInfo.mStockCode = stockInfo.mStockCode;
            mStockInfo.mStockName = stockInfo.mStockName;
        }
    }

    @Override
    public void onStockTypeReceive(final String stockTypeStr) {
        // Posted so the tag is bound on the UI thread, using the market of the stock current when
        // the Runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                StockTypeIconUtils.bindTag(LandScapeCurvePageContainer.this.getContext(), mtvStockType,
                        StockTypeIconUtils.resolveTagType(stockTypeStr, mStockInfo.mMarket));
            }
        });
    }

    /**
     * An index other than the three page indices gives an empty prefix.
     */
    public String getCbasPrefix(int curPageIndex) {
        String strPrefix = "";
        if (curPageIndex == PAGE_INDEX_KLINE) {//K线
            strPrefix = "kxian";
        } else if (curPageIndex == PAGE_INDEX_FENSHI) {//分时
            strPrefix = "fenshi";
        } else if (curPageIndex == PAGE_INDEX_5FENSHI) {//5日分时
            strPrefix = "fivefenshi";
        }
        return strPrefix;
    }

    public String getCbasPrefix() {
        return getCbasPrefix(mCurPageIndex);
    }

    @Override
    public void onMoveUp() {
        mCurChangeStockType = 2;
        if (mStockInfoList == null || mStockListAdapter == null) {
            return;
        }
        if (mCurStockSelectedIndex < mStockInfoList.size() - 1) {

            mLastStockSelectedIndex = mCurStockSelectedIndex;
            mCurStockSelectedIndex = mLastStockSelectedIndex + 1;
            EQBasicStockInfo info = mStockInfoList.get(mCurStockSelectedIndex);
            if (info != null) {
                changeStock(info);
                if (mStockListView.getVisibility() == View.VISIBLE) {
                    setListItemHighLight(mCurStockSelectedIndex, mLastStockSelectedIndex, mStockListView);
                }
            }
        } else if (mCurStockSelectedIndex == mStockInfoList.size() - 1) {
            // The toast lasts 2000 ms; the last argument is passed through to ToastUtil unchanged.
            int durationLong = 2000;
            ToastUtil.makeText(HexinApplication.getHxApplication(),
                    getResources().getString(R.string.land_change_stock_warning_last),
                    durationLong, 3).show();
        }
    }

    @Override
    public void onMoveDown() {
        mCurChangeStockType = 2;
        if (mStockInfoList == null || mStockListAdapter == null) {
            return;
        }
        if (mCurStockSelectedIndex > 0) {
            mLastStockSelectedIndex = mCurStockSelectedIndex;
            mCurStockSelectedIndex = mLastStockSelectedIndex - 1;
            EQBasicStockInfo info = mStockInfoList.get(mCurStockSelectedIndex);
            if (info != null) {
                changeStock(info);
                if (mStockListView.getVisibility() == View.VISIBLE) {
                    setListItemHighLight(mCurStockSelectedIndex, mLastStockSelectedIndex, mStockListView);
                }
            }
        } else if (mCurStockSelectedIndex == 0) {
            int durationLong = 2000;
            ToastUtil.makeText(HexinApplication.getHxApplication(),
                    getResources().getString(R.string.land_change_stock_warning_first),
                    durationLong, 3).show();
        }
    }

    public void setListItemHighLight(int currentSelectedIndex, int lastSelectedIndex, ListView listView) {
        // Uses no top or bottom offset and a 1 px gap per row, matching LISTVIEW_DIVIDER_HEIGHT.
        setListItemHighLight(currentSelectedIndex, lastSelectedIndex, listView, DEFAULT_OFFSET, DEFAULT_OFFSET, 1);
    }

    /**
     * List child views exist only for visible rows, so colours are set by position minus the first
     * visible position. Example: rows 3–8 visible, last selected 5 and current 9: child 2 returns
     * to normal colour and row 9 is brought in from the bottom. A current row above the visible
     * range is scrolled to the top instead.
     */
    public void setListItemHighLight(int currentSelectedIndex, int lastSelectedIndex, ListView listView, int setSelectionYot, int offsetDown, int currentIndex) {
        if (listView == null) {
            return;
        }
        int firstVisilePosi = listView.getFirstVisiblePosition();
        int lastVisilePosi = listView.getLastVisiblePosition();
        if (firstVisilePosi < 0 || lastVisilePosi < 0) {
            return;
        }
        if (lastSelectedIndex >= firstVisilePosi && lastSelectedIndex <= lastVisilePosi) {
            //上一次高亮的还在显示区域里，恢复普通颜色
            setListItemTextColor(listView, lastSelectedIndex - firstVisilePosi, ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
        }
        if (currentSelectedIndex >= firstVisilePosi && currentSelectedIndex <= lastVisilePosi) {
            //当前高亮的在显示区域里
            setListItemTextColor(listView, currentSelectedIndex - firstVisilePosi, ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color));
            correctHighLightItemPositionInCurDisplay(listView, currentSelectedIndex, firstVisilePosi, lastVisilePosi, setSelectionYot, offsetDown, currentIndex);
        } else if (currentSelectedIndex < firstVisilePosi) {
            listView.setSelection(currentSelectedIndex);
        } else if (currentSelectedIndex > lastVisilePosi) {
            correctHighLightItemPositionFromBottom(currentSelectedIndex, listView, setSelectionYot, offsetDown, currentIndex);
        }
    }

    /**
     * 处理一个可显示区域里的item
     */
    private void correctHighLightItemPositionInCurDisplay(ListView listView,
                                                          int currentSelectedIndex, int firstVisilePosi, int lastVisilePosi,
                                                          int setSelectionYot, int offsetDown, int currentIndex) {
        if (currentSelectedIndex == firstVisilePosi) {
            listView.setSelection(currentSelectedIndex);
        } else if (currentSelectedIndex == lastVisilePosi) {
            correctHighLightItemPositionFromBottom(currentSelectedIndex, listView, setSelectionYot, offsetDown, currentIndex);
        }
    }

    /**
     * 修正高亮内容到bottom：按可显示高度和item高度算出一屏能显示的item个数，
     * 有露出一部分的item时用setSelectionFromTop对齐底部
     */
    private void correctHighLightItemPositionFromBottom(int currentSelectedIndex, ListView listView, int offsetTop, int offsetDown, int currentIndex) {
        int bordHeight = listView.getHeight() - offsetTop - offsetDown;
        View firstView = listView.getChildAt(0);
        int totalHeight = bordHeight + currentIndex;
        int count = totalHeight / (firstView.getHeight() + currentIndex);
        int rest = totalHeight % (firstView.getHeight() + currentIndex);// 余数
        if (rest > 0) {
            count = count + 1;
            listView.setSelectionFromTop(currentSelectedIndex - count + 1, -(firstView.getHeight() - rest));
        } else {
            listView.setSelection(currentSelectedIndex - count + 1);
        }
    }

    /**
     * position is relative to the first visible row, not an adapter position.
     */
    private void setListItemTextColor(ListView listView, int position, int color) {
        View itemView = listView.getChildAt(position);
        TextView tvStockName = (TextView) itemView.findViewById(R.id.tv_stockname);
        tvStockName.setTextColor(color);
    }

    /**
     * Puts the selected row offset - 1 rows below the top; with offset 2 and index 7 the list
     * starts at row 6.
     */
    private void scrollListView2SelectedItem(ListView lv, int selectedPosition, int offset) {
        if (lv == null || lv.getAdapter() == null) {
            return;
        }
        lv.setSelection(selectedPosition - offset + 1);
    }

    public void showStockLogo(int resId) {
        // INVALID_VALUE hides the type tag; any other value is passed to StockTypeIconUtils as a
        // resource id.
        if (resId == INVALID_VALUE) {
            mtvStockType.setVisibility(View.GONE);
        } else {
            mtvStockType.setVisibility(View.VISIBLE);
            StockTypeIconUtils.bindTag(getContext(), mtvStockType, resId);
        }
    }

    /**
     * Shows stock names and switches stock on click. It copies the given list into its own
     * ArrayList, but the stock objects are shared, and it reads the highlight from the outer
     * mCurStockSelectedIndex.
     */
    public class StockListAdapter extends BaseAdapter {
        public List<EQBasicStockInfo> mData = new ArrayList<EQBasicStockInfo>();

        public StockListAdapter(List<EQBasicStockInfo> data) {
            mData.clear();
            mData.addAll(data);
        }

        @Override
        public int getCount() {
            if (mData != null) {
                return mData.size();
            }
            return 0;
        }

        public List<EQBasicStockInfo> getData() {
            return mData;
        }

        @Override
        public Object getItem(int position) {
            if (mData != null) {
                return mData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is built each call but replaced by the tagged one when a row view is
            // recycled.
            TechViewHolder holder = new TechViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_land_curve_stocklist, null);
                holder.nameContainer = (LinearLayout) convertView.findViewById(R.id.ll_stockname_container);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_stockname);
                convertView.setTag(holder);
            } else {
                holder = (TechViewHolder) convertView.getTag();
            }
            holder.nameText.setText(mData.get(position).mStockName);
            // The colour is reset first because recycled rows may still carry the highlight
            // colour.
            holder.nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
            if (mCurStockSelectedIndex == position) {
                holder.nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color));
            }

            // A new listener is set on each bind so it captures this row's position. Clicking the
            // selected row does nothing; otherwise the selection moves and the stock changes
            // before the rows are recoloured.
            holder.nameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurChangeStockType = 1;
                    if (mCurStockSelectedIndex == position) {
                        return;
                    }
                    mLastStockSelectedIndex = mCurStockSelectedIndex;
                    mCurStockSelectedIndex = position;
                    EQBasicStockInfo info = mData.get(position);
                    changeStock(info);
                    setListItemHighLight(position, mLastStockSelectedIndex, mStockListView);
                }
            });
            return convertView;
        }

        /**
         * Unlike the constructor, also asks the list to redraw.
         */
        public void setData(List<EQBasicStockInfo> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Used by both adapters because they inflate the same row layout.
     */
    public static class TechViewHolder {
        public LinearLayout nameContainer;
        public TextView nameText;
    }

    /**
     * Shows indicator names; a click asks the period/indicator listener to switch to that
     * indicator and moves the highlight.
     */
    public class TechListAdapter extends BaseAdapter {
        public List<TechItem> mData = new ArrayList<TechItem>();

        public TechListAdapter(List<TechItem> data) {
            mData.clear();
            mData.addAll(data);
        }

        @Override
        public int getCount() {
            if (mData != null) {
                return mData.size();
            }
            return 0;
        }

        public List<TechItem> getData() {
            return mData;
        }

        @Override
        public Object getItem(int position) {
            if (mData != null) {
                return mData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TechViewHolder holder = new TechViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_land_curve_stocklist, null);
                holder.nameContainer = (LinearLayout) convertView.findViewById(R.id.ll_stockname_container);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_stockname);
                convertView.setTag(holder);
            } else {
                holder = (TechViewHolder) convertView.getTag();
            }
            holder.nameText.setText(mData.get(position).techName);
            holder.nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
            if (mCurTechSelectedIndex == position) {
                holder.nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color));
            }

            holder.nameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the selected row does nothing. The one-shot flag is cleared before
                    // the listener is called (action 2 with the indicator id), so the change
                    // reported back through notifyTechChangedByCurveViewClicked is not handled
                    // twice. The highlight is moved using the old index before it is updated.
                    if (mCurTechSelectedIndex == position) {
                        return;
                    }
                    int curTechId = mData.get(position).techId;
                    if (mOnPeroidTechL2ButtonListListener != null) {
                        isTechChangedByClickTechUnit = false; // Tech是由代码自动改变，而不是由于手势改变
                        mOnPeroidTechL2ButtonListListener.onPeroidOrTechChanage(2, curTechId);
                    }
                    setListItemHighLight(position, mCurTechSelectedIndex, mTechListView);
                    mCurTechSelectedIndex = position;
                }
            });
            return convertView;
        }

        public void setData(List<TechItem> data) {
            // Contents equal according to isSameLayoutList keep the current rows and scroll
            // position; otherwise rows are replaced and, if visible, the list jumps to the
            // selected indicator.
            if (!CurveLayoutRegistry.isSameLayoutList(data, mData)) {
                mData.clear();
                mData.addAll(data);
                notifyDataSetChanged();

                if (mTechListView.getVisibility() == View.VISIBLE) {
                    int pos = mCurTechSelectedIndex;
                    mTechListView.setSelection(pos);
                }
            }
        }
    }

    @Override
    public void onTechButtonClicked(boolean hidePeriodListview) {
        openOrCloseTechList(hidePeriodListview);
        handleCursorStatus();
    }

    /**
     * 由技术指标element控件改变的技术指标改变
     */
    public void notifyTechChangedByCurveViewClicked(int curElemTechId) {
        if (!isTechChangedByClickTechUnit) {//是由代码改变，而不是由于手势引起的改变
            isTechChangedByClickTechUnit = true;
            return;
        }
        if (mTechListAdapter != null) {
            List<TechItem> techNameMapData = mTechListAdapter.getData();
            if (techNameMapData != null && techNameMapData.size() > 0) {
                int techIndex = getTechIndexByTechId(techNameMapData, curElemTechId);
                int oldIndex = mCurTechSelectedIndex;
                mCurTechSelectedIndex = techIndex;
                if (mTechListView.getVisibility() == View.VISIBLE) {
                    int listViedDy = getResources().getDimensionPixelOffset(R.dimen.land_curve_techlist_container_dy);
                    setListItemHighLight(techIndex, oldIndex, mTechListView, DEFAULT_OFFSET, listViedDy, DEFAULT_OFFSET);
                }
            }
        }
    }

    /**
     * 返回指标id在techid列表中的index
     */
    private int getTechIndexByTechId(List<TechItem> techIds, int curElemTechId) {
        int techIndex = INVALID_VALUE;
        for (int i = 0; i < techIds.size(); i++) {
            TechItem techItem = techIds.get(i);
            if (techItem.techId == curElemTechId) {
                techIndex = i;
                break;
            }
        }
        return techIndex;
    }

    @Override
    public void onCFQStateChanged(int status) {
        curStateQ = status;
        changeCFQState(curStateQ);
    }

    @Override
    public void onCFQChangedBefore() {
        if (mJetonView != null) {
            mJetonView.cleanCacheData();
        }
    }

    /**
     * Rebuilds the indicator list from the ids (reordered on tablets) and names from TechNameUtils
     * at the same positions. The selection becomes the position of selectedTech, or keeps its old
     * value if absent. The period is mapped to a bottom bar tab only on the kline page. The
     * caller's techList is reordered in place.
     */
    public void setValue(int selectedTech, int selectedPeriod, List<Integer> techList) {
        if (mTechNameMapList == null) {
            return;
        }
        mTechNameMapList.clear();
        if (techList != null && !techList.isEmpty()) {
            filterTechListForLandscape(techList);
            int size = techList.size();
            int id = INVALID_VALUE;
            String[] techNames = TechNameUtils.getTechNames(techList, true);
            for (int i = 0; i < size; i++) {
                id = techList.get(i);
                TechItem techItem = new TechItem(id, techNames[i]);
                mTechNameMapList.add(techItem);
                if (id == selectedTech) {
                    mCurTechSelectedIndex = i;
                }
            }
        }
        if (mTechListAdapter != null) {
            mTechListAdapter.setData(mTechNameMapList);
        }
        if (mBottomBar != null && mCurPageIndex == PAGE_INDEX_KLINE) {
            setBottomBarSelectedIndexByPeriod(selectedPeriod);
        }
    }

    /**
     * On tablets only, 7102 moves to the front and 7108 right after it, or to the front when 7102
     * is absent; other ids keep their order. Example: [7100, 7108, 7102, 7105] becomes [7102,
     * 7100, 7108, 7105], then [7102, 7108, 7100, 7105]. The 7102 position is read before the move,
     * so when it was already first, 7108 still goes to position 1.
     */
    private void filterTechListForLandscape(List<Integer> techList) {
        if (techList != null && ScreenUtils.isTablet()) {
            //把7102放置在首位，7108放置在其后，其余保持顺序
            int macdIndex = techList.indexOf(7102);
            if (macdIndex != INVALID_VALUE && macdIndex != 0) {
                techList.remove(macdIndex);
                techList.add(0, Integer.valueOf(7102));
            }

            int boolingerIndex = techList.indexOf(7108);
            if (boolingerIndex != INVALID_VALUE) {
                if (macdIndex != INVALID_VALUE) {
                    if (boolingerIndex != 1) {
                        techList.remove(boolingerIndex);
                        techList.add(1, Integer.valueOf(7108));
                    }
                } else if (boolingerIndex != 0) {
                    techList.remove(boolingerIndex);
                    techList.add(0, Integer.valueOf(7108));
                }
            }
        }

    }

    /**
     * Re-inflates all three page layouts and both intraday heads for the new market and swaps in
     * the one for the current page. Then every page's components are removed and their vectors
     * emptied, since they belong to the old layouts; only the current page is searched again, and
     * other pages are filled on their next switch.
     */
    private void updateCurveViewByChangedMarket() {
        if (mStockInfo == null || !CurveLayoutRegistry.isSupportedTypeString(mStockInfo.mMarket)) {
            Logger2.debug("LandScapeCurvePage", "marketid is null while updateCurveview by changedstock");
        } else {
            View[] views = initFenshiOrKlineView(true);
            mFenshiView = views[PAGE_INDEX_FENSHI];
            mKlineView = views[PAGE_INDEX_KLINE];
            mFiveDayFenshiView = views[PAGE_INDEX_5FENSHI];
            mLandFenshiHead = initFenshiHeaderView();
            mLandFiveDayFenshi = initFenshiHeaderView();
            if (mCurPageIndex == PAGE_INDEX_FENSHI) {
                replaceCurveView(mFenshiView);
            } else if (mCurPageIndex == PAGE_INDEX_KLINE) {
                replaceCurveView(mKlineView);
            } else if (mCurPageIndex == PAGE_INDEX_5FENSHI) {
                replaceCurveView(mFiveDayFenshiView);
            }
            Iterator<Map.Entry<Integer, Vector<Component>>> entries = componentsMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Vector<Component>> entry = entries.next();
                Vector<Component> components = entry.getValue();
                for (int i = 0; i < components.size(); i++) {
                    Component component = components.get(i);
                    component.onRemove();
                }
                components.clear();
            }
            dealAfterCurveViewChanged(true);
        }
    }

    /**
     * The chip view is moved to the new surface only after a rebuild that lands on a kline
     * surface. A rebuild also finds the current page's components again and gives them the frame
     * id. Every call then refreshes the price button, pushes the param, updates the UI manager and
     * sends foreground and request events before one flush.
     */
    private void dealAfterCurveViewChanged(boolean isNeedFindComponents) {


        if (mJetonView != null && mJetonView.getVisibility() == View.VISIBLE) {
            if (isNeedFindComponents && isKlineHorizontalPage()) {
                mJetonView.notifyReplaceSurfaceView(mCurveSurfaceView);
            }
        }
        if (isNeedFindComponents) {
            getComponents().clear();
            findComponentInPage();
            initComponentsFrameid();
        }
        initWDMXVisibilityState();
        dispatchParam();
        updateParamModel2UIManager();
        dispatchEvent(EVENT_ONFOREGROUND);
        dispatchEvent(EVENT_REQUEST);
        MiddlewareProxy.requestFlush(requestInBackground);
    }

    /**
     * Compares only the first three entries, so both arrays need at least three, and the previous
     * array is kept in mLastFrameids. Without a stock market nothing changes. Example: old {a, b,
     * c}, new {a, b, d} sets hasChangedFrameids true. On the first call both fields point to the
     * same array.
     */
    private void initFrameIds(int[] frameids) {
        if (frameids == null) {
            return;
        }
        // 首先判断是否变化
        if (mStockInfo == null || mStockInfo.mMarket == null) {
            return;
        }
        if (mFrameids != null) {
            if (frameids[0] == mFrameids[0] && frameids[1] == mFrameids[1]
                    && frameids[2] == mFrameids[2]) {
                hasChangedFrameids = false;
            } else {
                hasChangedFrameids = true;
            }
        } else {
            hasChangedFrameids = true;
        }
        if (mFrameids != null) {
            mLastFrameids = mFrameids;
            mFrameids = frameids;
        } else {
            mFrameids = frameids;
            mLastFrameids = mFrameids;
        }
    }

    /**
     * The market must be a decimal integer string; anything else, such as the "--" placeholder,
     * logs and returns null, and callers then stop.
     */
    public int[] getNewFrameIdsByMarket(String strMarket) {
        if (strMarket == null) {
            return null;
        }
        try {
            int currentMarketId = Integer.parseInt(strMarket);
            return CurveLayoutRegistry.getCurveIdsForType(currentMarketId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.error("LandCurve", "mMarket NumberFormatException,strMarket = " + strMarket);
            return null;
        }
    }

    /**
     * Tab 0 is intraday, tab 1 five-day intraday, and tabs from 2 on are kline periods.
     * klineToFenShi runs unless the move is between the two intraday tabs. Example: from tab 3 to
     * tab 0 the page is swapped, chip and indicator list are put away, and the bid view is
     * checked; from tab 1 to tab 0 the cleanup is skipped.
     */
    private void dealWithTabChanged(int oldTabViewIndex, int newTabViewIndex, boolean isItemSelectedByClick) {
        switch (newTabViewIndex) {
            case 0:
                updateCurveViewByChangedTab(newTabViewIndex);
                if (oldTabViewIndex != 1) {
                    klineToFenShi();
                }
                openOrCloseTechList(false);
                //切换到分时
                controlBidShowOrDismiss(false);
                break;
            case 1:
                updateCurveViewByChangedTab(newTabViewIndex);
                if (oldTabViewIndex != 0) {
                    klineToFenShi();
                }
                openOrCloseTechList(false);
                break;
            default:
                selectedKlinePeriodTab(oldTabViewIndex, newTabViewIndex, true);
                fenshiToKline();
                break;
        }

    }

    /**
     * Remembers the old page, then reuses cached views unless any of the five cached views or
     * heads is missing; in that case only the needed view is inflated, since reInit is false. The
     * old page's components are backgrounded before the new page's components are found and
     * started.
     */
    private void updateCurveViewByChangedTab(int newTabViewIndex) {
        mLastPageIndex = mCurPageIndex;
        switch (newTabViewIndex) {
            case 0:
                mCurPageIndex = PAGE_INDEX_FENSHI;
                break;
            case 1:
                mCurPageIndex = PAGE_INDEX_5FENSHI;
                break;
            default:
                mCurPageIndex = PAGE_INDEX_KLINE;
                break;
        }

        if (!isNeedToCreateNewView()) {
            if (mCurPageIndex == PAGE_INDEX_FENSHI) {
                replaceCurveView(mFenshiView);
            } else if (mCurPageIndex == PAGE_INDEX_KLINE) {
                replaceCurveView(mKlineView);
            } else {
                replaceCurveView(mFiveDayFenshiView);
            }
        } else {
            if (mCurPageIndex == PAGE_INDEX_FENSHI) {
                mFenshiView = initFenshiOrKlineView(false)[PAGE_INDEX_FENSHI];
                mLandFenshiHead = initFenshiHeaderView();
                replaceCurveView(mFenshiView);
            } else if (mCurPageIndex == PAGE_INDEX_KLINE) {
                mKlineView = initFenshiOrKlineView(false)[PAGE_INDEX_KLINE];
                replaceCurveView(mKlineView);
            } else {
                mFiveDayFenshiView = initFenshiOrKlineView(false)[PAGE_INDEX_5FENSHI];
                mLandFiveDayFenshi = initFenshiHeaderView();
                replaceCurveView(mFiveDayFenshiView);
            }

        }
        dispatchEvent(EVENT_ONBACKGROUND, mLastPageIndex);// 释放上一个页面的资源
        dealAfterCurveViewChanged(true);
    }

    /**
     * Creates and stores an empty vector the first time an index is asked for, so callers receive
     * a live vector that later additions go into.
     */
    private Vector<Component> getComponents(int index) {
        Set<Integer> keySet = componentsMap.keySet();
        if (keySet.contains(index)) {
            return componentsMap.get(index);
        }
        Vector<Component> components = new Vector<Component>();
        componentsMap.put(index, components);
        return components;
    }

    /**
     * Starts from the cached views and inflates only missing ones, or all three when reInit is
     * true. Layout kinds 0, 1 and 2 match the page indices. The market must parse as an integer;
     * returns null without a stock.
     */
    private View[] initFenshiOrKlineView(boolean reInit) {
        if (mStockInfo == null) {
            return null;
        }
        View[] views = new View[3];
        views[PAGE_INDEX_FENSHI] = mFenshiView;
        views[PAGE_INDEX_KLINE] = mKlineView;
        views[PAGE_INDEX_5FENSHI] = mFiveDayFenshiView;
        int market = Integer.parseInt(mStockInfo.mMarket);
        if (mKlineView == null || reInit) {
            int layoutRes = CurveLayoutRegistry.getCurveLayout(market, 1);
            views[PAGE_INDEX_KLINE] = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        }

        if (mFenshiView == null || reInit) {
            int layoutRes = CurveLayoutRegistry.getCurveLayout(market, 0);
            views[PAGE_INDEX_FENSHI] = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        }

        if (mFiveDayFenshiView == null || reInit) {
            int layoutRes = CurveLayoutRegistry.getCurveLayout(market, 2);
            views[PAGE_INDEX_5FENSHI] = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        }

        return views;
    }

    /**
     * Both intraday pages use the same headline layout for the market, each with its own instance.
     */
    private FenShiHeadLineComponent initFenshiHeaderView() {
        int headerLayout = CurveLayoutRegistry.getHeadlineLayout(Integer.parseInt(mStockInfo.mMarket));
        return (FenShiHeadLineComponent) LayoutInflater.from(getContext()).inflate(headerLayout, null);
    }

    /**
     * The old page is backgrounded and removed before its views leave the container. The new view
     * is detached from any former parent, and its surface and bid views get the listeners and the
     * current list-shadow state. The header for the current page replaces the old one, and a kline
     * page rewires its kline unit and draw ids. Any exception is printed and the swap stops where
     * it failed.
     */
    public void replaceCurveView(View newCurveView) {
        try {
            if (mllCurveViewContainer == null || mllCurveHeadContainer == null) {
                return;
            }
            destoryChildResWhenRemove();
            mllCurveViewContainer.removeAllViews();
            checkAndRemoveParent(newCurveView);
            mllCurveViewContainer.addView(newCurveView);
            mCurveSurfaceView = (CurveSurfaceView) newCurveView.findViewById(R.id.curveview);
            mCurveSurfaceView.setIsNeedShadowBg(mIsStockListOpen, ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_shadow_bg));
            mCurveSurfaceView.setmTouchMoveUpDownListener(this);
            mCurveSurfaceView.setmLandScapeCurvePageContainer(this);

            mBidSurfaceView = (CurveSurfaceView) newCurveView.findViewById(R.id.bid);
            if (mBidSurfaceView != null) {
                mBidSurfaceView.setIsNeedShadowBg(mIsStockListOpen, ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_shadow_bg));
                mBidSurfaceView.setmTouchMoveUpDownListener(this);
                mBidSurfaceView.setmLandScapeCurvePageContainer(this);
                mBidSurfaceView.setOnBidShowOrCloseListener(this);
            }

            mllCurveHeadContainer.removeAllViews();
            View adapterView = null;
            if (mCurPageIndex == PAGE_INDEX_FENSHI) {
                adapterView = mLandFenshiHead;
            } else if (mCurPageIndex == PAGE_INDEX_5FENSHI) {
                adapterView = mLandFiveDayFenshi;
            } else if (mCurPageIndex == PAGE_INDEX_KLINE) {
                adapterView = mLandKlineHead;
            }
            checkAndRemoveParent(adapterView);
            mllCurveHeadContainer.addView(adapterView);
            if (mCurPageIndex == PAGE_INDEX_KLINE) {
                klineUnit = mCurveSurfaceView.getKlineUnit();
                if (klineUnit != null) {
                    klineUnit.setmKlineHeadView(mLandKlineHead);
                    klineUnit.setmOnCFQChangedListener(this);
                }
                setKlineHeadDrawIds();
                updateDrawId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the indicator list only if it was closed earlier and the chip is not showing. An
     * existing chip view gets its area shown again with the chip and indicator buttons hidden.
     */
    private void fenshiToKline() {
        if (isNeedOpenTechList) {
            if (mJetonView == null || !mJetonView.isShow()) {//如果筹码先出现的话，就不出现技术指标了
                checkAndCloseTechList(true);
            }
        }
        if (mJetonView == null) {
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.land_chip);
        relativeLayout.setVisibility(View.VISIBLE);
        mBottomBar.hideJetonAndTechButton(1);
    }

    /**
     * 更新当前股票信息的显示
     */
    private void updateStockInfoDisplay(EQBasicStockInfo info) {
        if (info == null || info.mStockCode == null) {
            return;
        }
        if (!HexinUtils.isStockNameAvailable(info.mStockName)) {
            info.mStockName = MiddlewareProxy.getStockNameFromDB(info.mStockCode, info.mMarket);
        }
        if (TextUtils.isEmpty(info.mStockName)) {
            info.mStockName = "--";
        }
        getmIStockTypePresenter().request(info, getCurFrameid());
        mtvStockName.setText(info.mStockName);
        mtvStockCode.setText(info.mStockCode);
        int stockNameLen = info.mStockName.length();
        if (stockNameLen == STOCK_NAME_LENGTH) {
            mtvStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.land_curve_current_stockname_textsize_smaller));
        } else if (stockNameLen < STOCK_NAME_LENGTH) {
            mtvStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.land_curve_current_stockname_textsize));
        } else {
            mtvStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.land_curve_current_stockname_textsize_smallest));
        }

    }

    @Override
    public int getCurFrameid() {
        // Returns 0 until frame ids are known; otherwise mFrameids must hold an entry for the
        // current page index.
        return mFrameids != null ? mFrameids[mCurPageIndex] : 0;
    }

    /**
     * All five cached pieces are needed to reuse views; the kline head is not checked because it
     * is created once and kept.
     */
    private boolean isNeedToCreateNewView() {
        if (mFenshiView == null || mKlineView == null || mLandFenshiHead == null
                || mFiveDayFenshiView == null || mLandFiveDayFenshi == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The chip view is kept but its area is hidden and its cached data dropped. The indicator list
     * is closed with a note to reopen it on the next kline tab.
     */
    private void klineToFenShi() {
        if (mJetonView != null) {
            findViewById(R.id.land_chip).setVisibility(View.GONE);
            mJetonView.cleanCacheData();
        }
        checkAndCloseTechList(false);
        mBottomBar.showJetonAndTechButton();
    }

    /**
     * The page is swapped only when coming from an intraday tab (index below 2); moving between
     * kline periods keeps the surface and only clears chip data. The period value is mapped from
     * the tab and applied, with the tab reselected, only when the surface's rid passes
     * isSecondaryNonMain.
     */
    private void selectedKlinePeriodTab(int oldTabViewIndex, int newTabViewIndex, boolean isItemSelectedByClick) {
        if (oldTabViewIndex < 2) {
            updateCurveViewByChangedTab(newTabViewIndex);
        }
        if (mJetonView != null) {
            mJetonView.cleanCacheData();
        }
        int periodValue = LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.get(newTabViewIndex);
        int h_rid = mCurveSurfaceView.getmRid();
        if (CurveConfig.isSecondaryNonMain(h_rid)) {
            mCurveSurfaceView.onPeroidOrTechChanage(1, periodValue);
            mBottomBar.setSelectedIndex(newTabViewIndex);
        }
    }

    /**
     * 根据实际的周期类型value，设置bottombar ui的index
     */
    private void setBottomBarSelectedIndexByPeriod(int period) {
        int mapSize = LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.size();
        for (int i = 0; i < mapSize; i++) {
            int value = LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.valueAt(i);
            if (value == period) {
                int key = LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.keyAt(i);
                mBottomBar.setSelectedIndex(key);
                return;
            }
        }
    }

    /**
     * Acts only when the bottom bar reports the indicator list visible, and toggles it through
     * onTechButtonClicked. Passing false hides it and sets isNeedOpenTechList so it can be
     * reopened later; true shows it and clears the flag.
     */
    private void checkAndCloseTechList(boolean isOpenPriod) {
        if (mBottomBar == null) {
            return;
        }
        if (mBottomBar.getTechListVisiable()) {
            onTechButtonClicked(isOpenPriod);

            if (!isOpenPriod) {
                isNeedOpenTechList = true;
            } else {
                isNeedOpenTechList = false;
            }
        }
    }

    /**
     * With no tab or an intraday tab selected, switches to tab 2, the first kline period tab,
     * because the chip needs a kline page.
     */
    private void checkAndChangeBottomItem() {
        if (mBottomBar != null) {
            int selectedTabIndex = mBottomBar.getCurSelectTabIndexWithSub();
            if (selectedTabIndex == INVALID_VALUE || selectedTabIndex == 1 || selectedTabIndex == 0) {
                mBottomBar.doTabClicked(2, false);
            }
        }
    }

    /**
     * Acts on mLastPageIndex, so callers must set it to the page being replaced before calling.
     */
    private void destoryChildResWhenRemove() {
        dispatchEvent(EVENT_ONBACKGROUND, mLastPageIndex);// 释放上一个页面的资源
        dispatchEvent(EVENT_ONREMOVE, mLastPageIndex);// 释放上一个页面的资源
    }

    @Override
    public void showJetonView() {
        checkAndChangeBottomItem();
        checkAndCloseTechList(false);
        addJetonView();

    }

    public void setSmallWindowVisibilityVisible() {
        if (mivsmallWindow != null && mtvsmallwindow != null) {
            mtvsmallwindow.setVisibility(View.VISIBLE);
            mivsmallWindow.setVisibility(View.VISIBLE);
            // The small-window views get this container as their click listener when shown.
            mtvsmallwindow.setOnClickListener(this);
            mivsmallWindow.setOnClickListener(this);
        }
    }

    public void setSmallWindowVisibilityGONE() {
        if (mivsmallWindow != null && mtvsmallwindow != null) {
            mtvsmallwindow.setVisibility(View.GONE);
            mivsmallWindow.setVisibility(View.GONE);
        }

    }


    /**
     * Gives each frame-aware component on the current page the frame id for that page; does
     * nothing before frame ids are known.
     */
    public void initComponentsFrameid() {
        if (mFrameids != null) {
            Vector<Component> components = getComponents();
            for (Component component : components) {
                if (component instanceof LandFrameAware) {
                    ((LandFrameAware) component).setmCurLandFrameid(mFrameids[mCurPageIndex]);
                }
            }
        }
    }

    /**
     * Only on the intraday page: looks up the price button in the intraday layout, keeps it for
     * onRemove, and lets it refresh its permission-based style.
     */
    public void initWDMXVisibilityState() {

        if (mCurPageIndex == PAGE_INDEX_FENSHI) {
            if (mFenshiView != null) {
                gg_price_button = mFenshiView.findViewById(R.id.page_gg_price_button);
                if (gg_price_button != null && gg_price_button instanceof GGBasePageButton) {
                    ((GGBasePageButton) gg_price_button).checkPermissionAndSetStyle();
                }
            }
        }
    }

    @Override
    public void lock() {
        // Lock and unlock reach only the current page's components.
        dispatchEvent(EVENT_ONLOCK);
    }

    @Override
    public void unlock() {
        dispatchEvent(EVENT_ONUNLOCK);
    }

    /**
     * 切换股票时通知uimanager当前股票信息
     */
    private void updateParamModel2UIManager() {
        // Only when the landscape UI manager is active; it receives the shared param and the frame
        // id of the current page.
        if (MiddlewareProxy.isHxLandUiManager()) {
            MiddlewareProxy.getUiManager().setHxParam(new HXParam(mEQParam, getCurFrameid()));
        }
    }

    /**
     * 读取是否需要马上打开某个功能
     */
    private void initFunctionParam(RuntimeParam eqParam) {
        if (eqParam != null) {
            Object object1 = eqParam.getExtraValue("showFunctionNow");
            if (object1 instanceof Boolean) {
                mShowFunctionRightNow = ((Boolean) object1).booleanValue();
                if (mShowFunctionRightNow) {
                    Object object = eqParam.getExtraValue("landFunctionType");
                    if (object instanceof Integer) {
                        mFunctionType = ((Integer) object).intValue();
                        return;
                    }
                }
            }
        }
        mShowFunctionRightNow = false;
        mFunctionType = INVALID_VALUE;
    }

    /**
     * Only function type 1 (the chip view) is handled; the flag is cleared whatever the type, so a
     * request runs at most once.
     */
    private void showFunctionRightNow() {
        if (mShowFunctionRightNow) {//判断是否马上显示某个功能
            if (mFunctionType == 1) {
                showJetonView();
            }
            mShowFunctionRightNow = false;
        }
    }

}
