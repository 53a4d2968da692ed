/*
 * Builds the dialog shown for a notification message through HxPushDialog.createPushDialog, with
 * R.string.button_ok as the button text.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.impl.HxPushDialog;

public class PushDialogHelper2 {

    /** 通知类消息弹出的对话框 */
    public static DialogTask showPushDialog(Activity activity, AndroidAppFrame frame, String title, String message, int goPageId, Bundle params) {
        // An empty or null message yields null instead of a dialog, so callers must handle a null
        // DialogTask.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        // A missing or empty title falls back to R.string.notice.
        title = TextUtils.isEmpty(title) ? activity.getResources().getString(R.string.notice) : title;
        return HxPushDialog.createPushDialog(activity, title, message, null, activity.getResources().getString(R.string.button_ok), 0, 10, true, params);

    }
}
