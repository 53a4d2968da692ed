/*
 * Query page for stock option entrusts, made of a WTTimeSetViewStyle3 date picker above a
 * StockOptionQueryStockList. After inflation, init registers this page as the picker's confirm
 * listener, sets the date type and calls setDatas(0) on the list. It then issues the first
 * request. Confirming a date range and tapping the title bar's refresh image both run request
 * again. request chooses today's or historical data from the picker's state. onForeground
 * reapplies theme colours, onRemove releases the list, and the other Component and
 * ComponentContainer callbacks are empty.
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

/**
 * 股票期权 委托查询主页面
 */
public class StockOptionWeiTuoQuery extends LinearLayout implements Component, ComponentContainer,
        WTTimeSetViewStyle3.ConfirmListener {
    /**
     * Date type key handed to the picker through setDateType.
     */
    public static final String TYPE = "GGQQDATE";
    public WTTimeSetViewStyle3 timeSet;
    public StockOptionQueryStockList mStockOptionQueryStockList;

    public StockOptionWeiTuoQuery(Context context) {
        super(context);
    }

    public StockOptionWeiTuoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.init();
    }

    /**
     * Both views are looked up before request runs, because request reads the picker and calls the
     * list.
     */
    private void init() {
        timeSet = (WTTimeSetViewStyle3) findViewById(R.id.timeset);
        mStockOptionQueryStockList = (StockOptionQueryStockList) findViewById(R.id.weituo_stock_list);
        timeSet.setConfirmListener(this);
        timeSet.setDateType(TYPE);
        mStockOptionQueryStockList.setDatas(0);
        request();
    }

    /**
     * The list is checked for null because onRemove clears it; the picker is used without a check.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.initTheme();
        }
        timeSet.initBackgroundRes();
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Releases the list and clears the field, which initTheme then skips.
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.onRemove();
            mStockOptionQueryStockList = null;
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // The refresh image re-runs request with the dates the picker currently holds.
        View contentView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                request();
            }
        });
        title.setRightView(contentView);
        title.setTitle(getContext().getResources().getString(R.string.ggqq_weituo_query_title));
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * The begin and end arguments go unused; request reads the times from timeSet again.
     */
    @Override
    public void onConfirmClick(String begin, String end) {
        request();
    }


    /**
     * If the picker is on today, today's entrusts are fetched; otherwise the history is fetched
     * for the picker's begin and end times.
     */
    private void request() {
        if (timeSet.isToday()) {
            //请求当日委托
            mStockOptionQueryStockList.requestTodayData();
        } else {
            //请求历史委托
            mStockOptionQueryStockList.requestHistoryData(timeSet.getBeginTime(), timeSet.getEndTime());
        }
    }
}
