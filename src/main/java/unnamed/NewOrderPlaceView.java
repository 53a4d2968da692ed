/*
 * Contract for each sub-page inside the new condition-order page. The parent pushes condition,
 * stock, quote and existing-order data through it, registers a callback listener, and forwards
 * theme and lifecycle events.
 */
package unnamed;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 条件单新建页中的各个子页面（设置条件页、下单页），由 NewOrderPage 统一分发
 */
public interface NewOrderPlaceView {
    void setCondition(NewOrderCondition data);

    void setStockInfo(EQBasicStockInfo stockInfo);

    void setHangqingInfo(String[] hangqingInfos, int[] colors, boolean isKCB);

    void setDataFormMyOrder(ConditionOrderData data);

    void setNotifyNewOrderPageListener(NewOrderPageListener listener);

    void setTheme();

    void onForeground();

    void onBackground();

    void remove();

    void onClickCancel();
}
