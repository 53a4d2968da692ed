/*
 * Hosts the content under the stock page's tab bar and swaps it when the selected tab changes.
 * Each tab's layout is inflated the first time it is selected and cached by index, together with
 * the components and scroll-mode listener that the tab manager finds inside it, so reselecting a
 * tab reuses that view instead of inflating again. Tab switches send numbered lifecycle events to
 * the old and new tabs' components, then push the runtime parameter to the new tab. That parameter
 * is rewritten into browser form when the tab sets a format. Switches also report statistics
 * events built from tab and stock ids.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.component.cfg.HangQingCFGTableLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasTracker;
import unnamed.BrowserParam;
import unnamed.CbasEvent;
import unnamed.EventTracker;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.ScrollChangeListener;
import unnamed.TopViewModeListener;
import unnamed.StatUtils;
import unnamed.StatisticsUtil;
import unnamed.TabInfo;
import unnamed.TabListener;
import unnamed.TabManager;
import unnamed.ThemeAttrUtils;
import unnamed.UmsEventFactory;

/**
 * 个股页中tab标签下面的view所在布局
 */
public class TabContentView extends LinearLayout implements TabListener{
    public static final String TAG = "TabLayout";

    /** 标签 list 每个信息包括cbasId、布局id等标签的基本信息*/
    public List<TabInfo> tabList;

    /** 传到tab中的参数，包括股票切换信息 */
    public RuntimeParam mEQParam;

    /** 选中标签position*/
    public int mSelectIndex;

    /**
     * Stored by the list-setup initView; a null code is kept as the text "null". It is used only
     * to build fallback stock info for statistics when the parameter holds none.
     */
    public String mStockCode;

    public String mMarketId;

    /**
     * Does the component lookup and event delivery for every tab; this class only picks which
     * component list receives each event.
     */
    public TabManager tabManager = new TabManagerImp();

    /** index所对应到界面上的组件 */
    public SparseArray<List<Component>> tabComponents = new SparseArray<List<Component>>();

    /** 之前进入过的tab 用于当选中过的tab再次点击时不会重新inflate view 而是缓存好的view*/
    public SparseArray<ViewGroup> views = new SparseArray<ViewGroup>();

    /** 每个标签index对应的滚动状态监听器*/
    public SparseArray<TopViewModeListener> scrollStateListeners = new SparseArray<TopViewModeListener>();

    /** 组件滚动监听器集合**/
    public List<ScrollChangeListener> mScrollChangedListeners;

    public TabContentView(Context context) {
        super(context);
    }

    public TabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 返回当前选中标签的滚动状态监听器
     */
    public TopViewModeListener getCurrentScrollListener(){
        // Returns null when the selected tab's layout registered no listener or has not been
        // inflated yet.
        return scrollStateListeners.get(mSelectIndex);
    }

    /**
     * 获取当前选中tab的cbasId
     */
    public String getCurrentTabCbasId(){
        // Guards against a missing list or an out-of-range selection, so callers get null instead
        // of an exception.
        if(tabList != null && mSelectIndex >= 0 && mSelectIndex < tabList.size()){
            TabInfo tab = tabList.get(mSelectIndex);
            if(tab != null){
                return tab.getCbasId();
            }
        }
        return null;
    }
    @Override
    public void onTabClick(View v, int index) {
    }

