/*
 * Lists the calls made on the transfer-out screen: filling the bank list, showing, hiding and
 * filling views by integer key, enabling the transfer button, dialogs and the soft keyboard.
 */
package unnamed;

import java.util.Map;

/**
 * 该interface类作为转账View与Presenter之间的桥梁
 */
public interface TransferOutView {
    void setBanksPopwindowData(String[] namable);

    void setViewVisibility(Map<Integer, Boolean> map);

    void setViewData(Map<Integer, String> map);

    void setTransferButtonClickable(boolean clickable);

    void setAlertDialogData(String title, String content, String confirmText, String cancelText,
                            int resultCode);

    void initSoftKeyboard();

    void hideSoftKeyboard();

    void showKeFuHelpDialog();
}
