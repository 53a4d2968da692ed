/*
 * Fluent builder for a confirm/cancel dialog: the setters store title, message and two optional
 * callbacks, and show builds an AlertDialog whose buttons look up those callbacks at click time
 * and pass them the stored context.
 */
package com.wbtech.ums.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 标题 + 文字 + 确定/取消的提示框
 */
public class HexinTextDialog {
    private final Context mContext;
    private String mTitle;
    private String mMsg;
    /**
     * Either callback may be null; its button then just closes the dialog.
     */
    private DialogConfirmEvent mConfirmEvent;
    private DialogCancleEvent mCancleEvent;

    public HexinTextDialog(Context context) {
        this.mContext = context;
    }

    public HexinTextDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public HexinTextDialog setMsg(String msg) {
        this.mMsg = msg;
        return this;
    }

    public HexinTextDialog setConfirmEvent(DialogConfirmEvent event) {
        this.mConfirmEvent = event;
        return this;
    }

    public HexinTextDialog setCancleEvent(DialogCancleEvent event) {
        this.mCancleEvent = event;
        return this;
    }

    /**
     * Each call builds a new dialog from the current fields; the callback fields are read when a
     * button is clicked, so a callback set after show still applies to a dialog already open.
     */
    public void show() {
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mConfirmEvent != null) {
                            // The callback gets the context given to the constructor, not the
                            // DialogInterface.
                            mConfirmEvent.onConfirm(mContext);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCancleEvent != null) {
                            mCancleEvent.onCancle(mContext);
                        }
                    }
                })
                .show();
    }

    /**
     * Run when "确定" is pressed.
     */
    public interface DialogConfirmEvent {
        void onConfirm(Context context);
    }

    /**
     * Run when "取消" is pressed.
     */
    public interface DialogCancleEvent {
        void onCancle(Context context);
    }
}