    /**
     * 每个标签对应一个动作发生
     * 包括标签点击 跳转传参等
     * @param v  标签对应的界面
     * @param oldIndex  old选中标签的位置
     * @param newIndex  new选中标签的位置
     */
    @Override
    public void onTabChange(View v, int oldIndex, int newIndex) {
        // Reselecting the current tab sends no events and does not rebuild the content.
        if (oldIndex == newIndex) {
            return;
        }
        mSelectIndex = newIndex;
        TabInfo tab = tabList.get(newIndex);
        EventTracker.setCurrentTab(tab);
        // The old tab's components get event 3 before their view is removed from this container.
        tabManager.dispatchEvent(3, tabComponents.get(oldIndex));
        removeAllViews();
        List<Component> components = null;
        View view = views.get(newIndex);
        // A first visit inflates the view, which also fills tabComponents for this index; a cached
        // view instead tells its existing components event 5.
        if (view == null) {
            view = initView(newIndex);
            components = tabComponents.get(mSelectIndex);
        } else {
            components = tabComponents.get(mSelectIndex);
            tabManager.dispatchEvent(5, components);
        }
        // The container was already emptied above, so when inflation fails it stays blank and no
        // events, parameters or statistics follow.
        if (view == null) {
            return;
        }
        processCompositeStock(view);
        addView(view);
        // Parameters reach the new components after their view is attached and before event 2.
        dispatchParam(mEQParam);
        tabManager.dispatchEvent(2, components);
        // A refresh runs when either the tab being left or the tab being entered needs a request.
        // The new tab's components get event 10 before the flush.
        if (needRequest(oldIndex) || needRequest(newIndex)) {
            tabManager.dispatchEvent(10, components);
            MiddlewareProxy.requestFlush(false);
        }
        if (tab!=null) {

            if (tab.getCbasId() != null) {
                EQBasicStockInfo stockInfo = null;
                // With no stock info in the parameter, the code and market stored by initView are
                // used instead.
                if (mEQParam != null && mEQParam.getValue() instanceof EQBasicStockInfo) {
                    stockInfo = (EQBasicStockInfo) mEQParam.getValue();
                } else {
                    stockInfo = new EQBasicStockInfo(null, mStockCode, mMarketId);
                }
                // These two stock codes report under a prefixed id, so tab id "abc" becomes "habc"
                // for the first and "sabc" for the second. Every other code reports under the
                // plain tab id.
                if ("1A0001".equals(stockInfo.mStockCode)) {
                    String cbasIdSh ="h"+ tab.getCbasId();
                    StatisticsUtil.reportResourceEventWithExtra(getContext(), UmsEventFactory.getArrayResId(getContext(), cbasIdSh),
                            StatisticsUtil.stockInfoToJson(stockInfo));
                } else if("399001".equals(stockInfo.mStockCode)){
                    String cbasIdSz ="s"+ tab.getCbasId();
                    StatisticsUtil.reportResourceEventWithExtra(getContext(), UmsEventFactory.getArrayResId(getContext(), cbasIdSz),
                            StatisticsUtil.stockInfoToJson(stockInfo));
                }
                else {
                    StatisticsUtil.reportResourceEventWithExtra(getContext(), UmsEventFactory.getArrayResId(getContext(), tab.getCbasId()),
                            StatisticsUtil.stockInfoToJson(stockInfo));
                }

                int tabType = tab.getTabType();
                // Only these tab types resend the last page event with a rebuilt id.
                if (tabType == 13 || tabType == 15 || tabType ==14 || tabType == 24|| tabType == 9) {
                    CbasEvent model = StatUtils.getLastPageModel();
                    if (model != null) {
                        String cbasId = null;
                        HXUIController current = MiddlewareProxy.getCurrentPage();
                        if (current != null && current.getNode() != null) {
                            cbasId = current.getNode().getCbasId();
                        }
                        // The id takes the form g_<page id>.<tab id>; with page id "p" and tab id
                        // "t" it becomes "g_p.t". With no current page id it becomes "g_fenshi.t".
                        StringBuilder sb = new StringBuilder();
                        sb.append("g_");
                        if (cbasId != null) {
                            sb.append(cbasId).append(".");
                        } else {
                            sb.append("fenshi.");
                        }
                        sb.append(tab.getCbasId());
                        model.setCbasId(sb.toString());
                        CbasTracker.sendEvent(model);
                    }
                }
            }
        }
    }



    public void initTheme() {
        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
    }

    /**
     * 初始化 TabInfo 信息
     * @param tabs 需要更新的新的标签tab信息
     * @param selectedIndex 默认选中的标签index
     */
    public void initView(List<TabInfo> tabs, int selectedIndex, String stockCode, String market) {
        // Cached views are dropped when an earlier tab list differs in size from the new one, or
        // when the market differs from the stored one. Before that, the selected tab gets event 3
        // and every cached tab gets event 4.
        if (tabList != null && tabs.size() != tabList.size() || !TextUtils.equals(mMarketId, market)) {
            dispatchEvent(3);
            dispatchEvent(4);
            clearAll();
        }
        tabList = tabs;
        mSelectIndex = selectedIndex;

        // Same reuse rule as onTabChange: inflate on first use, otherwise send event 5 to the
        // cached components.
        View view = views.get(mSelectIndex);
        if (view == null) {
            view = initView(mSelectIndex);
        } else {
            dispatchEvent(5);
        }
        if (view != null) {
            removeAllViews();
            addView(view);
            processCompositeStock(view);
        }
        mStockCode = stockCode != null ? stockCode : "null";
        mMarketId = market != null ? market : "null";
    }

