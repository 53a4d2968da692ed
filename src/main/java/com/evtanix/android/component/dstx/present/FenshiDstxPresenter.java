/*
 * Connects a data callback to a FenshiDstxModel it creates with itself as the presenter. Stock
 * changes and close requests are forwarded to the model; the model's showDstx result is relayed to
 * the callback, and setContent then pushes the model's scroll labels and dialog entries to it.
 */
package com.evtanix.android.component.dstx.present;

import com.evtanix.android.component.dstx.data.FenshiDstxModel;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.DstxDataCallback;
import unnamed.StockDialogView;
import unnamed.DstxPresenter;

/**
 * 分时大石头
 */
public class FenshiDstxPresenter implements DstxPresenter {

    public StockDialogView mIFenshiDstxModel;

    public DstxDataCallback mIFenshiDstxComponent;

    public FenshiDstxPresenter(DstxDataCallback fenshiDstxComponent) {
        mIFenshiDstxComponent = fenshiDstxComponent;
        // The model keeps this presenter and calls showDstx on it when a request finishes.
        mIFenshiDstxModel = new FenshiDstxModel(this);
    }

    @Override
    public void judgeShowDstx(EQBasicStockInfo stockInfo) {
        mIFenshiDstxModel.getMainStationInfo(stockInfo);
    }

    @Override
    public void removeNetworkClient() {
        mIFenshiDstxModel.removeModelNetWorkClient();
    }

    @Override
    public void setContent() {
        // Both lists come from the model's current result, so calling this before a response
        // arrives passes empty content.
        mIFenshiDstxComponent.setScrollContent(mIFenshiDstxModel.getScrollContent());
        mIFenshiDstxComponent.setDialogContent(mIFenshiDstxModel.getDialogContent());
    }

    @Override
    public void setDstxCloseCache() {
        mIFenshiDstxModel.setDstxCloseCache();
    }

    @Override
    public void showDstx(boolean isShow) {
        mIFenshiDstxComponent.showDstx(isShow);
    }

}
