/*
 * Hosts a chart component, a record title bar and a record list inflated from XML, and gives all
 * three one shared YidongDataManager created in the two-argument constructor. onFinishInflate
 * looks the children up by id and wires the manager into them, so lifecycle calls are expected
 * only after inflation. onForeground requests data, attaches the manager to a parent
 * TabContentView's scroll events and this view to theme changes, then forwards to the chart and
 * the list. onBackground and onRemove undo those steps, and a theme change reaches only the title
 * bar.
 */
package com.evtanix.android.component.yidong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.component.yidong.view.yidongrecord.YdRecordListView;
import com.evtanix.android.component.yidong.view.yidongrecord.YdRecordTitleBar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;

/**
 * 分时图与记录列表的容器组件
 *
 */
public class YidongContainerLayout extends LinearLayout implements Component, ThemeChangeListener2 {

    /**
     * These children are found by id in initView and stay null until inflation has finished.
     */
    public YdRecordTitleBar mRecordTitleBar;
    public YdRecordListView mRecordListView;
    /**
     * This single data manager is shared by the chart, the title bar and the list, and only the
     * two-argument constructor creates it.
     */
    public YidongDataManager mYidongManager;
    public YidongFenshiComponent mFenshiComponent;

    public YidongContainerLayout(Context context) {
        super(context);
    }

    public YidongContainerLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    /**
     * Layout inflation uses this two-argument form, and it is the only constructor that creates
     * the data manager.
     */
    public YidongContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes();
    }

    private void initRes() {
        mYidongManager = new YidongDataManager(false);
    }

    /**
     * Returns the direct parent only when it is a TabContentView, otherwise null, so the scroll
     * listener is attached or detached only in that case.
     */
    private TabContentView getTabContentView() {
        ViewParent parent = getParent();
        if (null != parent && parent instanceof TabContentView) {
            return (TabContentView) parent;
        }
        return null;
    }

    /**
     * The three ids must exist in the inflated layout, because each result is used without a null
     * check before the manager is passed in.
     */
    private void initView() {
        mFenshiComponent = (YidongFenshiComponent) this.findViewById(R.id.yidong_curve_layout);
        mRecordTitleBar = (YdRecordTitleBar) this.findViewById(R.id.yidong_record_titlebar);
        mRecordTitleBar.setmYidongDataManager(mYidongManager);
        mRecordListView = (YdRecordListView) this.findViewById(R.id.yidong_record_listview);
        // Inside initYidongManager the chart registers itself on the manager as both a state
        // listener and a data listener.
        mFenshiComponent.initYidongManager(mYidongManager);
        mRecordTitleBar.setmYidongDataManager(mYidongManager);
        mRecordListView.setmYidongDataManager(mYidongManager);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();//此方法在添加view完成后调用。
        // Wiring runs after super because the children exist only once inflation is complete.
        initView();
    }

    /**
     * 恢复tab，重复请求数据
     */
    @Override
    public void onForeground() {
        // Data is requested first, and then the manager is attached to the tab's scroll events
        // when the parent is a TabContentView.
        mYidongManager.requestData(false);
        if (null != getTabContentView()) {
            getTabContentView().registerTabViewScrollChangeListener(mYidongManager);
        }
        // The theme listener is removed only in onRemove, so it stays registered while the tab is
        // in the background.
        ThemeManager.addThemeChangeListener(this);
        mFenshiComponent.onForeground();
        mRecordListView.onForeground();
    }

    /**
     * 退出tab，停止请求数据
     */
    @Override
    public void onBackground() {
        // Both subscriptions are stopped and the scroll listener is detached, reversing
        // onForeground, while the theme listener is kept.
        mYidongManager.unSubscribeYidongData();
        mYidongManager.unSubscribeZDFData();
        if (null != getTabContentView()) {
            getTabContentView().unRegisterTabViewScrollChangeListener(mYidongManager);
        }
        mFenshiComponent.onBackground();
        mRecordListView.onBackground();
    }

    @Override
    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
        // The manager drops its clients before the children are torn down; the chart's onRemove
        // then unregisters its listeners and clears its reference.
        mYidongManager.removeClients();
        mFenshiComponent.onRemove();
        mRecordListView.onRemove();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Runtime parameters go only to the chart and the list; the title bar does not receive
        // them.
        mFenshiComponent.parseRuntimeParam(param);
        mRecordListView.parseRuntimeParam(param);
    }

    @Override
    public void onActivity() {
        mFenshiComponent.onActivity();
        mRecordListView.onActivity();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController ctr) {


    }

    @Override
    public int OnNotifyProcess(String dialogName) {
        return 0;
    }

    @Override
    public void notifyThemeChanged() {
        // A null check is needed because the field is unset until initView runs.
        if (null != mRecordTitleBar) {
            mRecordTitleBar.initTheme();
        }
    }

    public YdRecordListView getRecordListView(){
        return mRecordListView;
    }
}
