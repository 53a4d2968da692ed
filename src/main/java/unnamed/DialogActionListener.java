/*
 * Callback for a dialog button action, receiving the DialogTask and the Dialog involved.
 */
package unnamed;

import android.app.Dialog;

import com.evtanix.plat.android.hxdialog.DialogTask;

public interface DialogActionListener {
    /**
     * 弹窗按钮的点击操作
     */
    public void onDialogAction(DialogTask task, Dialog dialog);
}
