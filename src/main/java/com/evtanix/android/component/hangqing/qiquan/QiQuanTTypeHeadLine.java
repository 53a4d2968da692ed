/*
 * Header strip for an option quote page: it shows the stock name and code from the runtime
 * parameter, plus two quote values from a snapshot reply, and opens page 2205 when tapped.
 * parseRuntimeParam stores the EQBasicStockInfo that request and setDataToComponent need. request
 * buffers snapshot request 1269 under the current page id. receive copies the texts and colors for
 * IDS and posts them to the view's UI thread. onForeground colors the views, so it needs
 * onFinishInflate to have run first.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class QiQuanTTypeHeadLine extends LinearLayout implements Component, DataReceiver, View.OnClickListener {
    // 股票名称
    public TextView mStockNameView;
    // 股票代码
    public TextView mStockCodeView;
    //涨幅
    public TextView mStockZhangFuView;
    //涨跌
    public TextView mStockZhangDieView;
    public EQBasicStockInfo mStockInfo;
    // 动态注册实例ID
    public int mInstance;

    /**
     * setDataToComponent reads rows by position: texts[6] is id 10, texts[1] is id 34315, and both
     * colors come from row 0 (id 34318).
     */
    public static final int[] IDS = new int[]{34318, 34315, 13, 34312, 34338, 34393, 10};

    public QiQuanTTypeHeadLine(Context context) {
        super(context);
    }

    public QiQuanTTypeHeadLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mStockNameView = (TextView) findViewById(R.id.stock_name);
        mStockCodeView = (TextView) findViewById(R.id.stock_code);

        mStockZhangFuView = (TextView) findViewById(R.id.stock_zhangdie);
        mStockZhangDieView = (TextView) findViewById(R.id.stock_zhangfu);


        setOnClickListener(this);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
    }

    /**
     * Reapplies theme colors each time the page comes to the front, so a theme change shows up on
     * the next resume.
     */
    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_stock_bg_color));
        mStockNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
        mStockCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_stock_font_color));
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    /**
     * Unregisters the id last taken by getInstanceId, so late snapshot replies are not delivered
     * here.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object obj = param.getValue();
            if (obj instanceof EQBasicStockInfo) {
                mStockInfo = (EQBasicStockInfo) obj;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Non-table replies are ignored; the rows are copied on the delivering thread and the
        // views are updated through post on the UI thread.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) data;
            final String[][] texts = new String[IDS.length][];
            final int[][] colors = new int[IDS.length][];
            for (int i = 0; i < IDS.length; i++) {
                texts[i] = struct.getData(IDS[i]);
                colors[i] = struct.getDataColor(IDS[i]);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    setDataToComponent(texts, colors);
                }
            });
        }
    }

    /**
     * 获取或消费动态注册ID
     *
     * @return 返回当前可用的InstanceId
     */
    private int getInstanceId() {
        // A new id is taken on each request and kept in mInstance; on QueueFullException the
        // previous mInstance is returned unchanged.
        try {
            mInstance = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    @Override
    public void request() {
        if (mStockInfo == null) {
            return;
        }
        String stockcode = mStockInfo.mStockCode;
        if (stockcode == null || "".equals(stockcode)) {
            return;
        }

        // For code 000001 with a valid market 17, the body is
        // "\r\nstockcode=000001\r\nmarketcode=17"; without a valid market, the second line is left
        // out.
        String tempSnapshotRequest = "\r\n" + "stockcode=" + stockcode;
        if (mStockInfo.isMarketIdValiable()) {
            tempSnapshotRequest += "\r\n" + "marketcode=" + mStockInfo.mMarket;
        }
        MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1269, getInstanceId(), tempSnapshotRequest);
    }

    private void setDataToComponent(String[][] texts, int[][] colors) {
        // Rows built in receive always number IDS.length (7), so this check only stops shorter
        // arrays.
        if (texts.length < 2 || colors.length < 2) {
            return;
        }
        // Without stock info, no view is updated, not even the quote values.
        if (mStockInfo != null) {
            EQBasicStockInfo info = mStockInfo;
            mStockNameView.setText(info.mStockName);
            mStockCodeView.setText(info.mStockCode);

            mStockZhangFuView.setText(texts[6][0]);
            mStockZhangFuView.setTextColor(HexinUtils.getTransformedColor(colors[0][0], getContext()));
            mStockZhangDieView.setText(texts[1][0]);
            mStockZhangDieView.setTextColor(HexinUtils.getTransformedColor(colors[0][0], getContext()));
        }
    }

    @Override
    public void unlock() {

    }

    /**
     * Logs the tap, then opens frame 2205 with the current stock. A null mStockInfo passes a null
     * market and a null stock in the goto parameter.
     */
    @Override
    public void onClick(View v) {
        CbasTracker.logEventWithPageId("content", 2205, true);
        EQAction gotoStockPlate = new EQGotoUnknownFrameAction(
                1,
                2205,
                (byte) 1,
                (mStockInfo != null ? mStockInfo.mMarket : null));
        EQGotoParam gotoStockPlateParam = new EQGotoParam(1, mStockInfo);
        gotoStockPlateParam.setUsedForAll();
        gotoStockPlate.setParam(gotoStockPlateParam);
        MiddlewareProxy.executorAction(gotoStockPlate);
    }
}
