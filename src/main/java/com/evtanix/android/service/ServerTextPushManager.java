/*
 * Shows server-pushed text. receive accepts only a StuffTextStruct with non-empty content and
 * posts a Runnable to the middleware handler. That Runnable shows a one-button AlertDialog for
 * type 2, or a toast for any other type. buildAlertDialog builds the dialog with a single button
 * that dismisses it.
 */
package com.evtanix.android.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

/**
 * 服务器推送管理类
 * 
 */
public class ServerTextPushManager {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static ServerTextPushManager instance;

    public static ServerTextPushManager getInstance() {
        if (instance == null) {
            instance = new ServerTextPushManager();
        }
        return instance;
    }

    /**
     * 接收服务器推送的文本，类型为2时以对话框显示，否则以提示显示
     * 
     * @param obj 数据类
     */
    public void receive(StuffBaseStruct obj) {
        if (obj instanceof StuffTextStruct) {
            final String content = ((StuffTextStruct) obj).getContent();
            // Null or empty content returns before anything is posted.
            if (content == null || "".equals(content)) {
                return;
            }
            // Without a handler the text is dropped.
            if (MiddlewareProxy.getHandler() != null) {
                MiddlewareProxy.getHandler().post(new Runnable() {
                    public void run() {
                        // The type is read on the handler's thread; a type-2 message shows nothing
                        // when the activity is finished, with no toast in its place.
                        if (((StuffTextStruct) obj).getType() == 2) {
                            if (!HexinUtils.isHexinActivityFinished()) {
                                Context context = MiddlewareProxy.getActivity();
                                String notice = context.getString(R.string.notice);
                                String button = context.getString(R.string.label_ok_key);
                                buildAlertDialog(context, notice, content, button).show();
                            }
                        }
                        else {
                            ToastUtil.makeText(HexinApplication.getHxApplication(),
                                    content, 4000, 1)
                                    .show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 使用AlertDialog的创建对话框
     * 
     * @param context
     * @param title 标题
     * @param content 内容
     * @param buttonLabel 按钮的文案
     * @return
     */
    private AlertDialog buildAlertDialog(Context context, String title, String content,
            String buttonLabel) {
        // Returns the dialog unshown; the caller calls show.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(content);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return alertDialogBuilder.create();
    }
}
