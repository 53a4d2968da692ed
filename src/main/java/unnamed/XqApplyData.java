/*
 * Holds a code, a quantity and a price read from three fixed controls of a StuffCtrlStruct;
 * parseApplyInfo fills them and the getters return them as stored.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

public class XqApplyData {

    public static final String TAG = "XQApplyData";

    public String applyCode;
    public String applyQty;
    public String applyPrice;

    public void parseApplyInfo(StuffCtrlStruct ctrlStruct) {
        // A null struct is logged and leaves the three fields as they were.
        if (ctrlStruct == null) {
            AppLogger.log(TAG, "parseApplyStockInfo():ctrlStruct is null");
            return;
        }
        applyCode = ctrlStruct.getCtrlContent(38255);
        applyQty = ctrlStruct.getCtrlContent(38256);
        applyPrice = ctrlStruct.getCtrlContent(38257);
    }

    public String getApplyCode() {
        return applyCode;
    }

    public String getApplyQty() {
        return applyQty;
    }

    public String getApplyPrice() {
        return applyPrice;
    }

}