    /**
     * Drops every cached view, component list and scroll listener, so each tab is inflated again
     * when next shown.
     */
    public void clearAll(){
        views.clear();
        tabComponents.clear();
        scrollStateListeners.clear();
        if(mScrollChangedListeners != null){
            mScrollChangedListeners.clear();
        }
    }

    /**
     * Event 4 goes to the components of every inflated tab. Any other event goes only to the
     * selected tab's components, which may be null when that tab has none.
     */
    public void dispatchEvent(int event) {
        if (event == 4) {
            int size = tabComponents.size();
            for (int i = 0; i < size; i++) {
                int key = tabComponents.keyAt(i);
                List<Component> components = tabComponents.get(key);
                tabManager.dispatchEvent(4, components);
            }
        } else {
            List<Component> components = tabComponents.get(mSelectIndex);
            tabManager.dispatchEvent(event, components);
        }

    }

    /**
     * Nothing is sent when the selected tab has no components or the parameter is null. Each
     * component receives the result of getParseRuntimeParam, not the raw parameter.
     */
    public void dispatchParam(RuntimeParam param) {
        List<Component> components = tabComponents.get(mSelectIndex);
        if (components == null || param == null) {
            return;
        }
        int size = components.size();
        for (int i = 0; i < size; i++) {
            Component component = components.get(i);
            RuntimeParam realParam = getParseRuntimeParam(param);
            component.parseRuntimeParam(realParam);
        }
    }

    /**
     * 当前标签配置了参数格式时，按格式生成浏览器参数，否则返回原参数。
     */
    private RuntimeParam getParseRuntimeParam(RuntimeParam param) {
        // With no tab list, or a null entry at the selected index, the parameter passes through
        // unchanged.
        if (tabList == null
                || tabList.get(mSelectIndex) == null) {
            return param;
        }
        TabInfo tabInfo = tabList.get(mSelectIndex);
        String paramFormat = tabList.get(mSelectIndex).getParamFormat();
        // A blank format means the tab wants the parameter unchanged.
        if (paramFormat == null || "".equals(paramFormat.trim())) {
            return param;
        }
        String paramValue = paramFormat;
        // The format gets the converted stock code as its first argument and the stock name as its
        // second. With format "q?c=%s&n=%s" the result is that query filled with both. Any other
        // value leaves the format text as the url.
        if (param.getValue() instanceof EQBasicStockInfo) {
            String stockCodeParam = HexinUtils.changeStockCodeUrl(((EQBasicStockInfo) param.getValue()).mStockCode,
                    ((EQBasicStockInfo) param.getValue()).mMarket);
            paramValue = String.format(paramFormat, stockCodeParam,
                    ((EQBasicStockInfo) param.getValue()).mStockName);
        }
        BrowserParam browserParam = new BrowserParam();
        // The stock info is left null when the value is not an EQBasicStockInfo.
        browserParam.stockInfo = param.getValue() instanceof EQBasicStockInfo
                ? (EQBasicStockInfo) param.getValue() : null;
        browserParam.url = paramValue;
        browserParam.cbasId = tabInfo.getCbasId();
        // The rewritten parameter carries the tab's id with the url so that components can tag
        // their requests.
        return new RuntimeParam(54, browserParam);
    }

