/*
 * Shows the first-page tab area: a tab bar plus a content view that receives the bar's tab clicks,
 * both filled from a tab list that TabConfig loads once and keeps in a static field. Setting an
 * entity deletes the cached tab configuration and rebuilds both views. setData also copies the
 * same list and selection onto the top bar of the nearest FirstpageFrameLayout ancestor, found by
 * walking up the parent chain. Lifecycle callbacks forward an event code to the content view, and
 * onBackground cancels any pending gotoRunnable. onFinishInflate must run first, since every other
 * method dereferences mTabBar and tabContentView.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.EventTracker;
import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.FirstPageTabConfig;
import unnamed.TabItem;
import unnamed.TabParams;

public class FirstPageTabLayout extends AbsFirstpageNodeQs  implements Component,DataReceiver {


    public static final String TAG = "FirstPageTabLayout";

	public FirstPageTabBar mTabBar;

	public FirstPageTabContentView tabContentView;

    /**
     * Set by onActivity and cleared by the next onForeground.
     */
    public boolean isActivity = false;

    /**
     * onBackground removes it from this view's message queue and drops the reference, so it cannot
     * run while the page is hidden.
     */
    public Runnable gotoRunnable;

    public boolean isNeed;

	public FirstPageTabLayout(Context context) {
		super(context);
	}

	public FirstPageTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Runs the background steps (event to the content view, cancelling gotoRunnable) before
     * onRemove resets the bar scroll and clears the content, the same order as a normal page exit.
     */
    private void clearTabConfig() {
        this.onBackground();
        this.onRemove();
    }

    /**
     * Recurses upward until the view's parent is a FirstpageFrameLayout and returns that layout's
     * top bar; a null view, reached once the chain runs past the root, yields null.
     */
    private FirstPageTabBar getTopViewTabBar(ViewGroup child) {
        if (child == null) {
            return null;
        }
        if (child.getParent() instanceof FirstpageFrameLayout) {
            return ((FirstpageFrameLayout) child.getParent()).getTopBar();
        }
        return getTopViewTabBar((ViewGroup) child.getParent());
    }
    /**
     * The top bar is retinted only while visible; a hidden one keeps its old theme until a later
     * call finds it shown.
     */
    private void initTabBarTheme() {
        mTabBar.initTheme();
        FirstPageTabBar topTabBar = getTopViewTabBar(this);
        if (topTabBar != null && topTabBar.getVisibility() == View.VISIBLE) {
            topTabBar.initTheme();
        }
    }

    /** 主题切换时，更新标签栏主题*/
    @Override
    public void notifyThemeChanged() {
        initTabBarTheme();
	}

    @Override
    public void onActivity() {
        isActivity = true;
        mTabBar.initTheme();
        tabContentView.dispatchEvent(5);
    }

    @Override
    public void onBackground() {
        tabContentView.dispatchEvent(3);
        if (gotoRunnable != null) {
            removeCallbacks(gotoRunnable);
            gotoRunnable = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTabBar = (FirstPageTabBar) findViewById(R.id.tabbar);
        tabContentView = (FirstPageTabContentView) findViewById(R.id.tabcontent);
        mTabBar.addTabClickListener(tabContentView);
        // Stays hidden until setData finds at least one tab.
        mTabBar.setVisibility(View.GONE);
        setOffsetTopAndBottom(-1);
    }

    @Override
    public void onForeground() {
        initTabBarTheme();
        tabContentView.dispatchEvent(2);
        if (isActivity) {
            isActivity = false;
        }
    }

    /**
     * Tears down the content, reloads tabs from TabConfig, then replays onForeground so the
     * rebuilt views get the current theme and the foreground event.
     */
    public void onRefresh() {
        clearTabConfig();
        setData();
        onForeground();
    }

	@Override
	public void onRemove() {
        mTabBar.scrollToOrigin();
        tabContentView.dispatchEvent(4);
        tabContentView.clearAll();
	}

    @Override
    public void parseRuntimeParam(RuntimeParam arg1) {
    }


    @Override
    public int OnNotifyProcess(String msg) {

        return 0;
	}

    @Override
    public void receive(StuffBaseStruct arg0) {

    }

    @Override
    public void request() {
        tabContentView.dispatchEvent(10);
    }
    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback callback) {
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.cacheKey)) {
            return;
        }
    }


    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback callback) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    /**
     * A null or empty tab list leaves the bar hidden and the content untouched.
     */
    public void setData() {
        final List list = TabConfig.getTabList();
        if (list!=null&&list.size()>0){
            mTabBar.setVisibility(VISIBLE);
            // The same position goes to the bar, the content view and the top bar, so all three
            // start on one selected tab.
            final int position = EventTracker. getPositionByCode(list);
            mTabBar.initViews(list, position);
            tabContentView.initView(list, position);
            // Deferred with post so the ancestor walk runs on a later main-thread pass; the list
            // and position are captured as final locals for it.
            post(new Runnable() {
                @Override
                public void run() {
                    FirstPageTabBar topViewTabBar = getTopViewTabBar(FirstPageTabLayout.this);
                    if(topViewTabBar!=null){
                        topViewTabBar.initViews(list, position);
                        // The content view listens to both bars, so a click on either one switches
                        // the content.
                        topViewTabBar.addTabClickListener(tabContentView);
                    }
                }
            });

        }

    }

    @Override
    public void onContentUpdate(Object arg0) {
    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        if(entity!=null){
            // An empty string deletes the cached config file and clears the static list, so
            // setData below reloads from the default configuration.
            TabConfig.saveTabParam(HexinApplication.getHxApplication(),"");
            setData();
        }

    }

    /**
     * 首页标签配置：FirstPageTabConfig 读出的标签（缓存文件优先，否则 assets 中的默认配置）转成标签栏用的
     * TabItem，读过一次后沿用同一列表，记住的选中标签才能在列表中找到。
     */
    public static class TabConfig {
        /**
         * Shared by all instances; null means not loaded yet, or reset by saveTabParam.
         */
        public static List<TabItem> tabList;

        public static File getCacheFile(Context context) {
            return new File(context.getCacheDir(), FirstPageTabConfig.CONFIG_FILE_NAME);
        }

        /**
         * Loads lazily: reads the config using the cache file path, maps each TabParams to a
         * TabItem and keeps the list. If getTabs returns null, nothing is kept and the next call
         * reads the config again.
         */
        public static List<TabItem> getTabList() {
            if (tabList == null) {
                Context context = HexinApplication.getHxApplication();
                FirstPageTabConfig.loadConfig(context, getCacheFile(context).getAbsolutePath());
                List<TabParams> tabs = FirstPageTabConfig.getTabs();
                if (tabs != null) {
                    List<TabItem> list = new ArrayList<TabItem>();
                    for (TabParams params : tabs) {
                        // FirstPageTabConfig.parseTab keeps the tab name in layoutId and the
                        // layout resource in backType.
                        TabItem item = new TabItem();
                        item.title = params.getLayoutId();
                        item.url = params.getUrl();
                        item.layoutId = params.getBackType();
                        list.add(item);
                    }
                    tabList = list;
                }
            }
            return tabList;
        }

        /**
         * 保存标签配置，空内容时删掉缓存回到默认配置；下次取标签时重新读取
         */
        public static void saveTabParam(Context context, String content) {
            File file = getCacheFile(context);
            if (TextUtils.isEmpty(content)) {
                file.delete();
            } else {
                FileUtils.writeFileContent(file, content);
            }
            // Cleared in both branches so the next getTabList rereads the config.
            tabList = null;
        }
    }
}
