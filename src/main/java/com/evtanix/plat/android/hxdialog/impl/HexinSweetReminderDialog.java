package com.evtanix.plat.android.hxdialog.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.app.AndroidAppFrame;

/**
 * A reminder ("温馨提示") for one user. It is saved unread ("false") when it arrives; closing the
 * dialog with its button saves it as read ("true"), so it is not shown again.
 */
public class HexinSweetReminderDialog extends AlertDialog {

    public static final String TITLE = "\u6E29\u99A8\u63D0\u793A";   // 温馨提示
    public static final String BUTTON_OK = "\u786E\u5B9A";             // 确定

    protected HexinSweetReminderDialog(Activity activity, final AndroidAppFrame app, final String userName,
            final String reminderId, final String content) {
        super(activity);
        setTitle(TITLE);
        setMessage(content == null ? "" : content);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, BUTTON_OK, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (app != null) {
                    app.saveWXTSID(reminderId, userName, "true", content);
                }
                dialog.dismiss();
            }
        });
    }

    public static HexinSweetReminderDialog create(Activity activity, AndroidAppFrame app, String userName,
            String reminderId, String content) {
        return new HexinSweetReminderDialog(activity, app, userName, reminderId, content);
    }
}
