/*
 * A screen of option trade records filtered by a date range chosen in a time-set view. When the
 * page framework reports inflation through onPageFinishInflate, init finds the time-set and list
 * children, registers this view for confirm clicks, configures the list and sends a first request.
 * request picks today's data or a history query for the time-set's begin and end times. The
 * title's refresh button and a confirm click both call request. Theme colours are reapplied in
 * onForeground, and onRemove releases the list.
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

public class StockOptionChengJiaoQuery2 extends LinearLayout implements Component, ComponentContainer,
        WTTimeSetViewStyle3.ConfirmListener {
    public static final String TYPE = "GGQQDATE";
    public WTTimeSetViewStyle3 timeSet;
    public StockOptionQueryStockList mStockOptionQueryStockList;
    /**
     * Holds the refresh view from the latest getTitleStruct call; each call replaces it.
     */
    public View refreshView = null;

    public void onActivity() {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The refresh click calls request, so it always reads the time-set's current range.
     */
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        refreshView = TitleBarViewBuilder.buildImageView(getContext(),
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
     * After release the list is nulled, so a repeated call is a no-op.
     */
    public void onRemove() {
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.onRemove();
            mStockOptionQueryStockList = null;
        }
    }

    /**
     * Requires the layout to be inflated; the listener, date type and setDatas(1) are applied
     * before the first request so that fetch uses them.
     */
    private void init() {
        timeSet = (WTTimeSetViewStyle3) findViewById(R.id.timeset);
        mStockOptionQueryStockList = (StockOptionQueryStockList) findViewById(R.id.chengjiao_stock_list);
        timeSet.setConfirmListener(this);
        timeSet.setDateType(TYPE);
        mStockOptionQueryStockList.setDatas(1);
        request();
    }

    public StockOptionChengJiaoQuery2(Context context) {
        super(context);


    }

    public StockOptionChengJiaoQuery2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionChengJiaoQuery2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The list is null-checked because onRemove may have cleared it; timeSet is not.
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

    /**
     * Runs the inflate-finished hook and then init once the page framework reports the page is
     * inflated; init and every request need the children it finds.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onFinishInflate();
        init();
    }
    @Override
    public void onConfirmClick(String begin, String end) {
        request();
    }

    /**
     * Example: if the time-set reports today, only requestTodayData runs; otherwise its begin and
     * end strings go to requestHistoryData.
     */
    private void request() {
        if (timeSet.isToday()) {
            mStockOptionQueryStockList.requestTodayData();
        } else {
            mStockOptionQueryStockList.requestHistoryData(timeSet.getBeginTime(), timeSet.getEndTime());
        }
    }
}
