/*
 * Lays out a news tool bar inside its own horizontal scroller and relays events between the bar
 * and a ViewScroller. After inflation it registers itself as a state-change listener on the tool
 * bar. Page-queue focus changes are forwarded to the tool bar, and the bar's selection changes
 * switch the ViewScroller to the matching view. The ViewScroller is supplied through
 * setViewScroller, and selection changes are ignored until then. initToolBarModel passes the
 * labels straight to the tool bar, so it needs onFinishInflate to have run first.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evtanix.android.view.ViewScroller;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.PageQueueListener;
import unnamed.SelectionListener;
import unnamed.PeriodChangeListener;
import unnamed.RuntimeParam;

/**
 * 资讯工具条的导航布局
 * 拥有单独的滑动组件：periodScroller
 */
public class ZhiXunPageQueueNavBar extends LinearLayout implements PageLifecycle, PageQueueListener, SelectionListener, PeriodChangeListener {
    private ZiXunToolBar toolBar;
    private HorizontalScrollView periodScroller;
    private ViewScroller viewScroller;

    public ZhiXunPageQueueNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhiXunPageQueueNavBar(Context context) {
        super(context);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onActivity() {
    }

    public int OnNotifyProcess(String theNofityMessage) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain tool_bar and hscroll_period, or the calls below throw a
        // NullPointerException.
        toolBar = (ZiXunToolBar)findViewById(R.id.tool_bar);
        periodScroller = (HorizontalScrollView) findViewById(R.id.hscroll_period);
        // Only the scroll bar is hidden; the view still scrolls.
        periodScroller.setHorizontalScrollBarEnabled(false);
        //状态改变由ZiXunToolBar管理
        toolBar.addStateChangeListener(this);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void pageQueueFocusPageChange(int oldIndex, int newIndex, int reason) {
        //交由工具条处理页面焦点变化
        toolBar.pageQueueFocusPageChange(oldIndex, newIndex, reason);
    }

    /**
     * 选中项变化时切换对应视图
     */
    @Override
    public void onSelectedIndexChange(int selectedIndex) {
        if(viewScroller != null) {
            viewScroller.setCurrentView(selectedIndex);
        }
    }

    public void setViewScroller(ViewScroller scroller) {
        viewScroller = scroller;
    }

    public void initToolBarModel(String[] models) {
        toolBar.initToolBarModel(models);
    }
}
