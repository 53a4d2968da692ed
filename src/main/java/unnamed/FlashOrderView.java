/*
 * Contract for an order view that callers drive by pushing stock info, price and number strings, a
 * key-value data map and dialogs into it, and by querying its stock info and keyboard state.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashMap;

public interface FlashOrderView {
    /**
     * Nine view-type codes from 1 to 9; nothing in the interface ties them to behaviour or checks
     * which value setOrderViewType receives.
     */
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_7 = 7;
    public static final int VIEW_TYPE_8 = 8;
    public static final int VIEW_TYPE_9 = 9;

    void changeOrderBtnVisible(boolean z);

    void clearData();

    EQBasicStockInfo getStockInfo();

    void hideKeyboard();

    boolean isKeyboardShow();

    void refreshFlashOrderView();

    void removeData();

    void setFlashOrderNumber(String str);

    void setFlashOrderPrice(String str);

    void setOrderViewType(int i);

    void setStockInfo(EQBasicStockInfo eQBasicStockInfo, int i, WeituoAccount2 weituoAccount2);

    void setViewData(HashMap<String, String> map);

    void showAlertDialog(String str, int i);

    void showConfirmDialog(String str, String str2, String str3, String str4, int i);
}
