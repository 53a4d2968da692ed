/*
 * Serves as both the close-button click handler and the dismiss listener. A click only dismisses
 * the dialog, and the dismiss callback does nothing.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 页面提示对话框的关闭按钮和关闭监听：按钮关闭对话框；对话框关闭后不再做别的处理
 */
public class DialogDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**显示对话框的页面*/
    public final Object host;

    public DialogDismissListener(Object host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
