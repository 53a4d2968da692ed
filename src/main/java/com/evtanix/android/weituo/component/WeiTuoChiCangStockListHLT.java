/*
 * Holdings stock list whose refresh requests carry a fixed control string setting control 2212 to
 * "type*hlt|". Its gotoFrame opens frame 3108 for a tapped stock. Both refresh methods send the
 * same string under the inherited pageId and instance id; they differ only in using frame 2605 or
 * the frame passed in. gotoFrame picks its navigation action from AppStateUtil.isPageNaviEnabled.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppStateUtil;
import unnamed.FrameIdProvider;

public class WeiTuoChiCangStockListHLT extends WeiTuoChicangStockList {

    /**
     * The one-argument constructor passes null attributes here, and this one passes style 0. All
     * three constructors therefore end in the superclass three-argument constructor.
     */
    public WeiTuoChiCangStockListHLT(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiTuoChiCangStockListHLT(Context context) {
        this(context, null);
    }

    public WeiTuoChiCangStockListHLT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void requestByRefresh() {
        // The frame is fixed at 2605 regardless of which frame hosts the list.
        MiddlewareProxy.request(2605, pageId, getInstanceId() ,"ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*hlt|");
    }

    @Override
    public void requestByRefreshByFrameid(int frameId) {
        MiddlewareProxy.request(frameId, pageId, getInstanceId() ,"ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*hlt|");
    }
    public int getSalePageid(){
       return 6013;
    }
    @Override
    public void gotoFrame(int pageNavi, String stockCode, String stockName, String mMarketName) {
        // With page navigation enabled, pageNavi goes into the page-navigation action itself, and
        // the stock travels as an EQTechStockInfo under param type 21.
        if (AppStateUtil.isPageNaviEnabled()){
            EQAction dynamicAction = new EQGotoPageNaviAction(0, 3108, pageNavi);
            EQBasicStockInfo dynamicInfo = new EQTechStockInfo(stockCode,
                    stockName);
            dynamicInfo.mMarketName = mMarketName;
            dynamicAction.setParam(new EQGotoParam(21,
                    dynamicInfo));
            MiddlewareProxy.executorAction(dynamicAction);
        }else {
            // Otherwise a charge-frame action is used. pageNavi is attached to the stock info
            // together with the current frame id from FrameIdProvider.
            EQAction chargeFrameAction = new EQGotoChargeFrameAction(1, 3108, (byte) 1, 0);
            EQTechStockInfo dynamicInfo = new EQTechStockInfo(stockCode,
                    stockName);
            dynamicInfo.mMarketName = mMarketName;
            dynamicInfo.setPageNavi(FrameIdProvider.getFrameId(), pageNavi);
            chargeFrameAction.setParam(new EQGotoParam(21,
                    dynamicInfo));
            MiddlewareProxy.executorAction(chargeFrameAction);
        }
    }
}
