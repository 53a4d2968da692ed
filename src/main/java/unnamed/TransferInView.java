/*
 * Display operations a transfer-in presenter calls on its screen. Content and visibility are
 * passed as maps keyed by integer view ids, and the alert dialog gets its title, texts and a
 * business id for each button.
 */
package unnamed;

import java.util.Map;

/**
 * 转入页面：由转入的 Presenter 驱动显示的内容和对话框
 */
public interface TransferInView {

    void initSoftKeyboard();

    void hideSoftKeyboard();

    void setBanksPopwindowData(String[] bankNames);

    void setTransferButtonClickable(boolean clickable);

    void setViewData(Map<Integer, String> data);

    void setViewVisibility(Map<Integer, Boolean> data);

    void setAlertDialogData(String title, String dialogMsg, String okMsg, String cancelMsg, int posBusinessId, int negaBusinessId);

    void showKeFuHelpDialog(String errMsg);

    void setQueryBankBalanceDialogData(boolean isShowDealPassword, boolean isShowBankPassword);
}
