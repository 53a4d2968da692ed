/*
 * Builds a one-button prompt dialog wrapped in a DialogTask but does not show it; the caller
 * decides when. Null comes back when there is no activity, no content, or DialogFactory returns no
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;

/**
 * 普通内容提示框（替换原来的 Toast 提示）：标题、内容和一个确定按钮
 */
public class PopupTipFactory {

    /**
     * 内容为空或无法创建弹框时返回null
     */
    public static DialogTask create(Activity activity, AndroidAppFrame appFrame, String title, String content,
                                    int type, Bundle bundle) {
        if (activity == null || TextUtils.isEmpty(content)) {
            return null;
        }
        // 提示出现时，之前的加载框已没有意义
        if (appFrame != null) {
            appFrame.dismissProgressbar();
        }
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the string resource dialog_title_tishi.
            title = activity.getResources().getString(R.string.dialog_title_tishi);
        }
        final Dialog dialog = DialogFactory.createPromptDialog(activity, title, content,
                activity.getResources().getString(R.string.button_ok));
        if (dialog == null) {
            return null;
        }
        View okBtn = dialog.findViewById(R.id.ok_btn);
        // If the dialog has no ok_btn view, no click handler is set here.
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        DialogTask dialogTask = new DialogTask(dialog).setType(type).setTitle(title);
        // The bundle is attached as given, possibly null, for whoever handles the task.
        dialogTask.bundle = bundle;
        return dialogTask;
    }
}
