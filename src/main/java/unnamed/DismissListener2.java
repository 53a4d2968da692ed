/*
 * Callback run when a DialogTask's dialog is dismissed; it returns a DismissTag for that
 * dismissal.
 */
package unnamed;

import android.app.Dialog;

import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;

public interface DismissListener2 {
    DismissTag onDismiss(DialogTask task, Dialog dialog);
}
