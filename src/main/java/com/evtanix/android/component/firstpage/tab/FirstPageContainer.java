/*
 * Holds a two-page first screen: it builds a title navigation bar, inflates its pages on the first
 * foreground call, places them in a view scroller and passes lifecycle and theme events on to the
 * pages. onPageFinishInflate must run first, because it finds the scroller, creates the tab bar
 * and registers for theme changes. onComponentContainerForeground then inflates the pages from a
 * string array of layout names and posts a title update through a handler. Tab clicks snap the
 * scroller to the chosen page and mark that page as the current component.
 */
package com.evtanix.android.component.firstpage.tab;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener;

/**
 * 理财个人页面TabHost
 */
public class FirstPageContainer extends RelativeLayout implements ComponentContainer, Component,
        ThemeChangeListener, FirstPageTab.OnTabClickListener
{
    public static final String TAG = FirstPageContainer.class.getSimpleName();

    public FirstPageViewScroller mViewScroller;

    /**
     * Index of the shown page; it starts at 0 and stays in 0..PAGE_SIZE-1 after tab clicks.
     */
    public int mPageIndex;
    public ComponentContainer mCurrentComp;
    public TitleStruct mTitleBarStruct;
    public FirstPageNaviBarWithSelector mTitleNaviBar;
    public static final int PAGE_SIZE = 2;// 总页数
    public boolean isFirstInit = true;
    /**
     * The slots stay null until the first foreground call; the forwarding loops skip null slots
     * because instanceof is false for null.
     */
    public View[] mContentViews = new View[PAGE_SIZE];

    public FirstPageContainer(Context context)
    {
        super(context);
    }

    public FirstPageContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String jsonStr)
    {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    /**
     * 初始化界面
     */
    private void doInitContentInflater()
    {
        int[] layoutIds = getLayoutId();

        // Pages are built only while the scroller is empty, so a repeated call leaves the existing
        // pages alone.
        if (mViewScroller.getChildCount() <= 0)
        {
            mViewScroller.removeAllViews();

            for (int i = 0; i < PAGE_SIZE; i++)
            {
                // The view is inflated against this container for its layout params but not
                // attached, so only the scroller becomes its parent.
                mContentViews[i] = LayoutInflater.from(getContext()).inflate(
                        layoutIds[i], this, false);
                mViewScroller.addView(mContentViews[i].getRootView(), new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            // The scroller is positioned on the current index before that page is told it is in
            // the foreground.
            mViewScroller.initWorkspace(mPageIndex);

            doPageSelected(mPageIndex);
        }
    }

    /**
     * 页面选择
     *
     * @param pageId 页面索引
     */
    private void doPageSelected(int pageId)
    {
        // Returns quietly when the pages are not yet inflated, for example if a tab is clicked
        // before the first foreground call.
        if (mContentViews == null || mContentViews[pageId] == null)
        {
            return;
        }

        // Every page layout root must implement ComponentContainer, or this cast throws.
        mCurrentComp = (ComponentContainer) mContentViews[pageId];
        mCurrentComp.onComponentContainerForeground();
    }

    /**
     * 获取布局id
     */
    private int[] getLayoutId()
    {
        int[] layoutIds = new int[PAGE_SIZE];
        Resources res = getContext().getResources();
        // The array must hold at least PAGE_SIZE names; getIdentifier returns 0 for a name with no
        // matching layout resource.
        String[] layoutNames = res.getStringArray(R.array.double_firstpage_layout_list);

        for (int i = 0; i < PAGE_SIZE; i++)
        {
            layoutIds[i] = res.getIdentifier(layoutNames[i], "layout", getContext().getPackageName());
        }
        return layoutIds;
    }

    /**
     * 页面切换
     *
     * @param index 页面索引
     */
    private void viewSwitch(int index)
    {
        // The stored index is reduced modulo PAGE_SIZE, but the scroller and the selection get the
        // raw index; onTabClick passes an already reduced value, for example 3 becomes 1.
        mPageIndex = index % PAGE_SIZE;
        mViewScroller.snapToScreenAnimate(index);
        doPageSelected(index);
    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public TitleStruct getTitleStruct()
    {
        // The title struct is built once and cached, so the navigation bar must already exist from
        // onPageFinishInflate.
        if (mTitleBarStruct == null)
        {
            mTitleBarStruct = new TitleStruct();
            mTitleBarStruct.setCenterView(mTitleNaviBar);
            mTitleBarStruct.setLeftVisible(false);
            mTitleBarStruct.setRightVisible(false);
            mTitleBarStruct.setShowSplitLine(true);
        }
        return mTitleBarStruct;
    }

    @Override
    public boolean getBottomVisiable()
    {
        return true;
    }

    @Override
    public void notifyThemeChanged()
    {
        Logger.log("AM_FIRSTPAGE", TAG + "notifyThemeChanged");

        // The tab bar is redrawn first, then each inflated page that listens for theme changes.
        mTitleNaviBar.changeBackground();

        if (mContentViews == null)
        {
            return;
        }
        for (int i = 0; i < mContentViews.length; i++)
        {
            if (mContentViews[i] instanceof ThemeChangeListener)
            {
                ((ThemeChangeListener) mContentViews[i]).notifyThemeChanged();
            }
        }
    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onComponentContainerBackground()
    {
        Logger.log("AM_FIRSTPAGE", TAG + "onComponentContainerBackground");

        if (mContentViews == null)
        {
            return;
        }
        for (int i = 0; i < mContentViews.length; i++)
        {
            if (mContentViews[i] instanceof ComponentContainer)
            {
                ((ComponentContainer) mContentViews[i]).onComponentContainerBackground();
            }
        }
    }

    @Override
    public void onComponentContainerForeground()
    {
        Logger.log("AM_FIRSTPAGE", TAG + "onComponentContainerForeground: ..." + "isFirstInit=" + isFirstInit);
        // The flag is read before it is cleared, so the first call does not select the page twice;
        // doInitContentInflater has already done that.
        boolean firstCall = isFirstInit;
        if (isFirstInit)
        {
            isFirstInit = false;
            doInitContentInflater();

            // A Handler built with no arguments is bound to the Looper of the calling thread.
            handler = new UIHandler();
        }
        if (handler != null)
        {
            // The title is set on a later pass of the message loop rather than inline.
            handler.sendEmptyMessage(WHAT_TITLE_UPDATE);
        }

        // This runs on every foreground call after the first, so the current page is told it is in
        // the foreground again.
        if (!firstCall)
        {
            doPageSelected(mPageIndex);
        }
    }

    @Override
    public void onComponentContainerRemove()
    {
        Logger.log("AM_FIRSTPAGE", TAG + "onComponentContainerRemove");

        if (mContentViews == null)
        {
            return;
        }
        for (int i = 0; i < mContentViews.length; i++)
        {
            if (mContentViews[i] instanceof ComponentContainer)
            {
                ((ComponentContainer) mContentViews[i]).onComponentContainerRemove();
            }
        }
        if (handler != null)
        {
            handler.removeMessages(WHAT_TITLE_UPDATE);
        }
        // Because isFirstInit is already false, a later foreground call does not recreate the
        // handler, so no more title updates are posted after removal.
        handler = null;
    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController)
    {
        Logger.log("AM_FIRSTPAGE", TAG + "_onFinishInflate: ....");

        mViewScroller = (FirstPageViewScroller) findViewById(R.id.view_scroller);
        mTitleNaviBar = (FirstPageNaviBarWithSelector) LayoutInflater.from(getContext()).inflate(
                R.layout.component_firstpage_navibar_with_selector, null);

        mTitleNaviBar.initTab();
        mTitleNaviBar.setTabClickListener(this);

        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onTabClick(View view, int index)
    {
        // Clicking the current tab does nothing, so the page is not animated or told again that it
        // is in the foreground.
        if (mPageIndex == index)
        {
            return;
        }
        // For example, index 3 with PAGE_SIZE 2 gives page 1.
        mPageIndex = index % PAGE_SIZE;
        viewSwitch(mPageIndex);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }

    public UIHandler handler = null;
    public static final int WHAT_TITLE_UPDATE = 1;

    public class UIHandler extends Handler
    {
        public UIHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WHAT_TITLE_UPDATE:
                    // The field is copied to a local so the null check and the call use the same
                    // reference.
                    FirstPageNaviBarQs fnb = mTitleNaviBar;
                    if (fnb != null)
                    {
                        fnb.setActionBarTitle();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
