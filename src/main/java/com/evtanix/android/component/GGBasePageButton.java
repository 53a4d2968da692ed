/*
 * Hosts a tabbed quote panel that switches between an order-book view, a trade-detail list and,
 * optionally, a trade-statistics chart. After inflation, init binds the child views and listeners,
 * and setBgStyle paints the borders, header colours and tab indicator. Clicks, list item clicks
 * and the shared toggle-control flag all change mCurrentIndex and then call updateView. updateView
 * cancels the requests of every data component, hides them all, and shows and refreshes only the
 * selected one. Changes to the user's sid re-run init and checkPermissionAndSetStyle, which choose
 * between the ten-level and five-level order book.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DensityUtils2;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.UserInfoListener;

public class GGBasePageButton extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, UserInfoListener, View.OnLongClickListener {
    /**
     * Value written back to the application's toggle-control type once a pending reset to the
     * first tab has been consumed.
     */
    public static final int UN_TYPE_INIT = -1;
    /**
     * Tab indices run 1 to 3 and are mapped to header, indicator and content views by the switch
     * statements below.
     */
    public static final int INDEX_WUDANG = 1;
    public static final int INDEX_MINGXI = 2;
    public static final int INDEX_CHENGJIAO = 3;
    public View leftBorder;
    public View bottomBorder;
    public View rightBorder;
    public View topBorder;
    public View divider;
    /**
     * 最多到第3个
     */
    public int mCurrentIndex = INDEX_WUDANG;
    public StockWDMM stockWdmm;
    public StockSDMM stocksdmm;
    public LinearLayout ll_wudang;
    public LinearLayout ll_mingxi;
    public LinearLayout ll_chengjiao;
    public View indicator_wd;
    public View indicator_mx;
    public View indicator_cj;
    public View sdmmLayout;
    public StockCJMX cjmxComponent;
    public CJTJList cjtjList;
    public View tradeDetailLayout;
    public TextView head_wudang;
    public TextView head_mingxi;
    public TextView head_chengjiao;
    /**
     * True only when the function value "hangqing_is_need_pie" equals 10000. It adds the third tab
     * to the click cycle and makes list item clicks jump there.
     */
    public boolean isNeedPie;
    /**
     * Visibility of stocksdmm as captured by checkPermissionAndSetStyle. It starts at 0, which
     * equals View.VISIBLE, so the ten-level branch is taken until the permission check runs.
     */
    public int sdVisible;

    public ScrollView scrollView;

    public Level2Grade500Entry grade500Entry;

    public GGBasePageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GGBasePageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGBasePageButton(Context context) {
        super(context);
    }

    @Override
    public String getUserLicense() {
        return GGBasePageButton.class.getSimpleName();
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * Logs a stock event labelled after the view the cycle moves to. Callers invoke it before
     * changing mCurrentIndex. From index 1 it logs "mingxi" with the detail component's stock.
     * From index 2 it logs "shidang" or "wudang", depending on which order book is active. Any
     * other index logs "wudang" with a null stock.
     */
    private void sendCbasData(int currentIndex) {
        EQBasicStockInfo eqBasicStockInfo = null;
        String type = "wudang";
        switch (currentIndex) {
            case INDEX_WUDANG:
                eqBasicStockInfo = cjmxComponent.getStockInfo();
                type = "mingxi";
                break;
            case INDEX_MINGXI:
                if (sdVisible == View.VISIBLE) {
                    eqBasicStockInfo = stocksdmm.mStockInfo;
                    type = "shidang";
                } else {
                    eqBasicStockInfo = stockWdmm.mStockInfo;
                }
                break;
            default:
                break;
        }
        CbasTracker.logStockEventDefault(1, type,
                eqBasicStockInfo);
    }

    /**
     * Grants the ten-level book only when the user is not an MT user and flag 12 of the sid is
     * '1'. A missing UserInfo passes the first test but then fails the sid test.
     */
    private boolean hasPermission() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean hasPermission = true;
        if (userInfo != null) {
            hasPermission = !userInfo.isMtUser();
        }
        return hasPermission && hasPermission(12);
    }

    /**
     * Checks one character of the sid as a permission flag. A negative index, a null sid, or a sid
     * no longer than i returns false. For example, a 12-character sid fails index 12, and a
     * 13-character sid passes only if its last character is '1'.
     */
    private boolean hasPermission(int i) {
        if (i < 0) {
            return false;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String sid = null;
        if (userInfo != null) {
            sid = userInfo.getSid();
        }
        int len = 0;
        if (sid != null) {
            len = sid.length();
        }
        if (len <= i) {
            return false;

        }
        if (sid.charAt(i) == '1') {
            return true;
        }
        return false;
    }

    /**
     * Looks up every child view and registers this object as click, long-click and item-click
     * listener. It runs after inflation and again through initRunnable, so listeners are simply
     * set again on each call.
     */
    private void init() {
        setOnClickListener(this);
        leftBorder = findViewById(R.id.left_border);
        bottomBorder = findViewById(R.id.bottom_border);
        rightBorder = findViewById(R.id.right_border);
        topBorder = findViewById(R.id.top_border);

        ll_wudang = (LinearLayout) findViewById(R.id.ll_wudang);
        ll_mingxi = (LinearLayout) findViewById(R.id.ll_mingxi);
        ll_chengjiao = (LinearLayout) findViewById(R.id.ll_chengjiao);
        // The third tab stays in its layout-defined visibility unless the function value enables
        // it here.
        isNeedPie = (MiddlewareProxy.getFunctionManager().getFunctionValue("hangqing_is_need_pie", 0) == 10000);
        if (isNeedPie) {
            ll_chengjiao.setVisibility(View.VISIBLE);
        }
        // In landscape the bottom border is hidden, and the two header heights and text sizes come
        // from landscape dimensions.
        if (HexinUtils.isLandscape()) {
            bottomBorder.setVisibility(View.INVISIBLE);
        }

        indicator_wd = findViewById(R.id.indicator_wd);
        indicator_mx = findViewById(R.id.indicator_mx);
        indicator_cj = findViewById(R.id.indicator_cj);
        divider = findViewById(R.id.divider);

        stockWdmm = (StockWDMM) findViewById(R.id.five_buy_sale_new);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        sdmmLayout = findViewById(R.id.sdmmLayout);
        tradeDetailLayout = findViewById(R.id.mingxilayout);
        stocksdmm = (StockSDMM) findViewById(R.id.sdmm);
        cjtjList = (CJTJList) findViewById(R.id.chengjiao_pie);
        stocksdmm.setOnClickListener(this);
        cjtjList.setOnClickListener(this);
        ll_wudang.setOnClickListener(this);
        ll_mingxi.setOnClickListener(this);
        ll_chengjiao.setOnClickListener(this);
        setOnLongClickListener(this);
        stocksdmm.setOnLongClickListener(this);
        cjmxComponent = (StockCJMX) findViewById(R.id.cjmx_component);
        cjmxComponent.setOnItemClickListener(this);

        head_wudang = (TextView) findViewById(R.id.head_wudang);
        head_mingxi = (TextView) findViewById(R.id.head_mingxi);
        head_chengjiao = (TextView) findViewById(R.id.head_chengjiao);
        if (HexinUtils.isLandscape()) {
            final Resources resources = getResources();
            int heightPixelOffsets = resources.getDimensionPixelOffset(R.dimen.land_wdmx_head_height);
            DensityUtils2.setViewSize(head_wudang, heightPixelOffsets, 1);
            DensityUtils2.setViewSize(head_mingxi, heightPixelOffsets, 1);

            int textSize = resources.getDimensionPixelOffset(R.dimen.land_stock_wd_mx_tj_textsize);
            head_wudang.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            head_mingxi.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        grade500Entry = (Level2Grade500Entry) findViewById(R.id.grade500entry_layout);
        grade500Entry.setOnClickListener(this);
    }

    /**
     * Shared Runnable so that sid and name changes can re-run init on the UI thread through post.
     */
    public Runnable initRunnable = new Runnable() {

        @Override
        public void run() {
            init();
        }
    };

    /**
     * Returns null for any index outside 1 to 3.
     */
    private TextView getHeadTextView(int currentIndex) {
        switch (currentIndex) {
            case INDEX_WUDANG:
                return head_wudang;
            case INDEX_MINGXI:
                return head_mingxi;
            case INDEX_CHENGJIAO:
                return head_chengjiao;
        }
        return null;
    }

    private View getIndicator(int index) {
        switch (index) {
            case INDEX_WUDANG:
                return indicator_wd;
            case INDEX_MINGXI:
                return indicator_mx;
            case INDEX_CHENGJIAO:
                return indicator_cj;
        }
        return null;
    }

    private void setIndicatorInvisible() {
        indicator_mx.setBackgroundColor(Color.TRANSPARENT);
        indicator_wd.setBackgroundColor(Color.TRANSPARENT);
        indicator_cj.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Resets all three headers to the default theme colour, then highlights only the header of
     * mCurrentIndex.
     */
    private void setTextColor() {
        int dftColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);
        int selectedColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected);
        head_wudang.setTextColor(dftColor);
        head_mingxi.setTextColor(dftColor);
        head_chengjiao.setTextColor(dftColor);
        TextView tv = getHeadTextView(mCurrentIndex);
        if (tv != null) {
            tv.setTextColor(selectedColor);
        }

    }

    /**
     * Applies one visibility to every content view at once, so toggleControl can hide everything
     * before showing the selected view.
     */
    private void setViewVisible(int visibility) {
        stockWdmm.setVisibility(visibility);
        sdmmLayout.setVisibility(visibility);
        stocksdmm.setVisibility(visibility);
        tradeDetailLayout.setVisibility(visibility);
        cjtjList.setVisibility(visibility);
    }

    private void removeRequest() {
        stockWdmm.removeRequestStruct();
        stocksdmm.removeRequestStruct();
        cjmxComponent.removeRequestStruct();
    }

    /**
     * Runs in a fixed order: recolour headers, drop the outstanding requests of all three data
     * components, hide all content, then show and request data only for the chosen tab. The
     * visibility of the ten-level book decides whether tab 1 shows the ten-level or the five-level
     * view and which header label it gets.
     */
    private void toggleControl(int flag) {
        setTextColor();
        removeRequest();
        setViewVisible(View.INVISIBLE);
        switch (flag) {
            case INDEX_WUDANG:
                if (sdVisible == View.VISIBLE) {
                    head_wudang.setText("十档");
                    sdmmLayout.setVisibility(View.VISIBLE);
                    stocksdmm.setVisibility(View.VISIBLE);
                    stocksdmm.requestOnClickToVisible();
                } else {
                    head_wudang.setText("五档");
                    stockWdmm.setVisibility(View.VISIBLE);
                    stockWdmm.requestOnClickToVisible();
                }
                break;
            case INDEX_MINGXI:
                tradeDetailLayout.setVisibility(View.VISIBLE);
                cjmxComponent.requestOnClickToVisible();
                break;
            case INDEX_CHENGJIAO:
                cjtjList.setVisibility(View.VISIBLE);
                cjtjList.requestOnClickToVisible();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the indicator of mCurrentIndex and hides the others without repainting the selected
     * colour. setBgStyle applies that colour afterwards. It returns early for an index with no
     * indicator.
     */
    private void updateIndicatorvisities() {
        View indicatorView = getIndicator(mCurrentIndex);
        if (indicatorView == null) {
            return;
        }

        setIndicatorInvisible();
        if (indicatorView == indicator_mx) {
            indicator_mx.setVisibility(View.VISIBLE);
        } else {
            indicator_mx.setVisibility(View.INVISIBLE);
        }

        if (indicatorView == indicator_wd) {
            indicator_wd.setVisibility(View.VISIBLE);
        } else {
            indicator_wd.setVisibility(View.INVISIBLE);
        }

        if (indicatorView == indicator_cj) {
            indicator_cj.setVisibility(View.VISIBLE);
        }
    }

    /**
     * flag must be 1 to 3, because getIndicator's result is dereferenced without a null check.
     */
    private void updateView(int flag) {

        setIndicatorInvisible();
        getIndicator(flag).setVisibility(View.VISIBLE);
        getIndicator(flag).setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected));
        toggleControl(flag);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        HexinApplication hexinApplication = HexinApplication.getHxApplication();
        // A toggle-control type of 1 requests a return to the first tab. The flag is reset first,
        // so it is consumed only once.
        if (hexinApplication.getToggleControlType() == 1) {

            hexinApplication.setToggleControlType(UN_TYPE_INIT);
            mCurrentIndex = INDEX_WUDANG;
            updateView(mCurrentIndex);
        }

        // Waits 200 ms so the views have been laid out and have heights. It then scrolls to centre
        // the ten-level book: a 600 px book in a 400 px scroll view scrolls to y = 100.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (scrollView != null) {
                    if (stocksdmm.getVisibility() == View.VISIBLE) {
                        int scrollHeight = (stocksdmm.getHeight() - scrollView.getHeight()) / 2;
                        scrollView.smoothScrollTo(0, scrollHeight);
                    }
                }
            }
        }, 200L);
    }

    @Override
    public void onClick(View v) {
        // The level-2 entry opens another frame with its stock instead of switching tabs.
        if (v == grade500Entry) {
            CbasTracker.logStockEventDefault(1, "wubaidang", grade500Entry.stockInfo);
            EQAction goGrade500 = new EQGotoFrameAction(1, 2346, false);
            goGrade500.setParam(new EQGotoParam(1, grade500Entry.stockInfo));
            MiddlewareProxy.executorAction(goGrade500);
        } else {
            // Clicking the panel, the ten-level book or the statistics chart advances the cycle.
            // Without the chart the index goes 1→2→1; with it, the index goes 1→2→3→1.
            if (v == this || v == stocksdmm || v == cjtjList) {
                sendCbasData(mCurrentIndex);
                mCurrentIndex = (mCurrentIndex < (isNeedPie ? INDEX_CHENGJIAO : INDEX_MINGXI)) ? mCurrentIndex + 1 : INDEX_WUDANG;
            }
            // Clicking a tab header jumps straight to that tab, without logging.
            if (v == ll_wudang) {
                mCurrentIndex = INDEX_WUDANG;
            }
            if (v == ll_mingxi) {
                mCurrentIndex = INDEX_MINGXI;
            }
            if (v == ll_chengjiao) {
                mCurrentIndex = INDEX_CHENGJIAO;
            }
            updateView(mCurrentIndex);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener added in onFinishInflate so the user-info object no longer calls
        // this view after detaching.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.removeListener(this);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(this);
        }
        // init must run before setBgStyle, which colours the views that init looks up.
        init();
        setBgStyle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a trade-detail item logs, then moves to the statistics tab when it is enabled,
        // or back to the first tab otherwise.
        sendCbasData(mCurrentIndex);
        mCurrentIndex = (isNeedPie ? INDEX_CHENGJIAO : INDEX_WUDANG);
        updateView(mCurrentIndex);
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses on the panel go to the five-level book. All other long presses go to the
        // ten-level book, and to the panel as well when stockWdmm is null.
        if (v == this && stockWdmm != null) {
            return stockWdmm.handleLongClickEvent();
        }

        if (stocksdmm != null) {
            return stocksdmm.handleLongClickEvent();
        }
        return false;
    }


    @Override
    public void onSidChanged(String oldSid, String newSid) {
        // Both posts run in order on the UI thread: views are bound again before the permission
        // check chooses the order book.
        post(initRunnable);
        post(new Runnable() {

            @Override
            public void run() {
                checkPermissionAndSetStyle();
            }
        });
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        post(initRunnable);
    }

    public void setBgStyle() {
        int dfColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
        topBorder.setBackgroundColor(dfColor);
        leftBorder.setBackgroundColor(dfColor);
        bottomBorder.setBackgroundColor(dfColor);
        rightBorder.setBackgroundColor(dfColor);
        divider.setBackgroundColor(dfColor);
        setTextColor();
        updateIndicatorvisities();
        // Relies on mCurrentIndex being 1 to 3, since the indicator lookup is not null-checked.
        getIndicator(mCurrentIndex).setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected));
    }

    public void setTheme() {
        setBgStyle();
        // Re-applies the border colours, then gives the ten-level book the curve background colour
        // and lets the detail component restyle itself.
        int prexColor = ThemeManager.getColor(getContext(), R.color.curve_bg);
        if (stocksdmm != null)
            stocksdmm.setBackgroundColor(prexColor);
        if (cjmxComponent != null) {
            cjmxComponent.setTheme();
        }
    }

    /**
     * Shows whichever order book the permission allows, records that choice in sdVisible and
     * labels tab 1 to match. setWuDangView then hides the book again if another tab is active.
     */
    public void checkPermissionAndSetStyle() {
        if (hasPermission()) {
            stockWdmm.setVisibility(View.INVISIBLE);
            stocksdmm.setVisibility(View.VISIBLE);
            sdmmLayout.setVisibility(View.VISIBLE);
        } else {
            stockWdmm.setVisibility(View.VISIBLE);
            stocksdmm.setVisibility(View.INVISIBLE);
            sdmmLayout.setVisibility(View.INVISIBLE);
        }
        sdVisible = stocksdmm.getVisibility();
        if (sdVisible == View.VISIBLE) {
            head_wudang.setText("十档");
        } else {
            head_wudang.setText("五档");
        }
        setWuDangView();
        setBgStyle();
    }

    /**
     * Undoes the visibility that checkPermissionAndSetStyle just set, but only when the first tab
     * is not selected.
     */
    private void setWuDangView() {
        if (mCurrentIndex != INDEX_WUDANG) {
            if (sdVisible == View.VISIBLE) {
                stocksdmm.setVisibility(View.INVISIBLE);
                sdmmLayout.setVisibility(View.INVISIBLE);
            } else {
                stockWdmm.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * True while the order-book tab, five- or ten-level, is selected.
     */
    public boolean isWDMM() {
        return mCurrentIndex == INDEX_WUDANG;
    }


}
