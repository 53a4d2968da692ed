/*
 * Callbacks fired as the edit dialog appears and disappears.
 */
package unnamed;

public interface EditItsDialogListener {
    /**
     * 编辑弹框显示回调
     */
    void onEditItsDialogShow();

    /**
     * 编辑弹框隐藏回调
     */
    void onEditItsDialogDismiss();
}
