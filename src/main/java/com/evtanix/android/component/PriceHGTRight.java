/*
 * Lays out a side panel that shows either the StockSDMM view or the StockCJMX list and swaps
 * between them on taps, or falls back to the StockYDMM and a second StockCJMX when the user lacks
 * the permission that hasGangGuLevel2Permission checks. Views are bound in init after inflation
 * and restyled by setBgStyle and checkPermissionAndSetStyle. setComponentVisiable shows or hides
 * them once a stock arrives through the zero-sized SetVisiableView, which receives the page
 * lifecycle calls. mCurrentIndex holds the page on display, and an app-wide toggle type carries
 * the chosen page across re-attachments. User name or session changes post a message to mHandler,
 * which reruns the whole setup.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppContext;
import unnamed.CbasTracker;
import unnamed.DensityUtils2;
import unnamed.MarketUtils;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ThemeAttrUtils;
import unnamed.UserInfoListener;

public class PriceHGTRight extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, UserInfoListener, View.OnLongClickListener {

    /**
     * Page indices: 1 selects the StockSDMM page and 2 selects the StockCJMX page. Only these two
     * values map to an indicator in getIndicator.
     */
    public static final int INDEX_MINGXI = 2;
    public static final int INDEX_WUDANG = 1;
    /**
     * Stored as the app-wide toggle type to mark that no page is waiting to be restored on the
     * next attach.
     */
    public static final int UN_TYPE_INIT = -1;
    public static final int USER_CHANGE = 3;

    /**
     * Static, so closing the banner in one panel keeps it hidden in every instance that is
     * restyled later. While it is true, checkPermissionAndSetStyle hides oneSDGetView.
     */
    public static boolean isCloseSDGetView = true;

    public View buttonBar;
    public View buttonBarContainer;
    public StockCJMX cjmxComponent;
    public LinearLayout cjmxContainer;
    public View divider0;
    public View frameLayout;
    public TextView head_mingxi;
    public TextView head_wudang;
    public View indicator_mx;
    public View indicator_wd;
    public ImageView oneSDGetCloseView;
    public View oneSDGetTextView;
    public View oneSDGetView;
    public StockCJMX oneStockCJMX;
    public StockYDMM oneStockYDMM;
    public ScrollView scrollView;
    public EQBasicStockInfo stockInfo;
    public StockSDMM stocksdmm;
    /**
     * Evaluated during construction, so the orientation at that moment picks the dimension. A
     * later rotation does not change it.
     */
    public int mWidth = getResources().getDimensionPixelSize(
            HexinUtils.isLandscape() ? R.dimen.land_stock_wd_mx_tj_width : R.dimen.stock_wd_mx_tj_width);
    /**
     * Starts on page 1, so the first tap moves to page 2.
     */
    public int mCurrentIndex = 1;
    public BorderContainer yidangView = null;
    public BorderContainer sdView = null;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the view.
     * User-info callbacks are routed through it, so resetView runs on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == USER_CHANGE) {
                resetView();
            }
        }
    };

    public PriceHGTRight(Context context) {
        super(context);
    }

    public PriceHGTRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null for any index other than 1 or 2, so callers that dereference the result must
     * pass one of those two.
     */
    private View getIndicator(int index) {
        switch (index) {
            case INDEX_MINGXI:
                return indicator_mx;
            case INDEX_WUDANG:
                return indicator_wd;
            default:
                return null;
        }
    }

    private boolean hasGangGuLevel2Permission() {
        // The check fails when no user is known, or the user is an MT user, or the session id
        // lacks permission 22.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !userInfo.isMtUser()
                && HexinUtils.isUserHasPermission(userInfo.getSid(), 22);
    }

    /**
     * Must run after inflation, because every lookup here reads child views by id. setBgStyle at
     * the end relies on all these fields being set.
     */
    private void init() {
        setOnClickListener(this);
        frameLayout = findViewById(R.id.frame_layout);
        indicator_wd = findViewById(R.id.indicator_wd);
        indicator_mx = findViewById(R.id.indicator_mx);
        divider0 = findViewById(R.id.divider0);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        stocksdmm = (StockSDMM) findViewById(R.id.sdmm);
        // Tapping either list triggers onClick, which flips to the other page. A long press on the
        // StockSDMM view is passed to its own handler.
        stocksdmm.setOnClickListener(this);
        stocksdmm.setOnLongClickListener(this);
        cjmxContainer = (LinearLayout) findViewById(R.id.cjmx_container);
        cjmxComponent = (StockCJMX) findViewById(R.id.cjmx_component);
        cjmxComponent.setOnItemClickListener(this);
        buttonBarContainer = findViewById(R.id.button_bar_container);
        buttonBar = findViewById(R.id.button_bar);
        head_wudang = (TextView) findViewById(R.id.head_wudang);
        head_mingxi = (TextView) findViewById(R.id.head_mingxi);
        // In landscape the two headers get a smaller fixed height and a text size in pixels,
        // because unit 0 is TypedValue.COMPLEX_UNIT_PX.
        if (HexinUtils.isLandscape()) {
            int headHeight = getResources().getDimensionPixelOffset(R.dimen.land_wdmx_head_height);
            DensityUtils2.resizeView(head_wudang, headHeight, 1);
            DensityUtils2.resizeView(head_mingxi, headHeight, 1);
            int textSize = getResources().getDimensionPixelOffset(R.dimen.land_stock_wd_mx_tj_textsize);
            head_wudang.setTextSize(0, textSize);
            head_mingxi.setTextSize(0, textSize);
        }
        yidangView = (BorderContainer) findViewById(R.id.page_gg_price_button_yidang);
        sdView = (BorderContainer) findViewById(R.id.page_gg_price_button_level2);
        oneStockYDMM = (StockYDMM) findViewById(R.id.one_buy_sale_new);
        oneStockCJMX = (StockCJMX) findViewById(R.id.one_cjmx_component);
        oneSDGetView = findViewById(R.id.sdget_container);
        oneSDGetCloseView = (ImageView) findViewById(R.id.sdget_button);
        oneSDGetTextView = findViewById(R.id.sdget_text);
        oneSDGetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGGLevel2Dialog();
            }
        });
        oneSDGetCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8 is View.GONE. The static flag keeps the banner hidden when
                // checkPermissionAndSetStyle runs again.
                oneSDGetView.setVisibility(8);
                isCloseSDGetView = true;
            }
        });
        oneSDGetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGGLevel2Dialog();
            }
        });
        setBgStyle();
    }

    /**
     * Stops the pending data requests of both paged components, so that only the page chosen
     * afterwards requests data again.
     */
    private void removeRequest() {
        stocksdmm.removeRequestStruct();
        cjmxComponent.removeRequestStruct();
    }

    /**
     * Rebinds views and listeners, reapplies the theme, then recomputes visibility for the new
     * user's permissions.
     */
    private void resetView() {
        init();
        checkPermissionAndSetStyle();
        setComponentVisiable();
    }

    /**
     * Index 1 logs "shidang" with the StockSDMM stock and index 2 logs "mingxi" with the list's
     * stock. Any other index logs "wudang" with a null stock.
     */
    private void sendCbasData(int index) {
        EQBasicStockInfo info = null;
        String str = "";
        switch (index) {
            case INDEX_WUDANG:
                info = stocksdmm.mStockInfo;
                str = "shidang";
                break;
            case INDEX_MINGXI:
                info = cjmxComponent.getStockInfo();
                str = "mingxi";
                break;
            default:
                str = "wudang";
                break;
        }
        CbasTracker.logStockEventDefault(1, str, info);
    }

    private void setAllViewVisible(int visible) {
        scrollView.setVisibility(visible);
        stocksdmm.setVisibility(visible);
        cjmxContainer.setVisibility(visible);
        cjmxComponent.setVisibility(visible);
    }

    /**
     * Does nothing until parseRuntimeParam has stored a stock. With the permission, both paged
     * views are shown at full width. Without it, HK and HK-connect stocks show the fallback
     * components at full width. Any other market collapses the panel to width 0.
     */
    private void setComponentVisiable() {
        if (stockInfo == null)
            return;
        if (hasGangGuLevel2Permission()) {
            // 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE. INVISIBLE keeps a view's space in
            // the layout while hiding it.
            yidangView.setVisibility(8);
            sdView.setVisibility(0);
            // Writes the existing layout params in place, so the panel must already have a parent
            // that assigned them.
            getLayoutParams().width = mWidth;
            stocksdmm.setVisibility(0);
            cjmxComponent.setVisibility(0);
            oneStockCJMX.setVisibility(4);
            oneStockYDMM.setVisibility(4);
        } else {
            getLayoutParams().width = mWidth;
            sdView.setVisibility(8);
            stocksdmm.setVisibility(4);
            cjmxComponent.setVisibility(4);
            if (MarketUtils.isHkMarket(stockInfo.mMarket)
                    || MarketUtils.isHKConnectMarket(stockInfo.mMarket)) {
                getLayoutParams().width = mWidth;
                yidangView.setVisibility(0);
                oneStockCJMX.setVisibility(0);
                oneStockYDMM.setVisibility(0);
            } else {
                getLayoutParams().width = 0;
                oneStockCJMX.setVisibility(4);
                oneStockYDMM.setVisibility(4);
            }
        }
    }

    private void setIndicatorInvisible() {
        indicator_mx.setVisibility(4);
        indicator_wd.setVisibility(4);
    }

    private void setTextColor() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        head_wudang.setTextColor(color);
        head_mingxi.setTextColor(color);
    }

    private void showGGLevel2Dialog() {
        // Builds a navigation action whose parameter wraps a browser entry made from the tips
        // title and URL string resources. The executor then opens it.
        EQAction eqAction = new EQGotoFrameAction(1, 2804);
        eqAction.setParam(new EQGotoParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(
                        getResources().getString(R.string.ganggu_level2_get_tips),
                        getResources().getString(R.string.ganggu_get_url))));
        MiddlewareProxy.executorAction(eqAction);
    }

    private boolean showWDMMView() {
        // Returns false when the feature flag is absent or 0. Otherwise it returns true only if
        // the runtime data manager exists and reports either login state.
        int supportGD = MiddlewareProxy.getFunctionManager()
                .getFunctionValue("is_support_hgt_wdmmhq", 0);
        if (supportGD == 0) {
            return false;
        }

        RuntimeDataManager rdm = AppContext.getInstance().getRuntimeDataManager();
        if (rdm != null && (rdm.isLoginState() || rdm.isRzrqXYLoginState())) {
            return true;
        }

        return false;
    }

    /**
     * Order matters here. The old requests are removed and every view is hidden before the chosen
     * page is shown, and only then does that page start its own request. Any index other than 1 or
     * 2 leaves all four views hidden.
     */
    private void toggleControl(int index) {
        // Saved app-wide so that onAttachedToWindow can reopen this page after the panel is
        // attached again.
        HexinApplication.getHxApplication().setToggleControlType(index);
        setTextColor();
        removeRequest();
        setAllViewVisible(8);
        sendCbasData(index);
        switch (index) {
            case INDEX_MINGXI:
                cjmxContainer.setVisibility(0);
                cjmxComponent.setVisibility(0);
                cjmxComponent.requestOnClickToVisible();
                break;
            case INDEX_WUDANG:
                head_wudang.setText("\u5341\u6863");
                scrollView.setVisibility(0);
                stocksdmm.setVisibility(0);
                stocksdmm.requestOnClickToVisible();
                break;
        }
    }

    private void updateView(int index) {
        setIndicatorInvisible();
        // Only indices 1 and 2 have an indicator, as getIndicator returns null for the rest.
        getIndicator(index).setVisibility(0);
        getIndicator(index).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.wd_red));
        toggleControl(index);
    }

    /**
     * Resets the scroll view and header text, reapplies colours, then shows or hides the banner
     * from the static close flag.
     */
    public void checkPermissionAndSetStyle() {
        scrollView.setVisibility(0);
        head_wudang.setText("\u5341\u6863");
        setBgStyle();

        if (isCloseSDGetView) {
            if (oneSDGetView != null) {
                oneSDGetView.setVisibility(8);
            }
        } else {
            if (oneSDGetView != null) {
                oneSDGetView.setVisibility(0);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the page saved by toggleControl, then resets the stored value to -1. This way
        // the restore happens only once per saved choice.
        if (hasGangGuLevel2Permission()) {
            if (HexinApplication.getHxApplication().getToggleControlType() == INDEX_WUDANG) {
                HexinApplication.getHxApplication().setToggleControlType(UN_TYPE_INIT);
                mCurrentIndex = INDEX_WUDANG;
                updateView(mCurrentIndex);
            } else if (HexinApplication.getHxApplication().getToggleControlType() == INDEX_MINGXI) {
                HexinApplication.getHxApplication().setToggleControlType(UN_TYPE_INIT);
                mCurrentIndex = INDEX_MINGXI;
                updateView(mCurrentIndex);
            }
        }
        // The 200 ms delay lets layout give both views their heights before scrolling. The
        // callback returns early when the StockSDMM view is not visible.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView == null || stocksdmm.getVisibility() != View.VISIBLE)
                    return;
                // scroll the ten-level quote list to its middle
                int y = (stocksdmm.getHeight() - scrollView.getHeight()) / 2;
                // For example, content 600 px tall in a 200 px viewport gives y = (600 - 200) / 2
                // = 200.
                scrollView.smoothScrollTo(0, y);
            }
        }, 200L);
    }

    @Override
    public void onClick(View v) {
        if (v == this || v == stocksdmm || v == cjmxComponent) {
            // cycle between the quote page and the trade details page
            mCurrentIndex = mCurrentIndex >= INDEX_MINGXI ? INDEX_WUDANG : mCurrentIndex + 1;
            updateView(mCurrentIndex);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            // Registered here and removed in SetVisiableView.onRemove, so the name and session
            // callbacks only arrive between those two points.
            userInfo.addListener(this);
        }
        init();
        // Added at position 0 with a width and height of 0, so it takes no space. It exists only
        // to receive the page lifecycle and parameter calls.
        addView(new SetVisiableView(getContext()), 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same wrap-around as onClick, so picking any row of the StockCJMX list also
        // flips the page.
        mCurrentIndex = mCurrentIndex >= INDEX_MINGXI ? INDEX_WUDANG : mCurrentIndex + 1;
        updateView(mCurrentIndex);
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == stocksdmm) {
            return stocksdmm.handleLongClickEvent();
        }

        return false;
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // Posting instead of calling resetView directly moves the rebuild onto the handler's
        // thread.
        mHandler.sendEmptyMessage(USER_CHANGE);
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
        mHandler.sendEmptyMessage(USER_CHANGE);
    }

    /**
     * Needs the fields bound by init, because it dereferences the banner, both border containers
     * and the indicator for mCurrentIndex.
     */
    public void setBgStyle() {
        Context context = getContext();
        int bgResId = ThemeAttrUtils.getAttrColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
        frameLayout.setBackgroundColor(bgResId);
        buttonBar.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.bg_stock_button));

        oneSDGetView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.level2_ad_bg));
        oneSDGetCloseView.setImageResource(R.drawable.close_icon);

        yidangView.setBgStyle();
        sdView.setBgStyle();

        divider0.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
        setTextColor();
        setIndicatorInvisible();
        // Only the indicator of the current page is shown, tinted with the wd_red colour.
        getIndicator(mCurrentIndex).setVisibility(0);
        getIndicator(mCurrentIndex).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.wd_red));
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public String getUserLicense() {
        return "GGBasePageButton";
    }

    /**
     * An inner class, so its callbacks read and change the enclosing panel's stockInfo and
     * visibility.
     */
    public class SetVisiableView extends View implements Component {
        public SetVisiableView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public int OnNotifyProcess(String data) {
            return 0;
        }

        public SetVisiableView(Context context) {
            super(context);
        }

        @Override
        public void lock() {
        }

        public void onActivity() {
        }

        public void onBackground() {
        }

        @Override
        public void onForeground() {
            // Visibility is recomputed each time the page returns to the foreground, using the
            // last stored stock.
            setComponentVisiable();
        }

        @Override
        public void onPageFinishInflate(HXUIController hxuiController) {
        }

        @Override
        public void onRemove() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null) {
                return;
            }
            // Unregisters the enclosing panel, matching the registration in onFinishInflate.
            userInfo.removeListener(PriceHGTRight.this);
        }

        @Override
        public void parseRuntimeParam(RuntimeParam param) {
            if (param != null) {
                Object obj = param.getValue();
                if (obj instanceof EQBasicStockInfo) {
                    // A value of any other type, or a null parameter, keeps the stock stored
                    // earlier. Styling below is reapplied in every case.
                    stockInfo = (EQBasicStockInfo) obj;
                }
            }
            checkPermissionAndSetStyle();
        }

        @Override
        public void unlock() {
        }
    }
}
