/*
 * A landscape pop-up panel that pairs a tab bar with a frame container holding one tab page at a
 * time. Each tab page is inflated the first time it is asked for and cached in tabViews. The tab
 * manager then registers that page's components in tabComponents under the same tab index. A tab
 * change swaps the container's child and sends the old tab's components the event onBackground
 * uses, then passes stock info and the foreground and request events to the new tab before
 * flushing requests. The lifecycle methods forward numeric events to the current tab's components
 * or to every tab built so far.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.TabManagerImp;
import com.evtanix.android.component.fenshitab.component.PanKouIndustryComponent;
import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.LandFrameAware;
import unnamed.RuntimeParam;
import unnamed.TabManager;

public class LandPopTabContainer extends LinearLayout implements LandPopTabbar.TabChangedListener {

    public LandPopTabbar mTabbar;

    public FrameLayout mContainer;

    /**
     * Fills tabComponents when a page is built and delivers numeric events to a list of
     * components.
     */
    public TabManager tabManager = new TabManagerImp();

    public EQBasicStockInfo mStockInfo = null;

    /**
     * Caches the built page for each tab index, so switching back reuses the same view and
     * components instead of inflating again.
     */
    public SparseArray<ViewGroup> tabViews = new SparseArray<ViewGroup>();

    /**
     * Gets an entry only when getTabContentView builds a page, so a tab never opened receives no
     * events, parameters or frame ids.
     */
    public SparseArray<List<Component>> tabComponents = new SparseArray<List<Component>>();

    public static final String CBAS_ZIJIN = "zijin";

    public static final String CBAS_BANKUAI = "bankuai";

    public static final String CBAS_DATA = "data";

    /**
     * Market ids counted as the second special group, which makes setmStockInfo hide tab 2.
     */
    public static final int[] STOCK_SB_MARKET_ID = { 144, 145, 146, 150 };

    public String profix = "";

    public LandPopTabContainer(Context context) {
        this(context, null);
    }

    public LandPopTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view, so the tab bar and container lookups below depend
        // on the ids it contains.
        LayoutInflater.from(context).inflate(R.layout.fenshi_land_pop_window_view, this);
        findViewById(R.id.fenshi_pop_land_total_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.fenshi_pop_top_line));
        mContainer = (FrameLayout) findViewById(R.id.fenshi_lan_pop_container);
        mTabbar = (LandPopTabbar) findViewById(R.id.tabbar);
        // Routes tab bar selections to onTabChanged.
        mTabbar.setmOnTabChangedListener(this);
        // Builds tab 0 and adds it directly, without the event and stock-info dispatch that
        // updateView performs.
        setDefaultView();
    }

    /**
     * 分发一个事件
     * 
     * @param event
     */
    public void dispatchEvent(int event) {
        dispatchEvent(event, mTabbar.getmCurIndex());
    }

    /**
     * 获取对应索引的View
     */
    public View getTabContentView(int index) {
        ViewGroup contentView = tabViews.get(index);
        // Only indices 0 to 2 produce a page; any other index returns null and nothing is cached
        // or registered.
        if (contentView == null) {
            switch (index) {
            case 0:
                contentView = (ViewGroup) LayoutInflater.from(getContext())
                        .inflate(R.layout.fenshi_land_pop_hushen, null);
                break;
            case 1:
                contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                        R.layout.fenshi_land_pop_hushen_bankuai, null);
                TextView textView = (TextView) contentView.findViewById(R.id.tv_bankuai_default);
                PanKouIndustryComponent suoshuBankuai = (PanKouIndustryComponent) contentView
                        .findViewById(R.id.fenshi_pankou_gg_suoshubankuai);
                // The industry component is given the default text view only when the layout
                // provides both.
                if (textView != null && suoshuBankuai != null) {
                    suoshuBankuai.setTvDefault(textView);
                }
                break;
            case 2:
                contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                        R.layout.fenshi_land_pop_hushen_fundflow, null);
                break;
            }
            if (contentView != null) {
                // Runs once per index, because the page is cached right after and later calls skip
                // this block.
                tabManager.findTabComponents(contentView, index, tabComponents);
                tabViews.put(index, contentView);
            }
        }
        return contentView;
    }

    /**
     * 窗口不可见
     */
    public void onBackground() {
        dispatchEvent(3);
    }

    /**
     * 窗口可见
     */
    public void onForeground() {
        dispatchEvent(2);
    }

    /**
     * 通知各组件移除请求
     */
    public void onRequestRemove() {
        // Visits every built tab, not just the current one, and only components that implement
        // TabNetWorkClient are notified.
        for (int i = 0; i < tabComponents.size(); i++) {
            List<Component> list = tabComponents.valueAt(i);
            // An empty or null list is skipped, and later tabs are still notified.
            if (list == null || list.size() == 0)
                continue;
            for (Component component : list) {
                if (component instanceof TabNetWorkClient) {
                    ((TabNetWorkClient) component).onRequestRemove();
                }
            }
        }
    }

    /**
     * 窗口删除
     */
    public void onRemove() {
        dispatchEventAllComponent(4);
    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex) {
        // Reselecting the current tab leaves the page and its data untouched.
        if (oldIndex == newIndex)
            return;
        View child = getTabContentView(newIndex);
        updateView(child);
    }

    /**
     * 删除指定的View对象
     */
    @Override
    public void removeView(View v) {
        // Redirects removal to the container, so callers remove tab pages rather than this
        // layout's own children.
        mContainer.removeView(v);
    }

    /**
     * 发送请求
     */
    public void request() {
        dispatchEvent(10);
    }

    /**
     * 设置默认的View
     */
    public void setDefaultView() {
        View contentView = getTabContentView(0);
        if (contentView != null)
            mContainer.addView(contentView);
    }

    /**
     * 设置前缀
     */
    public void setProfix(String profix) {
        this.profix = profix;
    }

    /**
     * 设置当前横版页面id
     * 
     * @param landFrameid
     */
    public void setmCurLandFrameid(int landFrameid) {
        // The frame id goes to all built tabs, but nothing stores it, so a tab built afterwards
        // does not receive it.
        if (tabComponents == null || tabComponents.size() == 0)
            return;
        for (int i = 0; i < tabComponents.size(); i++) {
            List<Component> list = tabComponents.valueAt(i);
            // An empty tab is skipped, and later tabs still get the frame id.
            if (list == null || list.size() == 0)
                continue;
            for (Component component : list) {
                if (component instanceof LandFrameAware) {
                    ((LandFrameAware) component).setmCurLandFrameid(landFrameid);
                }
            }
        }
    }

    /**
     * 设置股票信息
     */
    public void setmStockInfo(EQBasicStockInfo mStockInfo) {
        this.mStockInfo = mStockInfo;
        // -1 is passed when neither check matches. For example, market "34" hides tab 1, "146"
        // hides tab 2, and a null or non-numeric market fails both parses and leaves -1.
        int invisable = -1;
        if (isBstock(mStockInfo.mMarket)) {
            invisable = 1;
        } else if (isSanBanStock(mStockInfo.mMarket)) {
            invisable = 2;
        }
        mTabbar.setIndexInvisible(invisable);

    }

    /**
     * 更新显示的View
     */
    public void updateView(View child) {
        if (child == null)
            return;
        // The last index is the tab that was showing, and its components get the event
        // onBackground sends before its page is removed.
        List<Component> t = tabComponents.get(mTabbar.getmLastIndex());
        tabManager.dispatchEvent(3, t);
        mContainer.removeAllViews();
        mContainer.addView(child);
        // 传递股票信息
        dispatchParam(new RuntimeParam(0, mStockInfo));
        // 通知去得到数据
        t = tabComponents.get(mTabbar.getmCurIndex());
        // The new tab gets the events onForeground and request send, in that order, and then
        // pending requests are flushed.
        tabManager.dispatchEvent(2, t);
        tabManager.dispatchEvent(10, t);
        MiddlewareProxy.requestFlush(false);
    }

    private boolean isBstock(String market) {
        try {
            // Parse failures are printed and treated as not matching.
            int id = Integer.parseInt(market);
            return id == 18 || id == 34;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isSanBanStock(String market) {
        try {
            int id = Integer.parseInt(market);
            // Linear scan over the four ids in STOCK_SB_MARKET_ID.
            for (int i = 0; i < STOCK_SB_MARKET_ID.length; i++) {
                if (STOCK_SB_MARKET_ID[i] == id) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void dispatchEvent(int event, int index) {
        List<Component> components = tabComponents.get(index);
        // A tab without registered components is silently ignored.
        if (components == null || components.size() == 0)
            return;
        tabManager.dispatchEvent(event, components);
    }

    public void dispatchEventAllComponent(int event) {
        for (int i = 0; i < tabComponents.size(); i++) {
            // keyAt yields the tab index, which dispatchEvent needs to look the list up again.
            int index = tabComponents.keyAt(i);
            dispatchEvent(event, index);

        }
    }

    public void dispatchParam(RuntimeParam param) {
        List<Component> components = tabComponents.get(mTabbar.getmCurIndex());
        // A null parameter or an empty current tab sends nothing; otherwise each component parses
        // the parameter in list order.
        if (components == null || components.size() == 0 || param == null)
            return;
        int len = components.size();
        for (int i = 0; i < len; i++) {
            Component com = components.get(i);
            com.parseRuntimeParam(param);
        }
    }
}
