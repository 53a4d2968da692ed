/*
 * Shows a tip dialog built from the dialog_bjhg_tip_content layout and remembers a checked "no
 * more display" box in private preferences. The dismiss listener saves the flag, and show reads it
 * and closes the dialog at once when it is set. createDialog wraps a new instance in a DialogTask
 * so the dialog queue can show it.
 */
package com.evtanix.plat.android.hxdialog.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;

/**
 * 首页的报价回购说明弹框；勾选“不再显示”后关闭，以后不再弹出
 */
public class HxBjhgDialog extends Dialog {

    public static final String SP_NAME = "sp_bjhg_dialog";
    public static final String KEY_NO_MORE_DISPLAY = "no_more_display";

    public CheckBox mNoMoreDisplay;

    protected HxBjhgDialog(Activity activity) {
        super(activity, R.style.JiaoYiDialog);
        View view = View.inflate(activity, R.layout.dialog_bjhg_tip_content, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // This is null if the layout lacks the id; the dismiss listener checks for that.
        mNoMoreDisplay = (CheckBox) view.findViewById(R.id.cb_no_more_display);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, so the choice is kept whether the dialog was closed by
                // an outside touch, the back key or a dismiss call; it only ever writes true.
                if (mNoMoreDisplay != null && mNoMoreDisplay.isChecked()) {
                    getPreferences(getContext()).edit().putBoolean(KEY_NO_MORE_DISPLAY, true).apply();
                }
            }
        });
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void show() {
        super.show();
        // 用户选择过不再显示时立即关闭，关闭回调照常发出，弹框队列继续处理下一个
        if (getPreferences(getContext()).getBoolean(KEY_NO_MORE_DISPLAY, false)) {
            dismiss();
        }
    }

    public static DialogTask createDialog(Activity activity) {
        return new DialogTask(new HxBjhgDialog(activity)).setTitle("报价回购提示");
    }
}
