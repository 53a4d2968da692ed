/*
 * A screen that lets the user pick a date range and shows a list of option trade records for it.
 * After inflation, init finds the time-set view and the list child, makes this view the time-set's
 * confirm listener and sends a first request. Each request asks the list for today's data when the
 * time-set reports today, and otherwise for history between the time-set's begin and end times.
 * The title bar's refresh button and a confirm click both run that same request. onForeground
 * reapplies theme colours, and onRemove releases the list.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle3;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class StockOptionChengJiaoQuery extends LinearLayout implements Component, ComponentContainer,
        WTTimeSetViewStyle3.ConfirmListener {
    /**
     * Date type handed to the time-set view in init.
     */
    public static final String TYPE = "GGQQDATE";
    public WTTimeSetViewStyle3 timeSet;
    public StockOptionQueryStockList mStockOptionQueryStockList;

    public void onActivity() {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * A new refresh image is built on every call; its click reruns request, so it always uses
     * whatever range the time-set holds at that moment.
     */
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshView = TitleBarViewBuilder.buildImageView(getContext(),
                R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        titleStruct.setRightView(refreshView);
        titleStruct.setTitle(getContext().getResources().getString(
                R.string.ggqq_weituo_query_title));
        return titleStruct;
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }


    public void unlock() {
    }

    public void lock() {
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * The child views can only be found once inflation has finished, and init together with every
     * later request depends on the two children located here.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * The list is released once and then nulled, so a repeated call does nothing.
     */
    public void onRemove() {
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.onRemove();
            mStockOptionQueryStockList = null;
        }
    }

    /**
     * The listener and date type are set on the time-set, and setDatas(1) on the list, before the
     * first request, so that first fetch already sees this setup.
     */
    private void init() {
        timeSet = (WTTimeSetViewStyle3) findViewById(R.id.timeset);
        mStockOptionQueryStockList = (StockOptionQueryStockList) findViewById(R.id.chengjiao_stock_list);
        timeSet.setConfirmListener(this);
        timeSet.setDateType(TYPE);
        mStockOptionQueryStockList.setDatas(1);
        request();
    }

    public StockOptionChengJiaoQuery(Context context) {
        super(context);


    }

    public StockOptionChengJiaoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionChengJiaoQuery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The list is null-checked because onRemove may already have cleared it; timeSet is used
     * directly.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.initTheme();
        }
        timeSet.initBackgroundRes();
    }

    public void onBackground() {
    }

    public void onForeground() {
        initTheme();
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerRemove() {
    }
    public boolean getBottomVisiable() {
        return false;
    }
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onConfirmClick(String begin, String end) {
        request();
    }

    /**
     * Example: with today selected only requestTodayData runs; with a range such as last week
     * selected, the time-set's begin and end strings go to requestHistoryData.
     */
    private void request() {
        if (timeSet.isToday()) {
            mStockOptionQueryStockList.requestTodayData();
        } else {
            mStockOptionQueryStockList.requestHistoryData(timeSet.getBeginTime(), timeSet.getEndTime());
        }
    }
}
