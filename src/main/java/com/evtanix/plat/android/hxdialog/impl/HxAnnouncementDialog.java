/*
 * Shows a text notice as an AlertDialog with a fixed title and one button that only dismisses it;
 * create is a plain factory for the protected constructor.
 */
package com.evtanix.plat.android.hxdialog.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The announcement the server sends after login (auth message): its text and one button that
 * closes it.
 */
public class HxAnnouncementDialog extends AlertDialog {

    public static final String TITLE = "\u516C\u544A";       // 公告
    public static final String BUTTON_OK = "\u786E\u5B9A";   // 确定

    protected HxAnnouncementDialog(Activity activity, String content) {
        super(activity);
        setTitle(TITLE);
        // Null content shows as an empty message.
        setMessage(content == null ? "" : content);
        // The back key can cancel the dialog, but a touch outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setButton(BUTTON_POSITIVE, BUTTON_OK, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static HxAnnouncementDialog create(Activity activity, String content) {
        return new HxAnnouncementDialog(activity, content);
    }
}
