/*
 * Stock page tab section that joins a TabBar, the TabContentView under it and a composite-stock
 * NavigationTab, acting as a page Component. parseRuntimeParam picks the tab list for the stock's
 * market and reads jump options from the stock's extra params. It then sets up the bar and
 * content, and in a posted runnable prepares the sticky top bar found on an ancestor
 * FenshiFrameLayout and scrolls. Lifecycle callbacks forward numbered events to the content's
 * current components. The scroll helpers climb parents until they reach a FenshiFrameLayout.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.component.cfg.NavigationTab;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.EventTracker;
import unnamed.RuntimeParam;
import unnamed.StockLogoState;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TabInfo;

public class TabLayout extends LinearLayout implements Component, DataReceiver {
    public static final String TAG = "TabLayout";
    public static final String TAB_TOP_MODE_VALUE = "1";
    public static final String PAGE_GOTO_TOP_VALUE = "1";
    public boolean isActivity = false;
    public boolean isNeedGoToTopMode = false;
    public boolean isNeedGoToPageTop = false;

    public TabBar mTabBar;
    public NavigationTab mNavigationTab;
    public TabContentView tabContentView;
    public Runnable gotoRunnable;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all three ids. Tab bar clicks are routed to the content view.
        mTabBar = (TabBar) findViewById(R.id.tabbar);
        mNavigationTab = (NavigationTab) findViewById(R.id.composite_stock_tab);
        tabContentView = (TabContentView) findViewById(R.id.tabcontent);
        mTabBar.addTabClickListener(tabContentView);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        Object value = param.getValue();
        // Ignores parameters without stock info or with a blank stock code.
        if (!(value instanceof EQBasicStockInfo)) {
            return;
        }
        final EQBasicStockInfo eqBasicStockInfo = (EQBasicStockInfo) value;
        String stockcode = eqBasicStockInfo.mStockCode;
        if (stockcode == null || "".equals(stockcode)) {
            return;
        }
        String stockMarket = eqBasicStockInfo.mMarket;
        if (stockMarket == null || "".equals(stockMarket)) {
            // A missing market is derived from the code and written back into the shared stock
            // info object.
            stockMarket = MiddlewareProxy.getStockMarket(eqBasicStockInfo.mStockCode);
            eqBasicStockInfo.mMarket = stockMarket;
        }
        final List<TabInfo> tabList = StockLogoState.getTabListByMarket(stockMarket, eqBasicStockInfo.mStockCode);
        // Runs before the index is chosen, so any jump tab id is already stored with EventTracker.
        initSelectTabIndexByJump(eqBasicStockInfo);
        final int tabIndex = EventTracker.getSelectedIndex(tabList);
        mTabBar.initViews(tabList, tabIndex);
        // The parameter is stored before initView so later tab changes reuse it. dispatchParam
        // runs after initView so the selected tab's components exist.
        tabContentView.setParam(param);
        tabContentView.initView(tabList, tabIndex, eqBasicStockInfo.mStockCode, stockMarket);
        tabContentView.dispatchParam(param);
        // Posted so the view tree is attached when the sticky bar is looked up. Scrolling only
        // happens when that bar is found.
        post(new Runnable() {
            @Override
            public void run() {
                TabBar topViewTabBar = getTopViewTabBar(TabLayout.this);
                if (topViewTabBar != null) {
                    topViewTabBar.initViews(tabList, tabIndex);
                    topViewTabBar.addTabClickListener(tabContentView);
                    gotoPagePositionAfterInitParams();
                }
            }
        });
    }

    /**
     * Climbs until an ancestor whose parent is a FenshiFrameLayout, and returns that layout's top
     * bar.
     */
    private TabBar getTopViewTabBar(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        if (parent.getParent() instanceof FenshiFrameLayout) {
            return ((FenshiFrameLayout) parent.getParent()).getTopBar();
        }
        return getTopViewTabBar((ViewGroup) parent.getParent());
    }
    /**
     * 传参完成后，决定跳转到哪个位置scroll
     */
    private void gotoPagePositionAfterInitParams() {
       // Top-view mode takes priority over page top. The runnable rechecks its flag, so clearing
       // it in onBackground cancels a pending scroll. Resetting the flag afterwards makes the
       // scroll happen once.
       if (isNeedGoToTopMode) {//跳转到顶置模式
           gotoRunnable = new Runnable() {
               @Override
               public void run() {
                   if (isNeedGoToTopMode) {
                       smoothScroll2Top(TabLayout.this, isNeedGoToTopMode);
                       isNeedGoToTopMode = false;
                   }
               }
           };
           post(gotoRunnable);
        }  else if (isNeedGoToPageTop) { //跳转到最顶端
           gotoRunnable = new Runnable() {
               @Override
               public void run() {
                   if (isNeedGoToPageTop) {
                       smoothScroll2PageTop(TabLayout.this);
                       isNeedGoToPageTop = false;
                   }
               }
           };
           post(gotoRunnable);
        }
    }

    /**
     * 在传参时，从stockparam内读取必要的字段信息
     */
    private void initSelectTabIndexByJump(EQBasicStockInfo eqBasicStockInfo) {
        // tabtopmode and pagetop are removed from the map so they act only once, while tabid
        // stays. Example: {"tabid":"3","pagetop":"1"} stores jump tab 3 and sets
        // isNeedGoToPageTop. A non-numeric tabid is ignored.
        HashMap<String, String> moreparam = eqBasicStockInfo.getMoreParams();
        int tabid = -1;
        String tabtopmode = "";
        String pagetop = "";
        if (moreparam != null) {
            String tabidStr = moreparam.get("tabid");
            if (StringUtils4.isNumber(tabidStr)) {
                tabid = Integer.valueOf(tabidStr).intValue();
            }
            tabtopmode = moreparam.get("tabtopmode");
            moreparam.remove("tabtopmode");

            pagetop = moreparam.get("pagetop");
            moreparam.remove("pagetop");
        }
        if (tabid != -1) {
            EventTracker.setJumpTabId(tabid);
        }
        // Both flags need the value "1"; top-view mode also needs EventTracker to allow it.
        isNeedGoToTopMode = TAB_TOP_MODE_VALUE.equals(tabtopmode) && EventTracker.isGoToTopEnabled(); //根据tabtopmode决定是否要跳转到选中标签的顶置界面
        isNeedGoToPageTop = PAGE_GOTO_TOP_VALUE.equals(pagetop);
    }

    public void setForumTabVisibility(boolean visible) {
        if (visible) {
            mNavigationTab.setVisibility(VISIBLE);
        } else {
            mNavigationTab.setVisibility(GONE);
        }
    }

    @Override
    public void onBackground() {
        // Besides sending event 3, this drops pending scroll requests and removes the posted
        // runnable.
        tabContentView.dispatchEvent(3);
        isNeedGoToTopMode = false;
        isNeedGoToPageTop = false;
        if(gotoRunnable != null) {
            removeCallbacks(gotoRunnable);
            gotoRunnable = null;
        }
    }

    @Override
    public void onForeground() {
        initTabBarTheme();
        tabContentView.initTheme();
        tabContentView.dispatchEvent(2);
        // After onActivity, the next onForeground scrolls to top-view mode once, without
        // animation.
        if (isActivity) {
            isActivity = false;
            smoothScroll2Top(TabLayout.this, false);
        }
    }

    @Override
    public void onRemove() {
        // Components get event 4 before the caches are cleared, so the next parameter inflates
        // again.
        mTabBar.scrollToOrigin();
        tabContentView.dispatchEvent(4);
        tabContentView.clearAll();
    }

    @Override
    public void receive(StuffBaseStruct arg0) {

    }

    @Override
    public void request() {
        tabContentView.dispatchEvent(10);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    public String getCbasId() {
        if (tabContentView != null) {
            return tabContentView.getCurrentTabCbasId();
        }
        return null;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onActivity() {
        // The flag is consumed by the next onForeground.
        isActivity = true;
        mTabBar.initTheme();
        tabContentView.initTheme();
        tabContentView.dispatchEvent(5);
    }

    /**
     * 初始化tabbar的显示
     */
    private void initTabBarTheme() {
        mTabBar.initTheme();
        TabBar topViewTabBar = getTopViewTabBar(this);
        // The sticky bar is only themed while it is visible.
        if (topViewTabBar != null && topViewTabBar.getVisibility() == VISIBLE) {
            topViewTabBar.initTheme();
        }
    }

    /**
     * 不断向外层一直找scrollView，向上滑动到该view所在屏幕最上面
     */
    private void smoothScroll2PageTop(ViewGroup view) {
        // Climbs to the nearest FenshiFrameLayout and scrolls it to the page header.
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof FenshiFrameLayout) {
            FenshiFrameLayout scrollView = (FenshiFrameLayout) parent;
            scrollView.scroll2PageHeaderView();
        } else {
            smoothScroll2PageTop((ViewGroup) view.getParent());
        }
    }

    /**
     * 不断向外层一直找scrollView，向上滑动到该view下面
     */
    private void smoothScroll2Top(ViewGroup view, boolean doanimate) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof FenshiFrameLayout) {
            ((FenshiFrameLayout) parent).scroll2TopViewMode(doanimate);
        } else {
            smoothScroll2Top((ViewGroup) view.getParent(), doanimate);
        }
    }
}
