/*
 * Dialog-style page contract whose nested listener receives the page itself when it is dismissed.
 */
package unnamed;

/**
 * 以弹框形式出现的页面
 */
public interface PageDialogListeners {

    /**
     * 关闭弹框
     */
    void dismissPage();

    void setOnPageDismissListener(OnPageDismissListener onDismissListener);

    /**
     * 弹框关闭的回调
     */
    interface OnPageDismissListener {
        void onDismiss(PageDialogListeners dialog);
    }
}
