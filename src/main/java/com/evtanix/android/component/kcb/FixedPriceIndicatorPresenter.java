/*
 * Connects a view-side PageLifecycleListener to a FixedPriceIndicatorDataPresenter, which it
 * creates with itself as the data listener. Page lifecycle events start or stop the data request,
 * and parsed FixedPriceData is passed straight through to the view presenter.
 */
package com.evtanix.android.component.kcb;

import androidx.annotation.NonNull;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.StockPageListener;

public class FixedPriceIndicatorPresenter implements StockPageListener {
    public StockPageListener.PageLifecycleListener mFixedPriceIndicatorViewPresenter;
    public StockPageListener.DataRequester mFixedPriceIndicatorDataPresenter;

    public FixedPriceIndicatorPresenter(@NonNull PageLifecycleListener presenter) {
        this.mFixedPriceIndicatorViewPresenter = presenter;
        mFixedPriceIndicatorDataPresenter = new FixedPriceIndicatorDataPresenter(this);
    }

    @Override
    public void onForeground(EQBasicStockInfo stockInfo) {
        // A null stock skips the request, because requestData expects a non-null argument.
        if (stockInfo != null) {
            mFixedPriceIndicatorDataPresenter.requestData(stockInfo);
        }
    }

    @Override
    public void onBackground() {
        // Both leaving the foreground and removal drop the pending request, so no updates arrive
        // while the page is hidden.
        mFixedPriceIndicatorDataPresenter.removeRequest();
    }

    @Override
    public void onRemove() {
        mFixedPriceIndicatorDataPresenter.removeRequest();
    }

    @Override
    public void notifyDataArrived(@NonNull FixedPriceIndicatorDataPresenter.FixedPriceData data) {
        mFixedPriceIndicatorViewPresenter.notifyDataArrived(data);
    }

}
