package unnamed;

import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;

/**
 * Callbacks for a DialogTask being shown, dismissed with a DismissTag describing how, or
 * cancelled.
 */
public interface DialogStateListener {



    /**
     * ids对话框显示
     *
     * @param dialogTask ids弹窗
     */
    void onDialogShow(DialogTask dialogTask);

    /**
     * ids对话框消失
     *
     * @param dialogTask ids弹窗
     * @param way 消失方式
     */
    void onDialogDismiss(DialogTask dialogTask, DismissTag way);

    /**
     * ids窗被取消销毁
     *
     * @param dialogTask 取消销毁的弹窗
     */
    void onDialogCancel(DialogTask dialogTask);
}
