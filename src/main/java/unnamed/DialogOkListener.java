/*
 * OK-button handler that only dismisses the dialog; the which argument is ignored, so any button
 * it is bound to closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 提示对话框的确定按钮：关闭对话框
 */
public class DialogOkListener implements DialogInterface.OnClickListener {

    /**显示对话框的页面*/
    public final Object host;

    public DialogOkListener(Object host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
