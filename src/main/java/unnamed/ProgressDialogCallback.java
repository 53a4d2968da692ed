package unnamed;

/**
 * 等待框的显示与关闭
 */
public interface ProgressDialogCallback {

    void showWaitingDialog();
    void cancelWaitingDialog();
    void dismiss();
}
