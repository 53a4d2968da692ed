/*
 * Handles a tap on a row of a holdings list: it stores the codes and names of all rows as a title
 * label set in the middleware, reads the tapped row's trade channel, and then asks the middleware
 * to open a frame for the tapped stock. handleChicangClick is the public entry point, and it runs
 * these three steps in that order. The private steps cast the tapped row to
 * FlashOrderChicangDataItem, so the row at stockIndex must be of that type. Codes pass through
 * HKUSTradeUtils.toPrefixedHkCode both when labels are saved and when the frame is opened, so the
 * two use the same code form.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.flashorder.chicang.FlashOrderChicangDataItem;
import com.evtanix.android.weituo.hkustrade.HKUSTradeUtils;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGGTStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

//自选持仓联动-持仓
public class ChicangStockActions {
    //保存联动标签数据
    private void saveTitleLabels(List<WeiTuoChicangStockListNew.StockListItem> list, int stockIndex) {
        TitleLabelListStruct titleLabelListStruct = new TitleLabelListStruct();
        StringList strCodeArray = new StringList();
        StringList strNameArray = new StringList();
        int size = list.size();
        // Null rows are skipped, as are rows whose code (column 7) or name (column 0) is empty, so
        // the two lists stay aligned index for index; for example, rows [A, null, B with an empty
        // name] yield one code and one name.
        for (int index = 0; index < size; index++) {
            WeiTuoChicangStockListNew.StockListItem item = list.get(index);
            if (item != null) {
                String code = item.getDataValue(7);
                String name = item.getDataValue(0);
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                    strCodeArray.add(HKUSTradeUtils.toPrefixedHkCode(code));
                    strNameArray.add(name);
                }
            }
        }
        // stockIndex is stored as the data type, the label set is saved with no extra values, and
        // it is marked disabled.
        titleLabelListStruct.setDataType(stockIndex);
        titleLabelListStruct.setCodes(strCodeArray);
        titleLabelListStruct.setNames(strNameArray);
        titleLabelListStruct.setExtraValues(null);
        titleLabelListStruct.setEnabled(false);
        MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);
    }

    private void openStockDetail(List<WeiTuoChicangStockListNew.StockListItem> list, int stockIndex) {
        // The cast throws ClassCastException if the row is another StockListItem subtype.
        FlashOrderChicangDataItem item = (FlashOrderChicangDataItem) list.get(stockIndex);
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getStockCode())) {
            return;
        }
        String stockCode = HKUSTradeUtils.toPrefixedHkCode(item.getStockCode());
        String stockName = item.getStockName();
        EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(stockName, stockCode);
        EQAction clickAction;
        // Builds a goto action for frame 2205 whose parameter carries the stock name and prefixed
        // code; setUsedForAll is applied before the middleware executes it.
        clickAction = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, null);
        EQGotoParam param = new EQGotoParam(1, eqBasicStockInfo);
        param.setUsedForAll();
        clickAction.setParam(param);
        MiddlewareProxy.executorAction(clickAction);
    }

    private void setStockTradeChannel(List<WeiTuoChicangStockListNew.StockListItem> list, int stockIndex) {
        FlashOrderChicangDataItem item = (FlashOrderChicangDataItem) list.get(stockIndex);
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getStockCode()) || TextUtils.isEmpty(item.getStockName())) {
            return;
        }
        String stockCode = HKUSTradeUtils.toPrefixedHkCode(item.getStockCode());
        String stockName = item.getStockName();
        // Column 9 is read as the channel: "8" gives channel 1, "9" gives channel 2, and any other
        // value, including null, builds basic stock info instead.
        String tradeChannel = item.getDataValue(9);
        if ("8".equals(tradeChannel) || "9".equals(tradeChannel)) {
            EQGGTStockInfo eqggtStockInfo = new EQGGTStockInfo(stockName, stockCode);
            if ("8".equals(tradeChannel)) {
                eqggtStockInfo.setTradeChannel(1);
            } else {
                eqggtStockInfo.setTradeChannel(2);
            }
        } else {
            EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(stockName, stockCode);
        }
    }

    public void handleChicangClick(List<WeiTuoChicangStockListNew.StockListItem> list, int stockIndex) {
        // The index must be below the list size; labels are saved before navigation.
        if (list != null && list.size() > stockIndex) {
            saveTitleLabels(list, stockIndex);
            setStockTradeChannel(list, stockIndex);
            openStockDetail(list, stockIndex);
        }
    }
}
