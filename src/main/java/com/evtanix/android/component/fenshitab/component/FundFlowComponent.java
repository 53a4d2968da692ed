/*
 * View that shows fund flow for one stock, either inline through two child views or as a window
 * through one pop view, chosen by an XML boolean. The stock comes from parseRuntimeParam or
 * setmStockInfo. request() queues protocol 1227 with MiddlewareProxy under an id from
 * InstanceRegistry. receive() parses the table on the calling thread and posts the view updates to
 * the UI thread. onActivity clears data and resets the title unit to 10000, and onRemove clears
 * data and drops the registry entry.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.component.fenshitab.view.FundFlowViewNew;
import com.evtanix.android.component.fenshitab.view.FundFlowZhuLiView;
import com.evtanix.android.component.fenshitab.view.LandPopFundFlowView;
import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.FundFlowData;
import unnamed.FundFlowUnitChangeListener;
import unnamed.InstanceRegistry;
import unnamed.LandFrameAware;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class FundFlowComponent extends LinearLayout implements Component, TabNetWorkClient, LandFrameAware {

    public static final String TAG = "FundFlowComponent";

    /**
     * 是做为单独一个弹框进界面，还是作为一个Component在列表中加载
     */
    public boolean isWindow = false;

    /**
     * request() sends nothing when this is null or its stock code or market id is not valid.
     */
    public EQBasicStockInfo mStockInfo;

    //上次缓存的横屏时候的当前frameid
    public int mLandFrameid = -1;

    @Override
    public void setmCurLandFrameid(int mCurLandFrameid) {
        // Used by getFrameid only while in landscape and only when it is not -1.
        this.mLandFrameid = mCurLandFrameid;
    }

    public void removeOnFundFlowUnitChangeListener() {
        this.mOnFundFlowUnitChangeListener = null;
    }

    //个股fly
    public FundFlowViewNew mFundFlowView;

    //竖屏的主力资金柱状图
    public FundFlowZhuLiView mFundFlowZhuLiView;

    //横屏fly
    public LandPopFundFlowView mPopFundFlowView;

    /**
     * Told the unit after each parse and reset to 10000 in onActivity; onRemove clears it only
     * when the inline view exists.
     */
    public FundFlowUnitChangeListener mOnFundFlowUnitChangeListener;

    public PanKouTitle mFundFlowtitle;

    public void setmFundFlowtitle(PanKouTitle mFundFlowtitle) {
        this.mFundFlowtitle = mFundFlowtitle;
    }

    /**
     * In landscape it returns the cached frame id if one was set, otherwise it returns the current
     * page id.
     */
    private int getFrameid() {
        if (HexinUtils.isLandscape() && mLandFrameid != -1) {
            return mLandFrameid;
        } else {
            return MiddlewareProxy.getCurrentPageId();
        }
    }

    public FundFlowComponent(Context context) {
        super(context);
    }

    public FundFlowComponent(Context context, AttributeSet attr) {
        super(context, attr);
        // Only this constructor reads the attribute; the other two leave isWindow false.
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.FundFlowComponent);
        isWindow = ta.getBoolean(0, false);
        ta.recycle();
    }

    public FundFlowComponent(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both layouts use the id fundflowview, so the inflated view must match the cast for the
        // chosen mode.
        if (!isWindow) {
            mFundFlowView = (FundFlowViewNew) findViewById(R.id.fundflowview);
            mFundFlowZhuLiView = (FundFlowZhuLiView) findViewById(R.id.fund_flow_zhuli_view);
        } else {
            mPopFundFlowView = (LandPopFundFlowView) findViewById(R.id.fundflowview);
        }
    }

    @Override
    public void onActivity() {
        if (mFundFlowView != null) {
            mFundFlowView.clearData();
        }
        if (mFundFlowZhuLiView != null) {
            mFundFlowZhuLiView.clearData();
        }
        if (mOnFundFlowUnitChangeListener != null) {
            //让标题的默认单位为万
            mOnFundFlowUnitChangeListener.onUnitChanged(1, 10000);
        }
    }

    @Override
    public void onForeground() {
        // Runs both steps each time the view returns to the foreground.
        showVipLogo();
        setTheme();
    }

    public void showVipLogo() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        if (mFundFlowView != null) {
            mFundFlowView.clearData();
            removeOnFundFlowUnitChangeListener();
        }

        if (mFundFlowZhuLiView != null) {
            mFundFlowZhuLiView.clearData();
        }

        if (mPopFundFlowView != null) {
            mPopFundFlowView.clearData();
        }
        // Releases this view's registry id, which request() and onRequestRemove() use as the
        // instance id.
        InstanceRegistry.remove(FundFlowComponent.this);
    }

    public void setOnFundFlowUnitChangeListener(
            FundFlowUnitChangeListener listener) {
        mOnFundFlowUnitChangeListener = listener;
    }

    /**
     * 刷新主题
     */
    public void setTheme() {
        if (mFundFlowView != null) {
            mFundFlowView.invalidate();
        }
        if (mFundFlowZhuLiView != null) {
            mFundFlowZhuLiView.setTheme();
        }

        if (mPopFundFlowView != null) {
            mPopFundFlowView.invalidate();
        }
    }

    @Override
    public void request() {
        if (mStockInfo != null && mStockInfo.isStockCodeValiable() && mStockInfo.isMarketIdValiable()) {
            // For code "000001" and market "33" the request text is
            // "stockcode=000001\r\nmarketid=33".
            MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1227, getInstanceId(), getRequestText(mStockInfo.mStockCode, mStockInfo.mMarket));
        } else {
            Logger2.error(TAG, "request():stockinfo is error,cancel request");
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Only table data is handled, and only when the inline or pop view exists; the zhuli view
        // alone does not trigger parsing.
        if (stuffBaseStruct instanceof StuffTableStruct && (mFundFlowView != null || mPopFundFlowView != null)) {
            StuffTableStruct stuff = (StuffTableStruct) stuffBaseStruct;

            final FundFlowData fundFlowData = new FundFlowData();

            // Parsing happens on the thread that calls receive, and the unit it returns is sent to
            // the title listener.
            final int unit = fundFlowData.parseData(stuff);

            // The parsed data is captured as final and posted so the views are updated on the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // The inline view is updated only while a unit listener is set, so view and
                    // title stay in step.
                    if (mFundFlowView != null && mOnFundFlowUnitChangeListener != null) {
                        mFundFlowView.setFlowData(fundFlowData);
                        mOnFundFlowUnitChangeListener.onUnitChanged(1, unit);
                    }
                    if (mFundFlowZhuLiView != null) {
                        mFundFlowZhuLiView.setFlowData(fundFlowData);
                    }
                    if (mPopFundFlowView != null) {
                        mPopFundFlowView.setFlowData(fundFlowData);
                    }
                }
            });
        }
    }

    /**
     * 将股票代码和市场代码转换成协议所需的格式
     */
    private String getRequestText(String stockCode, String marketId) {
        StringBuilder sb = new StringBuilder(50);
        sb.append("stockcode").append("=").append(stockCode).append("\r\n");
        sb.append("marketid").append("=").append(marketId);
        return sb.toString();
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramIn) {
        if (paramIn != null) {
            Object obj = paramIn.getValue();
            if (obj instanceof EQBasicStockInfo) {
                this.mStockInfo = (EQBasicStockInfo) obj;
                Logger2.info(TAG, "_parseRuntimeParam():stockcode=" + mStockInfo.mStockCode + ", marketid=" + mStockInfo.mMarket);
            }
        }
    }

    @Override
    public void onRequestRemove() {
        // Uses the same page id, protocol 1227 and instance id as request() so the matching
        // buffered request is removed.
        MiddlewareProxy.removeRequestStruct(MiddlewareProxy.getCurrentPageId(), 1227, getInstanceId());
    }

    /**
     * Returns -1 when the registry is full; callers still use that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    public void setmStockInfo(EQBasicStockInfo stockInfo) {
        this.mStockInfo = stockInfo;
    }
}
