/*
 * Shows the headline quote for the stock on an intraday page. It sends a head request for that
 * stock, parses the returned table into headline data, and also drives trade callbacks, stock-flag
 * storage and stock-name updates in the navigation bar. parseRuntimeParam stores the stock and
 * derives the HQ type. request or requestNow then builds the request text and page id, and receive
 * turns the reply into a FenShiHeadLineData. Tapping the headline in portrait opens a pan-kou
 * popup, which is built lazily, reused while the HQ type matches, and released in onBackground.
 * The lifecycle callbacks register and unregister the theme listener and this instance, forward
 * state to child components and cancel the pending name update.
 */
package com.evtanix.android.component.fenshitab.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.curve.view.BidColorView;
import com.evtanix.android.component.curve.view.CurveColorView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.dstx.component.FenShiDstxComponent;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.hkus.UsFenShiStockPanInfoView;
import com.evtanix.android.component.hangqing.settings.QuickSettingsDialog;
import com.evtanix.android.component.kcb.FixedPriceIndicatorComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.DstxShowOrCloseListener;
import unnamed.DataReceiver;
import unnamed.BidDisplayPolicy;
import unnamed.RuntimeParam;
import unnamed.DeviceUtil2;
import unnamed.ThemeChangeListener2;
import unnamed.MarketUtils;
import unnamed.StockConstants;
import unnamed.FenShiHeadLineData;
import unnamed.InstanceRegistry;
import unnamed.CurveLayoutRegistry;
import unnamed.ConfigManager2;
import unnamed.ThemeAttrUtils;
import unnamed.StuffBaseStruct;
import unnamed.LandFrameAware;
import unnamed.StatusBarUtils;
import unnamed.ScreenUtils;

/**
 * Implements several callback interfaces, so one instance receives data, handles clicks on the
 * headline and the quick-settings icon, listens for popup dismissal and theme changes, and reacts
 * when DSTX is shown or closed.
 */
