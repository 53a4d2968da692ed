/*
 * Shows a page queue's sub-pages in a scroller and keeps an optional top navigation bar in step
 * with it. The constructor finds both views, themes the scroller and registers itself for scroller
 * page changes. onAttach gathers one title per sub-controller and wires up the navigation bar, and
 * onSubViewsAttach fills the scroller. A swipe reaches the queue through onViewChange, a
 * queue-driven switch reaches the scroller through notifyCurrentIndex, and tab bar focus changes
 * go to every registered FocusPageChangeListener.
 */
package com.evtanix.android.framework.ui.view;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.framework.ui.R;
import com.evtanix.lib.hxui.widget.navbar.HXUIAbsNavLayout;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXPageQueue;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.uiframework.uicontroller.IHXPageQueueDelegate;

import java.util.ArrayList;
import java.util.List;

import unnamed.FocusPageChangeListener;
import unnamed.LifecycleComponent;
import unnamed.NavBar;
import unnamed.NaviAdapter;
import unnamed.PageQueueCallback;
import unnamed.RuntimeParam;
import unnamed.ThemeAttrUtils;

/**
 * HXPageQueue的视图代理角色，借助滚动框显示多个子页面
 *
 */
public class HXPageQueueDelegateImp implements IHXPageQueueDelegate, LifecycleComponent,
        PageQueueCallback {

    /**
     * 布局参数
     */
    public ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 代理的页面
     */
    public HXPageQueue mHXPageQueue;

    /**
     * 滚动框
     */
    public final HXUIViewScroller mViewScroller;

    /**
     * 顶部导航栏
     */
    public final View mNavBarLayout;

    /**
     * 所有子项标题
     */
    public String[] mTitleArray;

    /**
     * 被绑定在子项焦点变化事件的回调
     */
    public final ArrayList<FocusPageChangeListener> mFocusPageChangeListeners;

    /**
     * 焦点值
     */
    public int mFocusPageIndex;

    /**
     * 页面队列代理构造函数
     *
     * @param rootView 层级结构父节点
     */
    public HXPageQueueDelegateImp(View rootView) {
        mViewScroller = (HXUIViewScroller) rootView.findViewById(R.id.page_queue_scroller);
        mNavBarLayout = rootView.findViewById(R.id.page_queue_nav_bar);

        // The listener list only grows; adding the same listener twice makes it notified twice.
        mFocusPageChangeListeners = new ArrayList<FocusPageChangeListener>(3);

        if (mViewScroller != null) {
            mViewScroller.setBackgroundColor(ThemeAttrUtils.getColor(rootView.getContext(),
                    R.color.global_bg));
            mViewScroller.setViewChangeListener(this);
            // The scroller starts at page 0, which matches the initial value of mFocusPageIndex.
            mViewScroller.initWorkspace(0);
        }
    }

    /**
     * 初始化顶部导航栏
     */
    private void initNaviBar() {
        // A NavBar that is an HXUIAbsNavLayout is bound to the scroller, given the titles and the
        // current focus, and registered as a focus listener; any other NavBar is left untouched. A
        // view that is only a FocusPageChangeListener is just registered.
        if (mNavBarLayout instanceof NavBar) {
            if (mNavBarLayout instanceof HXUIAbsNavLayout) {
                HXUIAbsNavLayout hxUINavLayout = (HXUIAbsNavLayout) mNavBarLayout;
                hxUINavLayout.setViewScroller(mViewScroller);
                // mTitleArray must already be filled, which onAttach does just before calling
                // this.
                hxUINavLayout.setupWithAdapter(new NaviAdapter(mTitleArray, mFocusPageIndex));
                setFocusPageChangeListener(hxUINavLayout);
            }
        } else if (mNavBarLayout instanceof FocusPageChangeListener) {
            FocusPageChangeListener focusPageChangeListener = (FocusPageChangeListener) mNavBarLayout;
            setFocusPageChangeListener(focusPageChangeListener);
        }
    }

    private void notifyPageQueueFocusChange(int pageLinkId, int postion) {
        for (FocusPageChangeListener listener : mFocusPageChangeListeners) {
            // Each listener gets the queue's own node id together with the sub-page link id and
            // position.
            listener.pageQueueFocusPageChange(mHXPageQueue.getNode().getId(), pageLinkId, postion);
        }
    }

    @Override
    public void backToPortrait(int orientation) {
        mViewScroller.onScreenChange(orientation);
    }

    @Override
    public void notifyCurrentIndex(int index) {
        // Records the index so that a later onViewChange for the same position does not navigate
        // again.
        mViewScroller.setCurrentView(index);
        mFocusPageIndex = index;
    }

    @Override
    public void onAttach(HXPageQueue pageQueue) {
        mHXPageQueue = pageQueue;
        // 子控制器列表为空时不做处理
        if (pageQueue.getSubUIControllerList() == null)
            return;
        // This is the sub-controller count, despite the variable name. The title array has one
        // slot per controller, and the slots for null controllers or controllers without a node
        // stay null.
        int currentPosition = pageQueue.getSubUIControllerList().size();
        mTitleArray = new String[currentPosition];

        for (int i = 0; i < currentPosition; i++) {
            if(pageQueue.getSubUIControllerList().get(i)==null) {
                continue;
            }
            if(pageQueue.getSubUIControllerList().get(i).getNode()==null){
                continue;
            }
            mTitleArray[i] = pageQueue.getSubUIControllerList().get(i).getNode().getText();
        }
        // A null controller list returns above, before the navigation bar is set up.
        initNaviBar();

    }

    @Override
    public void onNotifyTabbarShouldChange(int newFocus) {
        // Negative positions and calls before onAttach are ignored; the link id sent out is the id
        // of the sub-controller at that position.
        if (newFocus >= 0 && mHXPageQueue != null) {
            notifyPageQueueFocusChange(mHXPageQueue.getSubUIControllerByIndex(newFocus).getId(),
                    newFocus);
        }
    }

    @Override
    public void onSubPageSelected(int position) {
        mViewScroller.setCurrentView(position);
    }

    @Override
    public void onSubViewsAttach(List<View> viewList) {
        for (View view : viewList) {
            // Views are added in list order, so scroller positions follow the list order. All
            // views share one layout params object.
            mViewScroller.addView(view, mLayoutParams);
        }
    }

    @Override
    public void onViewChange(int position) {
        // Only a real change of page navigates the queue, so repeated reports of the current page
        // cause no extra navigation.
        if (mFocusPageIndex != position) {
            mHXPageQueue.navigateByIndex(position);
            mFocusPageIndex = position;
        }
    }

    @Override
    public boolean interceptDispatchParamToChild(HXUIController mSubUIController,
                                                 RuntimeParam runtimeParam) {
        // page queue 未处理该方法功能
        return false;
    }

    @Override
    public void onViewLocked(boolean locked) {
    }

    /**
     * 设置顶部子项索引change监听
     *
     * @param subPageChangeListener 回调接口
     */
    public void setFocusPageChangeListener(FocusPageChangeListener subPageChangeListener) {
        mFocusPageChangeListeners.add(subPageChangeListener);
    }
}
