/*
 * A LinearLayout host for a multi-day fund-flow view that hands runtime parameters and requests to
 * a presenter built with this component as its UI. Table data arrives through receive, is wrapped
 * in MultiDayFundFlowData, and is posted to the UI thread to update the view and two optional
 * listeners. onFinishInflate must run before data is shown, because it finds the view. onRemove
 * clears both listeners and unregisters from RequestCallbackUtils.
 */
package com.evtanix.android.component.fenshitab.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.fenshitab.fund.presenter.MultiDayFundFlowPresenterImpl;
import com.evtanix.android.component.fenshitab.fund.view.MultiDayFundFlowView;
import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.AppLogger;
import unnamed.StuffBaseStruct;
import unnamed.MultiDayFundFlowData;
import unnamed.MultiDayFundFlowPresenter;
import unnamed.MultiDayFundFlowUi;
import unnamed.OnFundFlowUnitChangeListener;
import unnamed.RequestCallbackUtils;
import unnamed.RuntimeParam;

public class MultiDayFundFlowComponent extends LinearLayout implements Component, MultiDayFundFlowUi,
        TabNetWorkClient {

    /**
     * Created in both constructors, so it is non-null after construction.
     */
    public MultiDayFundFlowPresenter multiDayFundFlowPresenter;
    public MultiDayFundFlowView multiDayFundFlowView;

    /**
     * Both listeners are optional, are called on the UI thread, and are cleared in onRemove.
     */
    public OnUpdateTimeChangeListener mOnUpdateTimeChangeListener;
    public OnFundFlowUnitChangeListener mOnFundFlowUnitChangeListener;

    public interface OnUpdateTimeChangeListener {
        void onUpdateTimeChange(String time);
    }

    public MultiDayFundFlowComponent(Context context) {
        super(context);
        multiDayFundFlowPresenter = new MultiDayFundFlowPresenterImpl(this);
    }

    public MultiDayFundFlowComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        multiDayFundFlowPresenter = new MultiDayFundFlowPresenterImpl(this);
    }

    @Override
    public int getInstanceId() {
        // Each call registers this object with RequestCallbackUtils and returns the id it gives.
        // If the queue is full, the exception is logged and -1 is returned.
        int instanceId = -1;
        try {
            instanceId = RequestCallbackUtils.register(this);
        } catch (QueueFullException e) {
            AppLogger.log(e);
        }
        return instanceId;
    }

    @Override
    public void init() {
        multiDayFundFlowView = (MultiDayFundFlowView) findViewById(R.id.fund_multi_day_view);
    }

    @Override
    public void onActivity() {
        if (multiDayFundFlowView != null) {
            multiDayFundFlowView.clearData();
        }
        if (mOnFundFlowUnitChangeListener != null) {
            // Resets the unit listener to the fixed pair (2, 10000); receive reports with the same
            // first argument.
            mOnFundFlowUnitChangeListener.onUnitChanged(2, 10000);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Until init runs, multiDayFundFlowView is null and receive drops incoming data.
        init();
        initTheme();
    }

    @Override
    public void initTheme() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        // Listeners are detached before unregistering, so a runnable that is already posted finds
        // them null and skips them.
        removeTimeChangeListener();
        removeUnitListener();
        RequestCallbackUtils.unregister(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /* 向中间件注销request，防止中间件继续发送数据
     * @see com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient#onRequestRemove()
     */
    @Override
    public void onRequestRemove() {
        int fenshipageId = MiddlewareProxy.getCurrentPageId();
        // Uses the current page id and the id from getInstanceId to remove the request.
        MiddlewareProxy.removeRequestStruct(fenshipageId, 1228,
                getInstanceId());
    }

    @Override
    public void onPageFinishInflate(HXUIController xuiController) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        multiDayFundFlowPresenter.parseRunTime(paramEntity);
    }

    @Override
    public void request() {
        multiDayFundFlowPresenter.request();
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct cachedData) {
        // Only StuffTableStruct data is handled; other types are ignored.
        if (cachedData instanceof StuffTableStruct) {
            final StuffTableStruct data = (StuffTableStruct) cachedData;
            if (multiDayFundFlowView != null) {
                // Parsing happens on the calling thread; only the view update and the listener
                // calls are posted to the UI thread.
                final MultiDayFundFlowData fundFlowData = new MultiDayFundFlowData(data);
                final String updateTime = fundFlowData.getUpdateTimeText();
                post(new Runnable() {
                    @Override
                    public void run() {
                        multiDayFundFlowView.setMultiDayFundFlowData(fundFlowData);

                        // The listener fields are read when the runnable runs, not when it is
                        // posted, so a listener removed in between is not called.
                        if(mOnFundFlowUnitChangeListener != null) {
                            mOnFundFlowUnitChangeListener.onUnitChanged(2,
                                    fundFlowData.getUnit());
                        }
                        if(mOnUpdateTimeChangeListener != null) {
                            mOnUpdateTimeChangeListener.onUpdateTimeChange(updateTime);
                        }
                    }
                });
            }
        }
    }

    public void removeTimeChangeListener() {
        mOnUpdateTimeChangeListener = null;
    }

    public void setOnUpdateTimeChangeListener(OnUpdateTimeChangeListener listener) {
        mOnUpdateTimeChangeListener = listener;
    }

    public void removeUnitListener() {
        mOnFundFlowUnitChangeListener = null;
    }

    public void setUnitListener(OnFundFlowUnitChangeListener listener) {
        mOnFundFlowUnitChangeListener = listener;
    }

}
