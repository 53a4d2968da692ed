package unnamed;

import java.util.Map;

/**
 * Every method returns void. The presenter side only pushes display state or toggles the UI
 * through this contract.
 */
public abstract interface TransferInView
{
  public abstract void hideSoftKeyboard();

  public abstract void initSoftKeyboard();

  public abstract void setAlertDialogData(String title, String message, String positiveText, String negativeText, int dialogType, int dialogId);

  public abstract void setBanksPopwindowData(String[] banks);

  public abstract void setQueryBankBalanceDialogData(boolean showDialog, boolean showPassword);

  public abstract void setTransferButtonClickable(boolean clickable);

  public abstract void setViewData(Map<Integer, String> viewData);

  public abstract void setViewVisibility(Map<Integer, Boolean> visibility);

  public abstract void showKeFuHelpDialog(String message);
}