public class FenShiHeadLineComponent
        extends LinearLayout
        implements Component,
        DataReceiver,
        LandFrameAware,
        UsFenShiStockPanInfoView.ChangeHeadlineHeightListener,
        ThemeChangeListener2,
        View.OnClickListener,
        PopupWindow.OnDismissListener,
        DstxShowOrCloseListener {

    /**
     * A value of -1 means no landscape frame has been set; getFrameid uses this value only in
     * landscape and only when it is not -1.
     */
    public int mCurLandFrameid = -1;
    /**
     * Filled from column 0x94 of received data, and only while mCurrentHQType is 6; otherwise it
     * keeps its previous value.
     */
    public String mQiQuanType;

    /**
     * Called from receive with every table reply for HK or trade markets, before the headline data
     * is parsed.
     */
    public TradeListener tradeListener;

    public void setTradeListener(TradeListener listener) {
        this.tradeListener = listener;
    }

    public interface TradeListener {
        void doTrade(StuffTableStruct stuffTableStruct);
    }

    /**
     * Skips initData, so mCurrentHQType and mOriginalHQType stay 0; getRequestPageId then yields
     * -1 unless the US or BJ override in getRightCurrentHQType applies.
     */
    public FenShiHeadLineComponent(Context context) {
        super(context);
    }

    /**
     * Reads the HQ type from the styled attributes before onFinishInflate runs.
     */
    public FenShiHeadLineComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public static final String TAG = "FenShiHeadLineComponent";

    public FenShiHeadLineView mFenShiHeadLineView;
    public FenShiDstxComponent mFenShiDstxComponent;
    public EQBasicStockInfo mStockInfo;
    public BidColorView mBidColorView = null;
    /**
     * -1 means no width has been reported yet; showBidNameView ignores widths of zero or less, so
     * showDSTX cannot show the bid view until a positive width has been stored.
     */
    public int mBidColorViewWidth = -1;

    /**
     * Derived from mOriginalHQType on each parseRuntimeParam; mOriginalHQType is set once from XML
     * and never changes afterwards.
     */
    public int mCurrentHQType;
    public int mOriginalHQType;

    /**
     * Set by showDSTX and reset to false in onActivity.
     */
    public boolean isDSTXDisplaing = false;

    /**
     * Searches from the root view, so this only finds the bar while the component is attached to
     * the same hierarchy as the bar.
     */
    private AnimationLabelNaviBar findAnimationLabelNaviBar() {
        return (AnimationLabelNaviBar) MiddlewareProxy.findFenShiNaviBar(getRootView());
    }

    /**
     * Returns null when there is no navigation bar or its title view is not a TextView.
     */
    private TextView getAnimationNaviBarStockNameTextView() {
        AnimationLabelNaviBar naviBar = (AnimationLabelNaviBar) MiddlewareProxy.findFenShiNaviBar(getRootView());
        if (naviBar != null) {
            View tv_Label = naviBar.findViewById(R.id.navi_title);
            if (tv_Label instanceof TextView) {
                return (TextView) tv_Label;
            }
        }
        return null;
    }

    public CurveColorView mCurveTextView;

    /**
     * Holds only the most recently posted name update, so onRemove can cancel that one; earlier
     * posts are no longer referenced.
     */
    public Runnable updateViewRun;

    public FixedPriceIndicatorComponent mFixedPriceIndicator;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mFenShiHeadLineView = (FenShiHeadLineView) findViewById(R.id.fenshi_headline_view);
        // The click listener is attached only in portrait, so the pan-kou popup can open only in
        // portrait.
        if (!HexinUtils.isLandscape()) {
            mFenShiHeadLineView.setOnClickListener(this);
        }
        // Uses whatever mStockInfo and mCurrentHQType hold at inflation, which may still be null
        // and the XML type; parseRuntimeParam or receive replaces the data later.
        FenShiHeadLineData headLineData = new FenShiHeadLineData(mStockInfo, mCurrentHQType);
        mFenShiHeadLineView.setFenShiHeadLineData(headLineData);
        // The DSTX child is looked up and wired only when the function flag equals 10000;
        // otherwise mFenShiDstxComponent stays null and every DSTX call below is skipped.
        if (isFenShiDstxNeedShow()) {
            mFenShiDstxComponent = (FenShiDstxComponent) findViewById(R.id.fenshi_headline_dstx);
            if (mFenShiDstxComponent != null) {
                mFenShiDstxComponent.setDSTXShowOrCloseListener(this);
            }
        }

        // The height-change callback is wired only in portrait, matching request(), which also
        // queries the US pan info only in portrait.
        mUsFenShiPanInfoView = (UsFenShiStockPanInfoView) findViewById(R.id.us_fenshi_panInfo);
        if (mUsFenShiPanInfoView != null && !HexinUtils.isLandscape()) {
            mUsFenShiPanInfoView.setmUsChangeHeadlineHeightListener(this);
        }
        mCurveTextView = (CurveColorView) findViewById(R.id.fenshi_text_view);
        if (mCurveTextView != null) {
            // Hidden at inflation in landscape; setCurveTextVisibility in onForeground decides the
            // visibility again from the market.
            if (HexinUtils.isLandscape()) {
                mCurveTextView.setVisibility(View.GONE);
            }
        }
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_fenshi_us_headline);

        mQuickSettingsIv = (ImageView) findViewById(R.id.fenshi_quick_setting_iv);
        if (mQuickSettingsIv != null) {
            mQuickSettingsIv.setOnClickListener(this);
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The ViewStub is inflated only when this flag equals 10000; after inflation the stub
        // leaves the hierarchy, so mFixedPriceIndicator is the only handle to the view.
        if (functionManager != null && functionManager.getInt("hq_kcb_panhou_fenshi_is_show", 0) == 10000) {
            ViewStub stub = (ViewStub) findViewById(R.id.fenshi_headline_fixedprice_deal_stub);
            if (stub != null) {
                mFixedPriceIndicator = (FixedPriceIndicatorComponent) stub.inflate();
            }
        }
        // Paired with removeThemeChangeListener in onRemove.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public int OnNotifyProcess(String pidBuf) {
        return 0;
    }

    /**
     * True only when the function manager exists and the flag is exactly 10000.
     */
    private boolean isFenShiDstxNeedShow() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        return functionManager != null && functionManager.getInt("is_fenshi_dstx_need_show") == 10000;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Values other than EQBasicStockInfo are ignored and keep the previous stock.
        if (arg0 == null) {
            return;
        }
        Object value = arg0.getValue();
        if (value instanceof EQBasicStockInfo) {
            mStockInfo = (EQBasicStockInfo) value;
            try {
                // The name is decoded in place on the shared stock object; a null name makes
                // decode throw NullPointerException, which is caught and replaced with "--".
                mStockInfo.mStockName = URLDecoder.decode(mStockInfo.mStockName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.printStackTrace(e);
            } catch (NullPointerException e) {
                Logger2.printStackTrace(e);
                mStockInfo.mStockName = "--";
            }
            // Recomputed from mOriginalHQType each time, so switching from a US stock back to
            // another market restores the XML type.
            mCurrentHQType = getRightCurrentHQType(mStockInfo);

            if (mFenShiHeadLineView != null) {
                boolean isBJCode = MarketUtils.isBJCode(mStockInfo.mStockCode);
                // Only BJ codes reset the headline data and queue a request here; other stocks
                // wait for request().
                if (isBJCode) {
                    FenShiHeadLineData headLineData = new FenShiHeadLineData(mStockInfo, mCurrentHQType);
                    mFenShiHeadLineView.setFenShiHeadLineData(headLineData);
                    sendHeadRequest(false);
                }
                // The headline view learns from the market's five-day support whether a pan-kou
                // popup is available; onClick applies the same test.
                mFenShiHeadLineView.setHasPankouPopWin(CurveLayoutRegistry.supportsFiveDay(mStockInfo.mMarket));
            }
            if (mFixedPriceIndicator != null) {
                mFixedPriceIndicator.setStockInfo(mStockInfo);
            }
        }
    }

    /**
     * Starts from the XML type. US markets become 8 and BJ codes become 18; the BJ check runs
     * last, so it wins if both match. Example: type 1 with a US market gives 8, which
     * getRequestPageId maps to page 1236.
     */
    private int getRightCurrentHQType(@NonNull EQBasicStockInfo stockInfo) {
        // 根据市场针对不同分时页面改变HQ Type
        String marketId = stockInfo.mMarket;
        String stockCode = stockInfo.mStockCode;
        int currentHQType = mOriginalHQType;
        if (MarketUtils.isUsMarket(marketId)) {
            currentHQType = 8;
        }
        boolean isBJCode = MarketUtils.isBJCode(stockCode);
        if (isBJCode) {
            currentHQType = 18;
        }
        return currentHQType;
    }

    @Override
    public void receive(StuffBaseStruct cachedData) {
        // mStockInfo is read without a null check, so a table must arrive only after
        // parseRuntimeParam has set the stock.
        if (cachedData instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) cachedData;
            if (tradeListener != null && (MarketUtils.isHkMarket(mStockInfo.mMarket) || MarketUtils.isTradeMarket(mStockInfo.mMarket))) {
                tradeListener.doTrade(stuffTableStruct);
            }
            FenShiHeadLineData headLineData = new FenShiHeadLineData(mStockInfo, mCurrentHQType);
            // fillFromStruct reports whether the parsed fields differ, and only then are the view
            // and the navigation name refreshed.
            boolean isChanged = headLineData.fillFromStruct(stuffTableStruct);

            // The option type is read on every reply for HQ type 6, whether or not the headline
            // changed.
            if (mCurrentHQType == 6) {
                String[] qiquanTypeData = stuffTableStruct.getData(0x94);
                if (qiquanTypeData != null && qiquanTypeData.length > 0) {
                    mQiQuanType = qiquanTypeData[0];
                }
            }
            if (isChanged) {
                String stockName = parseStockNameFromStruct(stuffTableStruct);
                String stockCode = parseStockCodeFromStruct(stuffTableStruct);
                updateStockNameIfNeed(stockName, stockCode);
                mFenShiHeadLineView.setFenShiHeadLineData(headLineData);
            }
            // HKT_STOCK_FLAG selects the column; the flag is stored only when the headline changed
            // and the stock is in a flag market, a connect stock or an HK market.
            String[] stockTypeData = stuffTableStruct.getData(HKT_STOCK_FLAG);
            if (stockTypeData != null && stockTypeData.length > 0) {
                String stockTypeStr = stockTypeData[0];
                // 只有需要显示 买入 或 卖出标记 的全市场才需要做数据的解析、存储
                if (isChanged && (MarketUtils.isStockFlagMarket(mStockInfo.mMarket) || MarketUtils.isConnectStock(mStockInfo) || MarketUtils.isHkMarket(mStockInfo.mMarket))) {
                    saveStockType(mStockInfo, stockTypeStr);
                }
            }
        }
    }

    /**
     * 自选股支持买入 或 卖出标记能力
     */
    private void saveStockType(EQBasicStockInfo stockInfo, String stockType) {
        if (stockInfo == null || stockType == null) {
            return;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager == null) {
            return;
        }
        dataManager.setStockFlags(stockInfo.mStockCode, stockType);
    }

    /**
     * Both values must be non-empty. The update is posted rather than run inline, so the
     * navigation bar changes on the UI thread after the current work, and updateViewRun is
     * overwritten each time.
     */
    private void updateStockNameIfNeed(String stockName, String stockCode) {
        if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockCode)) {
            return;
        }
        updateViewRun = new UpdateStockNameRunnable(stockName, stockCode);
        post(updateViewRun);
    }

    /**
     * Captures the name and code at post time; mStockInfo is read only when run() executes.
     */
    public class UpdateStockNameRunnable implements Runnable {
        public String stockName;
        public String stockCode;

        public UpdateStockNameRunnable(String stockName, String stockCode) {
            this.stockName = stockName;
            this.stockCode = stockCode;
        }

        @Override
        public void run() {
            // Example: a title of "--" is always replaced. A title "A" with a reply name "B" is
            // replaced only if the reply code still equals mStockInfo's code and the market does
            // not keep its navigation name.
            TextView naviTitleView = getAnimationNaviBarStockNameTextView();
            if (naviTitleView != null) {
                String navbarName = naviTitleView.getText().toString();

                // 导航栏名称为空时直接更新，否则仅在代码一致且名称不同时更新
                if (TextUtils.isEmpty(navbarName)
                        || "--".equals(navbarName)
                        || (!navbarName.equals(stockName)
                        && mStockInfo != null
                        && stockCode.equals(mStockInfo.mStockCode)
                        && !MarketUtils.isKeepNaviName(mStockInfo.mMarket, mStockInfo.mStockCode))) {
                    AnimationLabelNaviBar animationLabelNaviBar = findAnimationLabelNaviBar();
                    if (animationLabelNaviBar != null) {
                        animationLabelNaviBar.setStockName(stockName);
                    }
                }
            }
        }
    }

    /**
     * Column 55 is tried first; empty, "--" and "null" count as missing. The fallback takes the
     * caption text before its first "-": a caption "ABC-123" gives "ABC", and a caption with no
     * "-" or one that starts with "-" gives null.
     */
    private String parseStockNameFromStruct(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct == null) {
            return null;
        }
        String stockName = null;
        String[] stockNames = stuffTableStruct.getData(55);
        if (stockNames != null && stockNames.length > 0) {
            stockName = stockNames[0];
        }
        if (!TextUtils.isEmpty(stockName) && !"--".equals(stockName)
                && !"null".equals(stockName)) {
            return stockName;
        } else {
            String caption = stuffTableStruct.getCaption();
            if (!TextUtils.isEmpty(caption)) {
                int index = caption.indexOf("-");
                if (index != -1) {
                    stockName = caption.substring(0, index);
                }
            }
            if (!TextUtils.isEmpty(stockName) && !"--".equals(stockName)
                    && !"null".equals(stockName)) {
                return stockName;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads column 4 and rejects empty, "--" and "null" in the same way as the name; a missing
     * code makes updateStockNameIfNeed skip the update.
     */
    private String parseStockCodeFromStruct(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct == null) {
            return null;
        }

        String tempStockCode = null;
        String[] stockCodes = stuffTableStruct.getData(4);
        if (stockCodes != null && stockCodes.length > 0) {
            tempStockCode = stockCodes[0];
        }
        if (!TextUtils.isEmpty(tempStockCode)
                && !"--".equals(tempStockCode)
                && !"null".equals(tempStockCode)) {
            return tempStockCode;
        }
        return null;
    }

    /**
     * Does nothing until a stock is set; the US pan info view is queried only in portrait.
     */
    @Override
    public void request() {
        if (mStockInfo != null) {
            sendHeadRequest(false);
            if (mUsFenShiPanInfoView != null && !HexinUtils.isLandscape()) {
                mUsFenShiPanInfoView.setStockInfoAndRequest(mStockInfo);
            }
        }
    }

    /**
     * No null check is needed here, because getRequestText returns an empty string without a stock
     * code and sendHeadRequest then returns.
     */
    public void requestNow() {
        sendHeadRequest(false);
    }

    public RelativeLayout mRelativeLayout;

    /**
     * The resize is posted so it runs on the UI thread. The cast requires mRelativeLayout's parent
     * to be a LinearLayout, since it uses LinearLayout.LayoutParams.
     */
    @Override
    public void changeFenShiHeadlineHeight(final boolean isUS) {
        if (mRelativeLayout == null)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = (LayoutParams) mRelativeLayout.getLayoutParams();
                // 美股
                if (isUS) {
                    params.height = (int)getContext().getResources().getDimension(R.dimen.gg_us_fenshi_headline_height);
                } else {
                    params.height = (int)getContext().getResources().getDimension(R.dimen.gg_fenshi_headline_height);
                }
                params.width = LayoutParams.MATCH_PARENT;
                mRelativeLayout.setLayoutParams(params);
                postInvalidate();

                // The curve view is told about the new height so its guide can reposition; any
                // other view with this id is ignored.
                View fenshi = getRootView().findViewById(R.id.fenshi);
                if (fenshi != null && fenshi instanceof CurveSurfaceView) {
                    ((CurveSurfaceView) fenshi).notifyGuidePositionChanged(isUS);
                }
            }
        });
    }

    /**
     * Created lazily by createPanKouWindow and dropped together in clearPankouPopView; onDismiss
     * releases the component's work but keeps both for reuse.
     */
    public PanKouHangQingComponent mPanKouComponent;
    public PopupWindow mPanKouWindow;

    /**
     * The headline opens the popup only for five-day markets and never stacks a second one; the
     * quick-settings icon opens a new dialog on every tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fenshi_headline_view) {
            if (mStockInfo != null && CurveLayoutRegistry.supportsFiveDay(mStockInfo.mMarket)) {
                // 已展示盘口窗口
                if (mPanKouWindow != null && mPanKouWindow.isShowing()) {
                    return;
                }
                showPanKouWindow();
            }
        } else if (id == R.id.fenshi_quick_setting_iv) {
            QuickSettingsDialog quickSettingsDialog = new QuickSettingsDialog(getContext(), 0, null);
            quickSettingsDialog.show();
        }
    }

    private void createPanKouWindow() {
        // Reuse requires the window, the component and a matching HQ type. Otherwise a new window
        // and component replace the fields, and the old window is not dismissed here.
        if (mPanKouWindow != null && mPanKouComponent != null && isTheSameHqType(mStockInfo)) {
            return;
        }
        LinearLayout panKouContentView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.fenshi_pankou_view_pop, null);
        if (Build.VERSION.SDK_INT == 23) {
            // API 23 上使用软件绘制
            panKouContentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mPanKouComponent = (PanKouHangQingComponent) panKouContentView.findViewById(R.id.fenshi_head_pankou);
        // Taps on the transparent area around the panel dismiss the window; the panel itself is
        // made clickable below, so taps on it are consumed and do not reach this listener.
        panKouContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanKouWindow.dismiss();
            }
        });
        mPanKouComponent.setClickable(true);

        mPanKouWindow = new PopupWindow(panKouContentView);
        // Initial height is screen height minus status bar minus headline height, for example 2340
        // - 80 - 200 = 2060 px; on API 24 and later resetPopWinHeight replaces it just before
        // showing.
        mPanKouWindow.setHeight(ScreenUtils.getScreenHeight()
                - StatusBarUtils.getStatusBarHeight() - mFenShiHeadLineView.getHeight());

        mPanKouWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable with a non-null background lets a touch outside the
        // window dismiss it.
        mPanKouWindow.setFocusable(true);
        mPanKouWindow.setOutsideTouchable(true);
        mPanKouWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dismissal calls onDismiss, which releases the component's requests and registrations.
        mPanKouWindow.setOnDismissListener(this);
        // 进出动画
        mPanKouWindow.setAnimationStyle(R.style.popwin_anim_fade);
    }

    /**
     * Parses the market as an integer, maps it to a category and compares that with the existing
     * component's type; a non-numeric market is logged and gives false. The caller checks
     * mPanKouComponent for null before this runs.
     */
    private boolean isTheSameHqType(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && stockInfo.isMarketIdValiable()) {
            try {
                int marketId = Integer.parseInt(stockInfo.mMarket);
                int hqType = CurveLayoutRegistry.getMarketCategory(marketId);
                if (mPanKouComponent.getCurrentHQType() == hqType) {
                    return true;
                }
            } catch (NumberFormatException e) {
                Logger2.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Order matters: the window must exist before theming, the component needs the stock before
     * request, and the height is corrected just before showAsDropDown anchors the window under the
     * headline.
     */
    private void showPanKouWindow() {
        if (mStockInfo == null) {
            return;
        }
        createPanKouWindow();
        if (mPanKouComponent == null || mPanKouWindow == null) {
            return;
        }
        // 设置盘口弹窗主题
        initPopWinTheme();
        mPanKouComponent.setmStockInfo(mStockInfo);
        mPanKouComponent.onForeground();
        mPanKouComponent.request();
        MiddlewareProxy.requestFlush(false);
        resetPopWinHeight(mPanKouWindow, mFenShiHeadLineView);
        mPanKouWindow.showAsDropDown(mFenShiHeadLineView);
    }

    private void resetPopWinHeight(PopupWindow popupWindow, View anchorView) {
        // From API 24 the height becomes the visible frame height minus the anchor's on-screen
        // bottom. For example, a 2000 px frame with the anchor bottom at 600 gives a 1400 px
        // popup. The cast assumes the anchor's context is an Activity.
        if (Build.VERSION.SDK_INT >= 24) {
            final Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            Rect r = new Rect();
            Activity activity = (Activity) anchorView.getContext();
            // 获取整个屏幕的高度
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int h = r.height();
            h = h - rect.bottom;
            //设定弹窗高度
            popupWindow.setHeight(h);
        }
    }

    /**
     * Leaves the window and component in place, so the next tap can reuse them if the HQ type
     * still matches.
     */
    @Override
    public void onDismiss() {
        if (mPanKouComponent != null) {
            // Request清理缓存
            mPanKouComponent.onRequestRemove();
            // onRemove处理注册事务
            mPanKouComponent.onRemove();
        }
    }

    /**
     * dismiss triggers onDismiss first; clearing both references then forces the next tap to build
     * a fresh window. Nothing happens when no window exists.
     */
    private void clearPankouPopView() {
        if (mPanKouWindow != null) {
            mPanKouWindow.dismiss();
            // 给contentView置null
            mPanKouWindow.setContentView(null);
            mPanKouWindow = null;
            mPanKouComponent = null;
        }
    }

    /**
     * The component is sent to background before clearPankouPopView drops it; the instance is also
     * unregistered so its id no longer routes data here.
     */
    @Override
    public void onBackground() {
        if (mPanKouComponent != null) {
            mPanKouComponent.onBackground();
        }
        if (mFixedPriceIndicator != null) {
            mFixedPriceIndicator.onBackground();
        }
        clearPankouPopView();
        InstanceRegistry.removeInstance(this);
        if (mFenShiDstxComponent != null) {
            mFenShiDstxComponent.stopScroll();
        }
    }

    @Override
    public void onForeground() {
        setTheme();
        // Example: switch status 2 always closes the bid view; status 0 closes it only outside bid
        // time; any other status leaves it as it is.
        if (BidDisplayPolicy.getBidSwitchStatus() == 2 ||
                (BidDisplayPolicy.getBidSwitchStatus() == 0 && !BidDisplayPolicy.isBidTime())) {
            closeBidNameView();
        }
        if (mFenShiDstxComponent != null && mStockInfo != null) {
            mFenShiDstxComponent.show(mStockInfo);
        }

        View headerView = findViewById(R.id.fenshi_headline_container);
        if (headerView != null) {
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            // Returning here also skips the fixed-price, curve-text and quick-settings steps that
            // follow.
            if (layoutParams == null) {
                return;
            }
            if (mStockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isBeijingLinkedMarket(mStockInfo.mMarket)) {
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            headerView.setLayoutParams(layoutParams);
        }

        // The fixed-price indicator is brought forward only in portrait and only once a stock is
        // set.
        if (mStockInfo != null && !HexinUtils.isLandscape() && mFixedPriceIndicator != null) {
            mFixedPriceIndicator.onForeground();
        }

        setCurveTextVisibility();
        setQuickSettingsVisibility();
    }

    /**
     * Hidden for BJ-linked markets when static XSB index support is on, and visible in every other
     * case, including in landscape.
     */
    private void setCurveTextVisibility() {
        if (mCurveTextView != null) {
            // 北交所不展示
            if (MiddlewareProxy.isSupportXSBStaticZhishu()
                    && mStockInfo != null && MarketUtils.isBeijingLinkedMarket(mStockInfo.mMarket)) {
                mCurveTextView.setVisibility(View.GONE);
            } else {
                mCurveTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both delegates return null when the headline view was not found.
     */
    public String getWeiXinData() {
        if (mFenShiHeadLineView != null) {
            return mFenShiHeadLineView.getWeiXinData();
        }
        return null;
    }

    public String[] getZhangDieData() {
        if (mFenShiHeadLineView != null) {
            return mFenShiHeadLineView.getZhangDieData();
        }
        return null;
    }

    public void gotoStockDiary() {
        // Temporary users are sent to login and no page is opened; otherwise the code and the
        // already-decoded name fill the configured URL format for the goto action.
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
            return;
        }
        if (mStockInfo != null) {
            EQAction action = new EQGotoFrameAction(1, 2804);
            String urlFormat = ConfigManager2.getInstance().getText(R.string.stock_diary_content_url);
            String url = String.format(urlFormat, mStockInfo.mStockCode, mStockInfo.mStockName);
            action.setParam(new EQGotoParam(19, url));
            MiddlewareProxy.executorAction(action);
        }
    }

    public CurveColorView getCurveTextView() {
        return mCurveTextView;
    }

    public void setCurveTextView(CurveColorView mCurveTextView) {
        this.mCurveTextView = mCurveTextView;
    }

    @Override
    public void onActivity() {
        // 第一次进页面，不显示弹框
        isDSTXDisplaing = false;
        // mFenShiHeadLineView is used without a null check, so the layout must contain
        // fenshi_headline_view.
        mFenShiHeadLineView.clearData();
        if (mCurveTextView != null) {
            mCurveTextView.clearData();
        }
        if (mUsFenShiPanInfoView != null) {
            mUsFenShiPanInfoView.setVisibility(View.GONE);
        }
        if (mFixedPriceIndicator != null) {
            mFixedPriceIndicator.onActivity();
        }
        setTheme();

        if (mPanKouComponent != null) {
            mPanKouComponent.clearDataAndRefresh();
        }
    }

    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);//取消注册
        if (mUsFenShiPanInfoView != null) {
            mUsFenShiPanInfoView.removeRequestClient();
        }
        // Cancels only the most recent name update, the one held in updateViewRun.
        if (updateViewRun != null) {
            removeCallbacks(updateViewRun);
        }
        if (mFixedPriceIndicator != null) {
            mFixedPriceIndicator.onRemove();
        }
        ThemeManager.removeThemeChangeListener(this);
    }

    // 美股分时详情头部
    public UsFenShiStockPanInfoView mUsFenShiPanInfoView;

    /**
     * The type is read only when attribute index 0 is present, so the default of 1 never applies;
     * without it both types stay 0.
     */
    private void initData(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanKouHangQing);
        if (typedArray.hasValue(0)) {
            mCurrentHQType = typedArray.getInteger(0, 1);
            mOriginalHQType = mCurrentHQType;
        }
        typedArray.recycle();
    }

    @Override
    public void setmCurLandFrameid(int frameId) {
        mCurLandFrameid = frameId;
    }

    /**
     * Column id of the stock-type flag in received tables; it is static and not final, so it is
     * shared by all instances.
     */
    public static int HKT_STOCK_FLAG = 0x8659;

    /**
     * In this code every call passes false, so requests are always added to the buffer rather than
     * sent through request.
     */
    private void sendHeadRequest(boolean isPushData) {
        String requestText = getRequestText();
        if (TextUtils.isEmpty(requestText)) {
            return;
        }
        int pageid;
        // With static XSB index support on and a market containing CONST_T, page 1269 is used
        // whatever the HQ type.
        if (mStockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.containsInt(mStockInfo.mMarket, StockConstants.CONST_T)) {
            pageid = 1269;
        } else {
            pageid = getRequestPageId();
        }
        if (isPushData) {
            MiddlewareProxy.request(getFrameid(), pageid,
                    InstanceRegistry.getInstanceIdQuietly(this), requestText);
        } else {
            MiddlewareProxy.addRequestToBuffer(getFrameid(), pageid,
                    InstanceRegistry.getInstanceIdQuietly(this), requestText);
        }
    }

    /**
     * Uses the current page id, except in landscape when a landscape frame id has been set.
     */
    private int getFrameid() {
        int frameId = MiddlewareProxy.getCurrentPageId();
        if (HexinUtils.isLandscape()) {
            if (mCurLandFrameid != -1) {
                frameId = mCurLandFrameid;
            }
        }
        return frameId;
    }

    private int getRequestPageId() {
        int reqPageId = -1;
        // Types 1, 2 and 17 share page 1269; any type not listed, such as 0 or 5, gives -1.
        if (mCurrentHQType == 1 || mCurrentHQType == 2 || mCurrentHQType == 17) {
            reqPageId = 1269;
        } else if (mCurrentHQType == 3) {
            reqPageId = 1255;
        } else if (mCurrentHQType == 4) {
            reqPageId = 1253;
        } else if (mCurrentHQType == 6) {
            reqPageId = 4003;
        } else if (mCurrentHQType == 7) {
            reqPageId = 1402;
        } else if (mCurrentHQType == 8) {
            reqPageId = 1236;
        } else if (mCurrentHQType == 18) {
            reqPageId = 4033;
        }
        return reqPageId;
    }

    /**
     * Example: code "600000", a valid market "17" and HQ type 4 give
     * "\r\nstockcode=600000\r\nmarketcode=17\r\ndecimal=1\r\nsupportkcbflag=1". The market line
     * appears only when isMarketIdValiable is true.
     */
    private String getRequestText() {
        if (mStockInfo == null || TextUtils.isEmpty(mStockInfo.mStockCode)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\r\nstockcode=");
        sb.append(mStockInfo.mStockCode);
        if (mStockInfo.isMarketIdValiable()) {
            sb.append("\r\nmarketcode=");
            sb.append(mStockInfo.mMarket);
        }
        if (mCurrentHQType == 4) {
            sb.append("\r\ndecimal=1");

        }
        sb.append("\r\nsupportkcbflag=1");
        return sb.toString();
    }

    public ImageView mQuickSettingsIv;

    /**
     * 设置是否显示快速设置图标
     * 显示条件：开关打开，深市标的
     */
    private void setQuickSettingsVisibility() {
        if (mQuickSettingsIv == null) {
            return;
        }
        // Shown only when the switch is on, a stock is set and its market is Shenzhen-linked;
        // every other case hides the icon.
        boolean isNotShow = !DeviceUtil2.isHqQuickSettingsShown(getContext())
                || mStockInfo == null
                || !MarketUtils.isShenzhenLinkedMarket(mStockInfo.mMarket);
        if (isNotShow) {
            mQuickSettingsIv.setVisibility(GONE);
        } else {
            mQuickSettingsIv.setVisibility(VISIBLE);
        }
    }

    @Override
    public void notifyThemeChanged() {
        setTheme();
    }

    /**
     * Rethemes only the US pan info and DSTX children; the pan-kou popup is themed separately in
     * initPopWinTheme each time it opens.
     */
    public void setTheme() {
        if (mUsFenShiPanInfoView != null) {
            mUsFenShiPanInfoView.initTheme();
        }
        if (mFenShiDstxComponent != null) {
            mFenShiDstxComponent.setDstxTheme();
        }
    }

    private void initPopWinTheme() {
        // Colors come from the popup component's own context, so it follows the current theme; the
        // layout must contain fenshi_pop_line, which is used without a null check.
        mPanKouComponent.setBackgroundColor(
                ThemeAttrUtils.getAttrColor(mPanKouComponent.getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        View lineView = mPanKouComponent.findViewById(R.id.fenshi_pop_line);
        lineView.setBackgroundColor(
                ThemeAttrUtils.getAttrColor(mPanKouComponent.getContext(),
                        com.evtanix.lib.hxui.R.attr.hxui_color_divider));
    }

    /**
     * The width is stored before the support check, so showDSTX can reuse it later. Layout params
     * are applied only while the view is GONE, so a visible bid view keeps its old width; the cast
     * requires the view's parent to be a RelativeLayout.
     */
    public void showBidNameView(int width) {
        int showWidth = width;
        if (showWidth <= 0)
            return;
        mBidColorViewWidth = showWidth;
        // 买卖盘tab展示的政策，与浮窗展示不同，需要单独指定
        if (!BidDisplayPolicy.isSupportBid(mStockInfo)) {
            closeBidNameView();
            return;
        }
        mBidColorView = (BidColorView) findViewById(R.id.bid_name_view);
        if (mBidColorView != null) {
            if (mBidColorView.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(showWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBidColorView.setLayoutParams(layoutParams);
                mBidColorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the reference after hiding, so the next showBidNameView looks the view up again.
     */
    public void closeBidNameView() {
        if (mBidColorView != null && mBidColorView.getVisibility() == View.VISIBLE) {
            mBidColorView.setVisibility(View.GONE);
            mBidColorView = null;
        }
    }

    @Override
    public void showDSTX(boolean isShowing) {
        // Shows or closes the bid view by policy each time DSTX changes state, reusing the last
        // stored width.
        isDSTXDisplaing = isShowing;
        if (!BidDisplayPolicy.shouldShowBid(mStockInfo)) {
            closeBidNameView();
        } else {
            showBidNameView(mBidColorViewWidth);
        }
    }

    /**
     * HQ type 6 is the only type for which receive records an option type.
     */
    public boolean isQiquanType() {
        return mCurrentHQType == 6;
    }

    public String getQiquanType() {
        return mQiQuanType;
    }
}
