/*
 * Builds a push-message dialog task for an activity. An empty message gives null, a missing title
 * falls back to the notice string resource, and the OK button label comes from resources.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.impl.HxPushDialog;

/**
 * <消息中心Push类DialogHelper>
 *
 */
public class PushDialogHelper {
    /**
     * <显示消息>
     *
     * @param title 标题
     * @param message 内容
     */
    public static DialogTask showPushDialog(Activity acticity,AndroidAppFrame androidAppFrame,String title,String message, int dialogId, Bundle parameters) {
        // Null or empty message returns null before the activity is touched, so callers must check
        // the result.
        if (TextUtils.isEmpty(message)) {
            return null;
        }

        String dialogTitle = title;
        if(TextUtils.isEmpty(title)){
            dialogTitle = acticity.getResources().getString(R.string.notice);
        }

        // Passes null for the second button text, along with the fixed values 0, 29, true and
        // false.
        DialogTask dialogTask = HxPushDialog.buildPushDialog(acticity, dialogTitle, message, null, acticity.getResources()
                .getString(R.string.button_ok), 0, 29,
                true, parameters, false);

        return dialogTask;
    }
}
