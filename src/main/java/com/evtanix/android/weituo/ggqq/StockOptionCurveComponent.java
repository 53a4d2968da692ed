/*
 * Pairs an info bar with an intraday curve view that can be opened or closed. isCurveOpen is the
 * shared switch: onActivity, onForeground, onBackground and onRemove are forwarded to the curve
 * view only while it is open. Data is requested only when a stock code is also set. Tapping the
 * info bar toggles between showCurveViewAndRequest and dismissCurveView, and the bar flips its own
 * arrow on each tap. onActivity and onRemove clear the stock code, so setStockCode must be called
 * again before request or onForeground can load data.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 分时组件
 * */
public class StockOptionCurveComponent extends LinearLayout implements Component, DataReceiver, StockOptionInfoBar.OptionBarClickListener {

    public static final String TAG = "StockOptionCurveComponent";

    // ----------请求相关字段----------
    public int mFrameid = 4003;
    /**
     * Market id passed along with the stock code in every EQBasicStockInfo built here.
     */
    public String mMarket = "233";

    // ----------UI字段----------
    public StockOptionInfoBar mInfoBar;
    public CurveSurfaceView mCurveSurfaceView;

    // ----------界面逻辑字段----------
    public boolean isCurveOpen;

    // ----------业务逻辑字段----------
    public String mStockCode;

    // ====================控件====================
    public StockOptionCurveComponent(Context context) {
        super(context);
    }

    public StockOptionCurveComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate must run before the lifecycle and toggle methods, which use
        // mCurveSurfaceView without a null check.
        mInfoBar = (StockOptionInfoBar) findViewById(R.id.sopIndexBar);
        mInfoBar.setOptionBarClickListener(this);
        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.fenshi);
    }

    // ====================对外接口====================
    /**
     * 设置指标栏的值
     * @param strings    [文字内容]
     * @param colors    [文字颜色]
     */
    public void setIndexBarValues(String[][] strings, int[][] colors) {
        if (mInfoBar != null) {
            mInfoBar.setValues(strings, colors);
        }
    }

    public boolean isCurveOpen() {
        return isCurveOpen;
    }

    public void setStockCode(String code) {
        this.mStockCode = code;
    }

    public void setFrameid(int frameId) {
        this.mFrameid = frameId;
    }

    public int getFrameid() {
        return mFrameid;
    }

    // ---------Component实现---------
    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {

    }

    @Override
    public void onActivity() {
        // 在onActivity的时候清空股票代码
        mStockCode = null;
        if (isCurveOpen) {
            mCurveSurfaceView.onActivity();

        }
    }

    @Override
    public void onForeground() {
        // 在onForeground时如果有股票代码且分时图已打开，那么请求分时，否则什么都不做
        if (mStockCode != null && !"".equals(mStockCode)) {
            if (isCurveOpen) {
                mCurveSurfaceView.onForeground();
            }
        }
    }

    @Override
    public void request() {
        // 如果有股票代码且分时图已打开，那么请求分时，否则什么都不做
        if (mStockCode != null && !"".equals(mStockCode)) {
            if (isCurveOpen) {
                // The stock info is set first, then onActivity and onForeground are called in that
                // order.
                mCurveSurfaceView.setStockInfo(new EQBasicStockInfo(null, mStockCode, mMarket));
                mCurveSurfaceView.onActivity();
                mCurveSurfaceView.onForeground();
            }
        }
    }

    @Override
    public void onBackground() {
        if (isCurveOpen) {
            mCurveSurfaceView.onBackground();
        }
    }

    @Override
    public void onRemove() {
        mStockCode = null;
        if (isCurveOpen) {
            mCurveSurfaceView.onRemove();
        }
    }

    // ---------DataReceiver实现---------
    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String notifyString) {
        return 0;
    }

    // ---------分时相关逻辑---------
    /**
     * 在条件满足的情况下，显示分时组件
     * */
    public void showCurveViewIfComponentVisible() {
        // 组件可见且分时图尚未打开时，才显示分时图
        if (getVisibility() == View.VISIBLE && !isCurveOpen) {
            // The curve is opened from code here rather than by a bar tap, so the arrow is flipped
            // here to match the open state.
            showCurveViewAndRequest();
            if (mInfoBar != null) {
                mInfoBar.showSopArrow();
            }
        }
    }

    /**
     * 显示分时组件，并且请求分时数据
     * */
    private void showCurveViewAndRequest() {
        // The flag is set even when the code is empty; in that case the view is left as it was and
        // no data is loaded.
        isCurveOpen = true;
        if (mStockCode != null && !"".equals(mStockCode)) {
            mCurveSurfaceView.setVisibility(View.VISIBLE);
            mCurveSurfaceView.setStockInfo(new EQBasicStockInfo(null, mStockCode, mMarket));
            mCurveSurfaceView.onForeground();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // Assumes onFinishInflate has already found the curve view.
        mCurveSurfaceView.onPageFinishInflate(controller);
    }

    /**
     * 隐藏分时图
     * */
    public void dismissCurveView() {
        isCurveOpen = false;
        // The curve view is removed before it is hidden, and the flush then asks for the page to
        // refresh.
        mCurveSurfaceView.onRemove();
        mCurveSurfaceView.setVisibility(View.GONE);
        MiddlewareProxy.requestFlush(true);//请求页面刷新
    }

    /**
     * 点击分时条后，打开或者关闭分时组件，
     * 如果分时图处于开启状态，点击后，则关闭
     * 如果分时图没有被打开，则直接打开，并且得到业务数据
     * */
    @Override
    public void onOptionBarClick() {
        if (!isCurveOpen) {
            showCurveViewAndRequest();
        } else {
            dismissCurveView();
        }

    }
}
