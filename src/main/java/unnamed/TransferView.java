package unnamed;

import java.util.Map;

public interface TransferView {

    void initSoftKeyboard();

    void setBanksPopwindowData(String[] bankNames);

    void setTransferButtonClickable(boolean clickable);

    void setViewData(Map<Integer, String> data);

    void setViewVisibility(Map<Integer, Boolean> data);

    void setAlertDialogData(String title, String dialogMsg, String okMsg, String cancelmsg, int posBusinessId, int negaBusinessId);

    void showKeFuHelpDialog(String errmsg);

    void setQueryBankBalanceDialogData(boolean isShowDealPassword, boolean isShowBankPassword);

    void handleOnImeActionEvent();
}
