/*
 * Builds the tip through PopupTipFactory with the same arguments, then turns off dismissal by
 * touching outside its dialog.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.plat.android.hxdialog.DialogTask;

/**
 * 提示框：与普通内容提示相同的样式，点击外部不关闭，只能通过确定按钮关闭
 */
public class TipDialogFactory {

    public static DialogTask create(Activity activity, AndroidAppFrame appFrame, String title, String content,
                                    int type, Bundle bundle) {
        DialogTask dialogTask = PopupTipFactory.create(activity, appFrame, title, content, type, bundle);
        // Either the task or its dialog may be null; in that case the task is returned without the
        // outside-touch change.
        if (dialogTask != null && dialogTask.getDialog() != null) {
            dialogTask.getDialog().setCanceledOnTouchOutside(false);
        }
        return dialogTask;
    }
}
