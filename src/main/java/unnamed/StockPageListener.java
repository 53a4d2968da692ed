/*
 * Callbacks for a stock page's foreground, background and removal events and for arriving
 * fixed-price data. A nested requester starts and stops data requests, and a nested page listener
 * also receives onActivity.
 */
package unnamed;

import com.evtanix.android.component.kcb.FixedPriceIndicatorDataPresenter;
import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface StockPageListener {
    void onForeground(EQBasicStockInfo stockBasicInfo);

    void onBackground();

    void onRemove();

    void notifyDataArrived(FixedPriceIndicatorDataPresenter.FixedPriceData fixedPriceData);

    interface DataRequester {
        void requestData(EQBasicStockInfo stockInfo);

        void removeRequest();

    }

    interface PageLifecycleListener {
        void onActivity();

        void onForeground();

        void onBackground();

        void onRemove();

        void notifyDataArrived(FixedPriceIndicatorDataPresenter.FixedPriceData fixedPriceData);
    }
}