    /**
     * 初始化tab内的界面
     * @param index 第几个标签
     */
    private View initView(int index) {
        // A negative index gives no view, while a positive index past the list's end throws.
        if (index < 0) {
            return null;
        }
        if (tabList == null || !isIndexValid(index)) {
            throw new IllegalArgumentException("Your tablist size is not below the index, tabList=" 
                    + tabList + ", index=" + index);
        }
        TabInfo tabInfo = tabList.get(index);
        if (tabInfo == null) {
            return null;
        }
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // The layout's root must be a ViewGroup; otherwise the cast fails and the general
            // catch below returns null.
            ViewGroup view = (ViewGroup) layoutInflater.inflate(
                    tabInfo.getLayoutId(), null);
            setMinHeight(view);
            // Caching the view before component lookup lets later switches reuse it. The manager
            // writes the found components and listener into the shared arrays under this index.
            views.put(index, view);
            tabManager.findTabComponents(view, index, tabComponents);
            tabManager.findTopViewModeListener(view, index, scrollStateListeners);
            return view;
        } catch (InflateException e) {
            // Inflation errors are rethrown with the layout id attached; any other failure is
            // logged and gives null.
            throw new InflateException("Error occur when inflate layout, layoutid=" + tabInfo.getLayoutId() + "\r\n"
                    + e.toString());
        } catch (Exception e) {
            Logger2.error(TAG, "initView():e=" + e);
            return null;
        }

    }
    private boolean isIndexValid(int index) {
        return index >= 0 && tabList != null && tabList.size() > index;
    }

    /**
     * An invalid index or a null tab counts as needing no request.
     */
    private boolean needRequest(int index) {
        if (isIndexValid(index)) {
            TabInfo tab = tabList.get(index);
            return tab != null && tab.isNeedRequest();
        }
        return false;
    }

    /**
     * Visible window height, which already leaves out the parts of the window hidden by system
     * bars.
     */
    private int getDrawHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    /**
     * Walks up the parent chain from this view until it reaches the enclosing scroll view, or
     * returns null when none is found.
     */
    private FenshiOutScrollView getScrollView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        if (parent instanceof FenshiOutScrollView) {
            return (FenshiOutScrollView) parent;
        }
        return getScrollView((ViewGroup) parent.getParent());

    }

    /**
     * Tells the tab bar and the outer frame whether the shown content is the
     * HangQingCFGTableLayout type, which drives the forum tab's visibility and the composite-stock
     * flag.
     */
    private void processCompositeStock(View view){
        FenshiOutScrollView scrollView = getScrollView(TabContentView.this);
        if (scrollView != null) {
            TabLayout tabcontainer = scrollView.getTabcontainer();
            if (tabcontainer != null) {
                tabcontainer.setForumTabVisibility(view instanceof HangQingCFGTableLayout);
            }
            if (scrollView.getParent() instanceof FenshiFrameLayout) {
                ((FenshiFrameLayout) scrollView.getParent()).setCompositeStockTab(view instanceof HangQingCFGTableLayout);
            }
        }
    }

    private void setMinHeight(View view) {
        int tabMinHeight = 0;
        // Below API 16 the view's minimum height cannot be read, so a dimension resource is used
        // as the current minimum.
        if(Build.VERSION.SDK_INT >= 16) {
            tabMinHeight = view.getMinimumHeight();
        }else {
            tabMinHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabcontent_height);
        }
        int titalBarHeight = getContext().getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
        int stockBottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.stock_bottom_height);
        int tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height);
        tabHeight+=2;
        // 内容至少填满可见区域中标题栏、标签栏和底栏以外的高度
        int extra = getDrawHeight() - titalBarHeight - tabHeight - stockBottomHeight;
        // For example, a visible height of 1920, title bar 150, tab bar 120 plus 2, and bottom bar
        // 140 give 1508. A view whose minimum is 800 is raised to 1508, while one already at or
        // above 1508 is left alone.
        if (tabMinHeight < extra) {
            view.setMinimumHeight(extra);
        }
    }
    /**
     * 通过接口增加对tab view的滚动监听.
     *
     * @param listener 滚动监听器.
     */
    public void registerTabViewScrollChangeListener(ScrollChangeListener listener) {
        // Null listeners are ignored and duplicates are added once; the list is created on first
        // registration.
        if (null == listener) return;

        if (null == mScrollChangedListeners) {
            mScrollChangedListeners = new ArrayList<ScrollChangeListener>();
        }

        if (mScrollChangedListeners.contains(listener)) {
            return;
        }

        mScrollChangedListeners.add(listener);
    }

    /**
     * 反注册tab view的滚动监听器.
     *
     * @param listener  监听器.
     */
    public void unRegisterTabViewScrollChangeListener(ScrollChangeListener listener) {
        // Safe before any registration, because the list may not exist yet.
        if (null != mScrollChangedListeners) {
            mScrollChangedListeners.remove(listener);
        }
    }

    /**
     * tab view的滚动发生变化，通知注册的外层监听器.
     *
     * @param l    新的水平滚动位置.
     * @param t    新的垂直滚动位置.
     * @param oldl 原来的水平滚动位置.
     * @param oldt 原来的垂直滚动位置.
     */
    public void notifyComponentsScrollChanged(int l, int t, int oldl, int oldt) {
        // Listeners are called in registration order.
        if (null != mScrollChangedListeners && mScrollChangedListeners.size() > 0) {
            for (ScrollChangeListener listener : mScrollChangedListeners) {
                    listener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    public List<TabInfo> getTabList() {
        return tabList;
    }

    /**
     * Only stores the parameter; it reaches components on the next tab change through
     * dispatchParam.
     */
    public void setParam(RuntimeParam param) {
        mEQParam = param;
    }
}
