/*
 * Turns a tap on the flash-order holdings list into the stock for the open order view. It checks
 * the tapped row and the order view, derives the supported order type and login account, then
 * pushes them to the view.
 */
package unnamed;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.flashorder.FlashOrderBaseView;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.android.weituo.flashorder.chicang.FlashOrderChicangDataItem;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

/**
 * 闪电下单持仓列表的点击处理：点中的持仓股票成为当前下单的股票
 */
public class ChicangPresenter {

    public void handleItemClick(List<WeiTuoChicangStockListNew.StockListItem> datas, int position) {
        // Out-of-range positions and null lists are ignored rather than thrown on.
        if (datas == null || position < 0 || position >= datas.size()) {
            return;
        }
        WeiTuoChicangStockListNew.StockListItem item = datas.get(position);
        // Only rows of the flash-order item type carry a stock name and code; other row types do
        // nothing.
        if (!(item instanceof FlashOrderChicangDataItem)) {
            return;
        }
        FlashOrderChicangDataItem data = (FlashOrderChicangDataItem) item;
        FlashOrderManager manager = FlashOrderManager.getInstance();
        FlashOrderBaseView orderView = manager.mFlashOrderView;
        // With no flash order view open, there is nothing to update.
        if (orderView == null) {
            return;
        }
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(data.getStockName(), data.getStockCode());
        // The order matters: the supported order type comes from the stock, and the login account
        // is then chosen for that type.
        int supportType = manager.getSupportFlashOrderType(stockInfo);
        WeituoAccount2 account = manager.getFlashOrderLoginAccount(supportType, stockInfo);
        orderView.setStockInfo(stockInfo, supportType, account);
        // The stock, type and account are set first, so the refresh draws with all three.
        orderView.refreshFlashOrderView();
    }
}
